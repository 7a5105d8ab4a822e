/*
 * Builder for one activity's status bar. with() creates it, the setters only record the colour,
 * dark-font and transparency choices, and apply() writes them to the window in a single pass.
 * release() drops the activity, and after that apply() does nothing.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Sets an activity's status bar: colour, font shade and transparency, applied together by apply().
 */
public class StatusBarHelper {
    private Activity activity;
    /**
     * Stays transparent unless setStatusBarColor is called before apply.
     */
    private int color = Color.TRANSPARENT;
    private boolean darkFont;
    private boolean transparent;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it at once against the
     * activity, so it must be called before release.
     */
    public StatusBarHelper setStatusBarColor(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public StatusBarHelper setDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** The content is drawn under the status bar. */
    public StatusBarHelper transparentBar() {
        transparent = true;
        return this;
    }

    public void apply() {
        // Makes apply a no-op once release has cleared the activity.
        if (activity == null) return;
        Window window = activity.getWindow();
        // Translucent status must be cleared and drawing of system bar backgrounds enabled;
        // otherwise the window ignores setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starts from the decor view's current flags and only adds to them, so a light-font or
        // layout flag set by an earlier apply stays set even when this builder did not ask for it.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (transparent) {
            // These two flags let the content lay out under the status bar while the layout keeps
            // a stable size.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        window.setStatusBarColor(color);
        // The light status bar flag, which gives dark icons, exists only from API 23; on older
        // versions dark font is skipped.
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Drops the activity so this builder no longer holds on to it.
     */
    public void release() {
        activity = null;
    }
}
