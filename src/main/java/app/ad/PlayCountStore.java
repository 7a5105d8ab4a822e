/*
 * Keeps daily play and download allowances in preferences as strings of timestamp, count and limit
 * joined by underscores. refreshDailyLimits looks up the current user's level limits from global
 * config, defaulting to 5 each. It rewrites both entries when none is stored, the stored day has
 * passed or a limit has changed. The getters then parse the stored strings. Both entries are
 * always written together.
 */
package app.ad;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvivo.request.net.data.UserLevelConfig;
import com.galvivo.request.utils.DeviceUtils;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import java.util.List;

import global.config.GlobalConfigManager;

public class PlayCountStore {

    /**
     * Returns -1 only when the stored middle field is -1. Otherwise it returns the third field, so
     * "123_3_5" gives 5, and a missing or short value gives 0.
     */
    public static int getDownCount() {
        String sp_down_count_value = SpManager.getInstance().getString("sp_down_count_key", null);
        int downCount = parseCount(sp_down_count_value);
        if (downCount == -1) {
            return -1;
        }
        return parseLimit(sp_down_count_value);
    }

    /**
     * Same rule as getDownCount, applied to the play entry.
     */
    public static int getPlayCount() {
        String sp_count_value = SpManager.getInstance().getString("sp_play_count_key", null);
        int playCount = parseCount(sp_count_value);
        if (playCount == -1) {
            return -1;
        }
        return parseLimit(sp_count_value);
    }

    // stored format: "<timestamp>_<lastCount>_<limit>"
    private static String buildCountValue(int lastCount, int limit) {
        return System.currentTimeMillis() + "_" + lastCount + "_" + limit;
    }

    /**
     * Rule shared by all three parsers: an empty string or fewer than three underscore parts gives
     * 0, and a non-numeric field throws NumberFormatException.
     */
    private static int parseLimit(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        String[] countGroup = count.split("_");
        if (countGroup == null || countGroup.length < 3) {
            return 0;
        }
        return Integer.parseInt(countGroup[2]);
    }

    /**
     * Reads the first field, the write time in epoch milliseconds, as a long.
     */
    private static long parseTimestamp(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        String[] countGroup = count.split("_");
        if (countGroup == null || countGroup.length < 3) {
            return 0;
        }
        return Long.parseLong(countGroup[0]);
    }

    private static int parseCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        String[] countGroup = count.split("_");
        if (countGroup == null || countGroup.length < 3) {
            return 0;
        }
        return Integer.parseInt(countGroup[1]);
    }


    /**
     * Recomputes limits for the current user's level and resets the stored entries when needed. A
     * reset writes the limit into both the count and limit fields, so a level limit of 8 stores a
     * value like "<now>_8_8".
     */
    public static void refreshDailyLimits() {
        List<UserLevelConfig> configList = GlobalConfigManager.getInstance()
                .getList("config.user.levels", UserLevelConfig.class, DeviceUtils.getDefaultValue());
        UserResp userResp = UserProvider.getInstance().getUserInfo();

        String sp_count_value = SpManager.getInstance().getString("sp_play_count_key", null);
        String sp_down_count_value = SpManager.getInstance().getString("sp_down_count_key", null);
        int play_count = 5;
        int down_count = 5;
        if (userResp != null && configList != null) {
            // The loop does not stop on a match, so if several configs share a level the last one
            // wins. With no match, no user or no config list, the default of 5 stays.
            for (UserLevelConfig config : configList) {
                if (config.getLevel() == userResp.getPointResult().getLevel()) {
                    play_count = config.getPlayCount();
                    down_count = config.getDownloadCount();
                }
            }
        }
        if (TextUtils.isEmpty(sp_count_value) || TextUtils.isEmpty(sp_down_count_value)) {
            SpManager.getInstance().putString("sp_play_count_key", buildCountValue(play_count, play_count));
            SpManager.getInstance().putString("sp_down_count_key", buildCountValue(down_count, down_count));
        } else {
            // Only the play entry's timestamp decides whether the stored day is today. The
            // download entry is written at the same moment in every reset.
            long timestamp = parseTimestamp(sp_count_value);
            int downloadLimit = parseLimit(sp_down_count_value);
            int playLimit = parseLimit(sp_count_value);
            boolean isToday = DateUtils.isToday(timestamp);
            // Both counters are reset together when the stored day is not today or either stored
            // limit differs from the current level limit.
            if (!isToday || playLimit != play_count || downloadLimit != down_count) {
                SpManager.getInstance().putString("sp_play_count_key", buildCountValue(play_count, play_count));
                SpManager.getInstance().putString("sp_down_count_key", buildCountValue(down_count, down_count));
            }
        }
    }
}
