package prefs;

import android.content.Context;

import app.ad.AppContext;

/**
 * Which dramas had their detail loaded from the server.
 */
public class DramaStateStore {
    public static void setDetailLoaded(int dramaId, boolean loaded) {
        AppContext.getContext().getSharedPreferences("drama_state", Context.MODE_PRIVATE)
                .edit().putBoolean("detail_" + dramaId, loaded).apply();
    }
}
