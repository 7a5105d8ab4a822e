/*
 * Opens the private "sp_manager" preferences on the first getInstance through AppContext, then
 * keeps that one instance for the process.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store in shared preferences.
 */
public class SpManager {
    private static SpManager instance;
    private final SharedPreferences prefs;

    private SpManager(Context context) {
        prefs = context.getSharedPreferences("sp_manager", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot both create the instance; AppContext.init must come
     * before the first call.
     */
    public static synchronized SpManager getInstance() {
        if (instance == null) {
            instance = new SpManager(AppContext.getContext());
        }
        return instance;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() saves asynchronously; reads see the new value at once.
        prefs.edit().putString(key, value).apply();
    }
}
