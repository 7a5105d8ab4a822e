/*
 * Turns the single end-of-animation callback into opened or closed by reading the drawer's state
 * when the animation ends.
 */
package drawer;

import android.view.View;

import com.galvivo.views.widgets.drawer.DrawerView;

import animator.AnimationEndListener;

/**
 * Told when a DrawerView has finished opening or closing.
 */
public interface DrawerListener extends AnimationEndListener {
    void onOpened(View v);

    void onClosed(View v);

    @Override
    default void onAnimationEnd(View view) {
        // Requires a DrawerView.
        if (((DrawerView) view).getState() == DrawerView.STATE.UP) {
            onOpened(view);
        } else {
            onClosed(view);
        }
    }
}
