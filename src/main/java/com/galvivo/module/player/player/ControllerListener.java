package com.galvivo.module.player.player;

import android.view.View;

/**
 * What the player's controller tells the page. A click handler returning true has handled the
 * click itself; false lets the controller do its default (play, pause, full screen).
 */
public class ControllerListener {

    public boolean onPlayClicked(View view) {
        return false;
    }

    public boolean onPauseClicked(View view) {
        return false;
    }

    public boolean onPlayPauseToggled(View view) {
        return false;
    }

    public boolean onNextClicked(View view) {
        return false;
    }

    public boolean onSourceClicked(View view) {
        return false;
    }

    public boolean onCastClicked(View view) {
        return false;
    }

    public boolean onFullScreenClicked(View view, boolean isFullScreen) {
        return false;
    }

    public void onScreenSwitched(View view, boolean isScreenFull) {
    }

    /** A playback tick; progress is position / duration. */
    public void onProgressChanged(float progress) {
    }

    /** The user moved the seek bar to progress (0..1). */
    public boolean onProgressChanged(View view, int id, float progress) {
        return false;
    }

    public void onFreeTimeOver(int opFrom) {
    }

    public void onSpeedChanged(int itemPosition) {
    }

    public void onSpeedUpPressed(View view, boolean isSpedUp) {
    }
}
