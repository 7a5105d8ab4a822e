/*
 * Wraps one MediaPlayer at a time: play releases the old one, builds a new one with the current
 * display and listeners, and prepares it asynchronously. MediaPlayer callbacks become status codes
 * through setStatus. The prepared flag gates every call into MediaPlayer, so calls before
 * onPrepared or after release are ignored or return 0. Milliseconds from MediaPlayer are divided
 * into whole seconds.
 */
package com.galvivo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * The media player behind a player view, on the host's MediaPlayer. Positions are in seconds.
 */
public class CoreVideoPlayer extends CorePlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and release.
     */
    private boolean prepared;
    private int scaleMode;
    /**
     * Remembered, so start can apply it again to a prepared player.
     */
    private float speed = 1f;
    private String url;
    /**
     * Kept so a MediaPlayer created later by play gets the current surface.
     */
    private SurfaceHolder display;
    // True while the end of the video is reported (status 6), until the page stops the player.
    private boolean ending;
    PlayerListener playerListener;

    public CoreVideoPlayer(Context context) {
        this.context = context;
    }

    void play(String url, Map<String, String> headers) {
        // Resets prepared and the status before the new player exists.
        release();
        this.url = url;
        mediaPlayer = new MediaPlayer();
        if (display != null) {
            mediaPlayer.setDisplay(display);
        }
        // The listener runs after PREPARED is reported and may call start at once.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setStatus(STATUS_PREPARED, url);
            if (playerListener != null) {
                playerListener.onPrepared(url);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            ending = true;
            setStatus(STATUS_COMPLETED, url);
            ending = false;
        });
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener; `what` becomes the status extra.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setStatus(STATUS_ERROR, what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            setStatus(STATUS_PREPARING, url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource skips prepareAsync and reports the exception as the extra.
            setStatus(STATUS_ERROR, e);
        }
    }

    void start() {
        if (!prepared) return;
        mediaPlayer.start();
        setPlaySpeed(speed);
        // From prepared this reports STARTED then PLAYING; from paused only PLAYING.
        if (currentStatus != STATUS_PAUSED) {
            setStatus(STATUS_STARTED, url);
        }
        setStatus(STATUS_PLAYING, url);
    }

    void pause() {
        ending = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Only reported when the media was actually playing.
            setStatus(STATUS_PAUSED, url);
        }
    }

    void resume() {
        // Only a paused player restarts; completed, idle or failed states are ignored.
        if (currentStatus == STATUS_PAUSED) {
            start();
        }
    }

    void seekTo(int seconds) {
        if (prepared) {
            // Seconds to milliseconds, e.g. 90 becomes 90000.
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Set directly, so no status listener hears of it.
        currentStatus = STATUS_IDLE;
    }

    void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return prepared && (mediaPlayer.isPlaying() || ending);
    }

    public long getCurrentPosition() {
        // Integer division truncates: 12999 ms reads as 12.
        return prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        if (prepared) {
            mediaPlayer.setVideoScalingMode(scaleMode == 1 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    public void setPlaySpeed(float speed) {
        this.speed = speed;
        // A non-1 speed is applied to any prepared player, a speed of 1 only while playing; a
        // failure is ignored and the speed stays remembered for the next start.
        if (prepared && (speed != 1f || mediaPlayer.isPlaying())) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception ignored) {
            }
        }
    }
}
