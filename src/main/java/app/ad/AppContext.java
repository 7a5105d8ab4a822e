package app.ad;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The application context, for code that has no Context of its own.
 */
public class AppContext {

    public static Context get() {
        return ActivityThread.currentApplication();
    }
}
