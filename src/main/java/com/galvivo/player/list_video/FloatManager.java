package com.galvivo.player.list_video;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The floating player's window behaviour: whether it may be dragged or tapped (this page turns
 * both off) and the animation that lands it back on its list item.
 */
public class FloatManager {
    private final Activity activity;
    private boolean canDrag = true;
    private boolean canTap = true;

    public interface Callback {
        void onFinish();
    }

    public FloatManager(Activity activity) {
        this.activity = activity;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanTap(boolean canTap) {
        this.canTap = canTap;
    }

    /** Fades the view in where it now stands, then calls back. */
    public void startFloatAnimation(ViewGroup view, Callback callback) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .withEndAction(callback::onFinish);
    }
}
