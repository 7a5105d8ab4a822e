package adlayout;

import android.content.res.Resources;

public class AdLayoutHelper {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
