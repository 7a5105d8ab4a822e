package debug;

import android.util.Log;

/**
 * Records player status changes in the log.
 */
public class StatusLog {
    public static void record(String msg) {
        Log.d("StatusLog", msg);
    }
}
