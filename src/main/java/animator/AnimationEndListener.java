package animator;

import android.view.View;

/**
 * Told when a view's slide (a DrawerView opening or closing) has ended.
 */
public interface AnimationEndListener {
    void onAnimationEnd(View view);
}
