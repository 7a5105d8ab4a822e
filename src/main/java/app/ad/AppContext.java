/*
 * Holds one static Context for code that has none at hand; getContext returns null until init
 * runs.
 */
package app.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The application context, set once when the app starts, and resource reads through it.
 */
public class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        // The application context is kept so the static field never holds an activity; the given
        // context is used only when it has none.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static int getDefaultColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
