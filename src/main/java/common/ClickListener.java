package common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within half a second (double taps).
 */
public abstract class ClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
