/*
 * Instance methods map between JSON text and objects with the app's shared Gson; the static
 * helpers read org.json objects and turn a null object, missing key or bad text into null or
 * false.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.GsonProvider;

/**
 * JSON to objects and back (Gson), plus null-safe reads of org.json objects.
 */
public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();

    public static JsonUtil getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GsonProvider.getGson().fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return GsonProvider.getGson().fromJson(json, type);
    }

    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Each array element is converted separately with the element class, so the list holds
        // real T objects; text that is not an array throws.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GsonProvider.getGson().fromJson(element, clazz));
        }
        return list;
    }

    public String toJson(Object object) {
        return GsonProvider.getGson().toJson(object);
    }

    /** Null when the text is empty or not a JSON object. */
    public static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject object, String key) {
        // isNull covers both a missing key and a JSON null, so neither comes back as optString's
        // empty string or as the text "null".
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    public static boolean getBoolean(JSONObject object, String key) {
        // optBoolean yields false for a missing key and also accepts the string "true".
        return object != null && object.optBoolean(key);
    }

    public static JSONObject getObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
