package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aucuvo.wpw.R;

import animator.AnimationEndListener;
import skin.manager.SkinManager;

/**
 * A panel that slides up from the bottom edge over the page (open) and back down out of sight
 * (close), on the page's background so that the page does not show through. It starts closed.
 */
public class DrawerView extends FrameLayout {
    public enum STATE {UP, DOWN}

    private STATE state = STATE.DOWN;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(SkinManager.getInstance().getColor(context, R.color.skin_default_page_bg_color));
        setVisibility(GONE);
    }

    public STATE getState() {
        return state;
    }

    public void open(AnimationEndListener listener) {
        state = STATE.UP;
        setVisibility(VISIBLE);
        setTranslationY(getHeight());
        animate().translationY(0).withEndAction(() -> {
            if (listener != null) listener.onAnimationEnd(this);
        });
    }

    public void close(AnimationEndListener listener) {
        state = STATE.DOWN;
        animate().translationY(getHeight()).withEndAction(() -> {
            // A drawer opened again before this slide ended stays shown.
            if (state == STATE.DOWN) setVisibility(GONE);
            if (listener != null) listener.onAnimationEnd(this);
        });
    }

    /** Closes at once, without sliding. */
    public void collapse() {
        animate().cancel();
        state = STATE.DOWN;
        setVisibility(GONE);
    }
}
