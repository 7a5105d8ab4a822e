package com.galvivo.player;

/**
 * Player state as the pages see it: the current status code and the screen type.
 * Status codes: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playback started, 4 playing,
 * 5 paused, 6 completed.
 */
public class CorePlayer {
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_COMPLETED = 6;

    public interface OnPlayerStatusListener {
        default void onPlayerStatusChanged(int status, Object extra) {
        }
    }

    protected int currentStatus = STATUS_IDLE;
    protected ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
    protected OnPlayerStatusListener statusListener;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public ScreenType getScreenType() {
        return screenType;
    }

    protected void setStatus(int status, Object extra) {
        currentStatus = status;
        if (statusListener != null) {
            statusListener.onPlayerStatusChanged(status, extra);
        }
    }
}
