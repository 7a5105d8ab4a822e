package app.ads.util;

import android.util.Log;

/**
 * The ad managers' log; silent until init() is called when the ad SDK starts.
 */
public class AdLog {
    private static final String TAG = "AdLog";
    private static boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, msg);
    }
}
