package adutils;

import android.view.View;
import android.view.ViewGroup;

public class AdViewUtils {

    /**
     * Takes the view out of its current parent, so it can be added to another.
     */
    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
