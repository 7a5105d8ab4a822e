/*
 * Reads the status and navigation bar heights in pixels from the platform's own dimension
 * resources.
 */
package screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * Heights of the system bars.
 */
public class ScreenUtils {
    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // The lookup is by name in the android package, so the result comes from the framework and
        // not from the app.
        int id = res.getIdentifier(name, "dimen", "android");
        // Returns 0 when the platform has no such dimension, since getIdentifier then returns 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }
}
