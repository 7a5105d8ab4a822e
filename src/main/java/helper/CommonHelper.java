package helper;

import android.app.Activity;
import android.view.WindowInsets;

import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;

/**
 * Small lookups the screens share: a global config item, the navigation bar inset.
 */
public class CommonHelper {

    /** The global config item of key, or null. */
    public static GlobalConfigModel.ConfigItem getConfig(String key) {
        return GlobalConfigManager.getInstance().getConfigItem(key);
    }

    /** The height the system bars take at the bottom of the activity's window. */
    public static int getBottomInset(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? 0 : insets.getSystemWindowInsetBottom();
    }
}
