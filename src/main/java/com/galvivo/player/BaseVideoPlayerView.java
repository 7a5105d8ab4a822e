/*
 * Plays video on a SurfaceView under one swappable controller view. Every status change from
 * CoreVideoPlayer goes through onStatus: first to the active controller, then to tick scheduling,
 * then to the page's status listener. While the status is playing, a self-rescheduling Runnable on
 * the main-looper Handler calls onTick every 500 ms. onTick passes position and duration to the
 * controller, and a progress fraction plus a free-time check to the ControllerListener.
 * setupController swaps the small and custom controllers. playPath, stop, resetPlayer and destroy
 * cancel the pending tick before they act on the player.
 */
package com.galvivo.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.module.player.player.ControllerListener;
import com.galvivo.module.player.player.OnPlayerListener;
import com.galvivo.player.views.PlayerControllerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * A video surface with a controller on top. It plays through {@link CoreVideoPlayer}, swaps
 * between the small controller and a page's full-screen one, reports status changes and a
 * playback tick every 500 ms. It is also its own "player adapter" (getPlayerAdapter()).
 * Positions are in seconds.
 */
public class BaseVideoPlayerView extends FrameLayout {
    private static final long TICK_MS = 500;

    /**
     * Always the same object as activeController; setupController sets both together.
     */
    public View controllerView;
    protected final CoreVideoPlayer player;
    protected final PlayerControllerImpl normalController;
    protected PlayerControllerImpl customController;
    protected PlayerControllerImpl activeController;
    /**
     * Never null: setOnControllerListener swaps a null argument for a fresh ControllerListener, so
     * the calls on it here and in the controller need no null check.
     */
    protected ControllerListener controllerListener = new ControllerListener();
    protected OnPlayerListener onPlayerListener;
    /**
     * Sent with every playPath; setPlayerHeaders turns null into an empty map.
     */
    protected Map<String, String> headers = new HashMap<>();
    /**
     * Free-watching cap in seconds, compared with the playback position on each tick; any negative
     * value disables the check.
     */
    protected long freeTime = -1;
    protected boolean casting;
    protected boolean speedPlayEnable = true;
    /**
     * Bound to the main looper, so ticks run on the UI thread where the controller's views are
     * updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The chain continues only while the status is PLAYING; once paused, completed or failed it
     * stops, and onStatus starts it again on the next PLAYING.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            if (player.getCurrentStatus() == CorePlayer.STATUS_PLAYING) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public BaseVideoPlayerView(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before any controller, because setupController(0) below reads its status to sync
        // the new controller.
        player = new CoreVideoPlayer(context);
        player.statusListener = new CorePlayer.OnPlayerStatusListener() {
            @Override
            public void onPlayerStatusChanged(int status, Object extra) {
                onStatus(status, extra);
            }
        };
        // The surface's holder is handed to the player when created and cleared when destroyed;
        // the player keeps it, so a MediaPlayer built later in play still gets the surface.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        // Added first, so controllers added later draw on top of the video.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        normalController = new PlayerControllerImpl(context);
        // No custom controller is set yet, so this always attaches the small one.
        setupController(0);
    }

    private CorePlayer.OnPlayerStatusListener pageStatusListener;

    /**
     * start reports STARTED then PLAYING, and resume reports PLAYING again, so the pending tick is
     * removed before posting; otherwise two tick chains would run at once.
     */
    private void onStatus(int status, Object extra) {
        activeController.onStatusChanged(status);
        if (status == CorePlayer.STATUS_PLAYING) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        } else if (status == CorePlayer.STATUS_COMPLETED) {
            // One last tick on completion pushes the final position, since the chain has stopped.
            onTick();
        }
        if (pageStatusListener != null) {
            pageStatusListener.onPlayerStatusChanged(status, extra);
        }
    }

    /**
     * E.g. position 30 and duration 120 report progress 0.25; a duration of 0 (not yet prepared)
     * skips the fraction. With freeTime 60, onFreeTimeOver(0) fires on every tick from position 60
     * on.
     */
    private void onTick() {
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        activeController.onTick(position, duration);
        if (duration > 0) {
            controllerListener.onProgressChanged(position / (float) duration);
        }
        if (freeTime >= 0 && position >= freeTime) {
            controllerListener.onFreeTimeOver(0);
        }
    }

    public CoreVideoPlayer getPlayer() {
        return player;
    }

    public CorePlayer getCorePlayer() {
        return player;
    }

    public BaseVideoPlayerView getPlayerAdapter() {
        return this;
    }

    public PlayerControllerImpl getController() {
        return activeController;
    }

    public PlayerControllerImpl getNormalController() {
        return normalController;
    }

    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    /**
     * Only stored; it is shown by the next setupController(4).
     */
    public void setCustomController(PlayerControllerImpl controller) {
        customController = controller;
    }

    /** 4 shows the custom (full-screen) controller when one is set; anything else the small one. */
    public void setupController(int state) {
        // State 4 with no custom controller falls back to the small one; when the choice equals
        // the current controller nothing is re-added.
        PlayerControllerImpl next = state == 4 && customController != null ? customController : normalController;
        if (next == activeController) return;
        if (activeController != null) {
            removeView(activeController);
        }
        activeController = next;
        controllerView = next;
        next.attach(this);
        addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Syncs play button, loading and cover with the player's present status.
        next.onStatusChanged(player.getCurrentStatus());
    }

    /** The full-screen button: the page is told first; the screen type follows the request. */
    public void requestFullScreen(View view, boolean toFull) {
        // The screen type is set before the listener runs, so a listener reading getScreenType
        // sees the requested mode.
        player.screenType = toFull ? ScreenType.FULL_SCREEN_LANDSCAPE : ScreenType.MIN_SCREEN_PORTRAIT;
        controllerListener.onFullScreenClicked(view, toFull);
    }

    /**
     * The argument is ignored; this always asks for the small portrait mode with no view.
     */
    public void exitFullScreen(Object unused) {
        requestFullScreen(null, false);
    }

    public void setOnPlayerStatusListener(CorePlayer.OnPlayerStatusListener listener) {
        pageStatusListener = listener;
    }

    public void setOnControllerListener(ControllerListener listener) {
        controllerListener = listener != null ? listener : new ControllerListener();
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        onPlayerListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        player.playerListener = listener;
    }

    public void setPlayerHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<>();
    }

    /**
     * Only prepares: playback waits for startPlay after PlayerListener.onPrepared.
     */
    public void playPath(String path) {
        handler.removeCallbacks(tick);
        player.play(path, headers);
    }

    /** Starts the prepared video (after PlayerListener.onPrepared). */
    public void startPlay() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    /**
     * Pauses rather than releases, so the prepared media can still be resumed.
     */
    public void stop() {
        handler.removeCallbacks(tick);
        player.pause();
    }

    /**
     * release sets the status to idle without a status event, so the controller is reset here
     * through startLoading.
     */
    public void resetPlayer() {
        handler.removeCallbacks(tick);
        player.release();
        activeController.startLoading();
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        player.release();
    }

    /** Plays the current URL again from the start. */
    public void retry() {
        // Does nothing before any URL was played; otherwise it replays from the start with a new
        // MediaPlayer.
        if (player.getUrl() != null) {
            activeController.setErrorVisibility(false, 0);
            activeController.setLoadingVisibility(true);
            playPath(player.getUrl());
        }
    }

    /** The error state was tapped: the page reloads the current video. */
    public void retryPlayback() {
        if (onPlayerListener != null) {
            onPlayerListener.retryPlayback();
        }
    }

    public void restartPlay() {
        retry();
    }

    /** The URL could not be had: loading stops and the error state shows. */
    public void showLoadFailed() {
        activeController.setLoadingVisibility(false);
        activeController.setErrorVisibility(true, CorePlayer.STATUS_ERROR);
    }

    /**
     * Ignored until the player is prepared.
     */
    public void seekTo(int seconds) {
        player.seekTo(seconds);
    }

    public long getCurrentPlayPosition() {
        return player.getCurrentPosition();
    }

    public long getCurrentPlayDuration() {
        return player.getDuration();
    }

    public void setSpeed(float speed) {
        player.setPlaySpeed(speed);
    }

    public String getCurrentPlayUrl() {
        return player.getUrl();
    }

    /** Seconds of free watching; -1 removes the cap. */
    public void setFreeTime(long seconds) {
        freeTime = seconds;
    }

    public boolean isCasting() {
        return casting;
    }

    /**
     * Only records the casting flag read by isCasting.
     */
    public void setDlnaVisibility(boolean visible) {
        casting = visible;
    }

    public void setSpeedPlayEnable(boolean enable) {
        speedPlayEnable = enable;
    }
}
