package imageload;

import android.app.Activity;
import android.content.Context;

public class ContextChecker {

    /**
     * False for no context, or for an activity that is finishing or gone.
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
