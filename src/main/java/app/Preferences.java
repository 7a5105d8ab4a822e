/*
 * Stores ints in the private "app_preferences" file, looked up through AppContext on every call,
 * so AppContext.init must run first.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.AppContext;

/**
 * The app's plain key-value settings.
 */
public class Preferences {
    private static final Preferences instance = new Preferences();

    public static Preferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * apply() writes to disk in the background, but a read right after already returns the value.
     */
    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
