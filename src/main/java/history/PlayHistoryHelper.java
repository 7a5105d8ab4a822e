package history;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.request.net.data.DramaBean;

import app.ad.AppContext;

/**
 * Watch history: the last played path of each drama, when it was last played (ms) and the saved
 * position (seconds) of each path.
 */
public class PlayHistoryHelper {
    private static final String PREFS = "play_history";

    /** The saved position of this path, or -1 when none was saved. */
    public static int getPlayPosition(int dramaId, String path) {
        return (int) prefs().getLong("pos_" + dramaId + "_" + path, -1);
    }

    /** The path played last in this drama, or null. */
    public static String getLastPlayed(int dramaId) {
        return prefs().getString("last_" + dramaId, null);
    }

    public static void saveRecord(DramaBean drama, String path, long position, long duration) {
        prefs().edit()
                .putString("last_" + drama.getId(), path)
                .putLong("time_" + drama.getId(), System.currentTimeMillis())
                .putLong("pos_" + drama.getId() + "_" + path, position)
                .putLong("dur_" + drama.getId() + "_" + path, duration)
                .apply();
    }

    /** The ids of the dramas played so far, the last played first. */
    public static List<Integer> getWatchedIds() {
        List<Integer> ids = new ArrayList<>();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("last_")) {
                ids.add(Integer.parseInt(key.substring(5)));
            }
        }
        ids.sort((a, b) -> Long.compare(prefs().getLong("time_" + b, 0), prefs().getLong("time_" + a, 0)));
        return ids;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
