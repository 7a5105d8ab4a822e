package eventbus;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events on the default EventBus and writes short debug lines.
 */
public class EventBus2 {
    private static final String TAG = "EventBus2";

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
