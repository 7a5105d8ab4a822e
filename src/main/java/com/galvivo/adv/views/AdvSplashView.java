package com.galvivo.adv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The start-up image of the splash screen. It shows for a few seconds, or only until the splash
 * ad takes over, and then tells its listener that the splash is finished.
 */
public class AdvSplashView extends ImageView {
    private static final long SHOW_MILLIS = 3000L;
    private OnSplashEventListener listener;
    private final Runnable finish = this::notifyFinished;

    public AdvSplashView(Context context) {
        super(context);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        this.listener = listener;
    }

    /**
     * With a splash ad coming the image only bridges the wait; without one it ends the splash
     * after its own display time.
     */
    public void showImages(boolean hasSplashAd) {
        setVisibility(View.VISIBLE);
        if (!hasSplashAd) {
            postDelayed(finish, SHOW_MILLIS);
        }
    }

    /** The ad failed to load, so the image stays for its display time and then finishes. */
    public void setAdLoadFailed(boolean failed) {
        if (failed) {
            showImages(false);
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onSplashFinished();
        }
    }

    public interface OnSplashEventListener {
        void onSplashFinished();
    }
}
