package util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Objects kept as JSON files in the app's files folder, one file per key.
 */
public class CacheStore {

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "cache_store");
        dir.mkdirs();
        return new File(dir, key + ".json");
    }

    public static <T> T get(Context context, String key, Class<T> clazz, T defaultValue) {
        File file = file(context, key);
        if (!file.exists()) {
            return defaultValue;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            T value = GsonProvider.getGson().fromJson(json, clazz);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /** type: the type to write the value as; null writes it as its own class. */
    public static synchronized void put(Context context, String key, Object value, Type type) {
        String json = type == null ? GsonProvider.getGson().toJson(value) : GsonProvider.getGson().toJson(value, type);
        try {
            Files.write(file(context, key).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
