/*
 * Keeps a per-drama unlock flag in private preferences keyed by the drama id as text (drama 42 is
 * stored under "42"); a null drama reads as locked and is never written.
 */
package helper;

import android.content.Context;

import com.galvivo.request.net.data.DramaBean;

import app.ad.AppContext;

/**
 * Dramas unlocked for watching without the free-time cap.
 */
public class FreeWatchHelper {
    private static final String PREFS = "free_watch";

    public static boolean isFree(DramaBean drama) {
        return drama != null && prefs().getBoolean(String.valueOf(drama.getId()), false);
    }

    public static void markFree(DramaBean drama) {
        if (drama != null) {
            // apply updates the in-memory preferences at once, so isFree sees the flag before the
            // disk write ends.
            prefs().edit().putBoolean(String.valueOf(drama.getId()), true).apply();
        }
    }

    private static android.content.SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
