/*
 * Holds at most one pending action on a main-looper Handler. start replaces any earlier action.
 * pending is cleared both by cancel and just before the action runs, so isRunning reports false
 * from that moment.
 */
package com.galvivo.module.player.menus;

import android.os.Handler;
import android.os.Looper;

/**
 * The sleep timer: runs an action once after a delay, unless cancelled first.
 */
public class AutoCloseTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /**
     * Cancelling first ensures two calls to start never both fire.
     */
    void start(long delayMs, Runnable action) {
        cancel();
        pending = () -> {
            // Cleared before running, so an action that calls start or cancel sees no stale
            // pending runnable.
            pending = null;
            action.run();
        };
        handler.postDelayed(pending, delayMs);
    }

    public boolean isRunning() {
        return pending != null;
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
