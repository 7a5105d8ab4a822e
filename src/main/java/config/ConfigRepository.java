/*
 * Keeps settings in a private SharedPreferences file that is looked up again on every call.
 * Strings and ints are read directly, and objects are stored as JSON strings through the shared
 * Gson instance.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.AppContext;
import util.GsonProvider;

/**
 * Saved settings: plain values and objects stored as JSON, by key.
 */
public class ConfigRepository {
    private static final ConfigRepository instance = new ConfigRepository();

    public static ConfigRepository getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("config_repository", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    /**
     * The value comes first and the key second; get needs the same key and a class Gson can
     * rebuild.
     */
    public void save(Object value, String key) {
        prefs().edit().putString(key, GsonProvider.getGson().toJson(value)).apply();
    }

    /** Null when nothing is saved under the key or it does not parse. */
    public <T> T get(Class<T> clazz, String key) {
        // No default is used: a missing key returns null before Gson is asked.
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GsonProvider.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
