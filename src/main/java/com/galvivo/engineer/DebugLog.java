package com.galvivo.engineer;

import android.util.Log;

/**
 * Debug log lines, switched on for debug builds at start-up.
 */
public class DebugLog {
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void print(String msg) {
        if (enabled) Log.d("DebugLog", msg);
    }
}
