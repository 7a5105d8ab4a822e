/*
 * Builds its child views in code through ViewHolder and stacks them: the play-state image, then
 * the back button, then a full-size text overlay, which comes last. The static helpers accept a
 * null view and then do nothing. showFreeState shows the overlay with its message only for state
 * 1, and any other state hides it. The back button calls the host activity's onBackPressed.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.request.net.data.DramaBean;

/**
 * The layer around the player: a back button, a play-state mark, and an overlay that tells the
 * user the free time is over (state 1) until the drama is unlocked (state 2).
 */
public class PlayerExtraView extends FrameLayout {
    /**
     * Public, so callers reach the child views directly.
     */
    public final ViewHolder viewHolder;

    public PlayerExtraView(Context context) {
        this(context, null);
    }

    public PlayerExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHolder = new ViewHolder(context);
        addView(viewHolder.playStateView);
        addView(viewHolder.backButton);
        // Added last and full size, so the overlay draws above the other two views and covers the
        // whole frame.
        addView(viewHolder.overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cast requires the view's context to be an Activity.
        viewHolder.backButton.setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
    }

    public static void setPlayState(PlayerExtraView view, boolean playing) {
        if (view != null) {
            // The play-state image's selected flag mirrors playing.
            view.viewHolder.playStateView.setSelected(playing);
        }
    }

    public static void showFreeState(PlayerExtraView view, int state, DramaBean drama) {
        if (view == null) return;
        // State 1 shows the message; 2 or any other value hides the overlay.
        if (state == 1) {
            view.viewHolder.overlayView.setText("免费观看时长已用完，分享后可继续观看");
            view.viewHolder.overlayView.setVisibility(VISIBLE);
        } else {
            view.viewHolder.overlayView.setVisibility(GONE);
        }
    }

    public void setBackButtonVisibly(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        viewHolder.backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public static class ViewHolder {
        public final ImageView backButton;
        public final ImageView playStateView;
        public final TextView overlayView;

        ViewHolder(Context context) {
            backButton = new ImageView(context);
            backButton.setImageResource(android.R.drawable.ic_menu_revert);
            playStateView = new ImageView(context);
            overlayView = new TextView(context);
            // The overlay starts hidden until showFreeState(…, 1, …) is called.
            overlayView.setVisibility(View.GONE);
        }
    }
}
