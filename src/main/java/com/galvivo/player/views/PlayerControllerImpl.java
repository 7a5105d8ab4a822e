/*
 * Inflates one layout and binds its views through ViewHolder. A BaseVideoPlayerView attaches
 * itself, then drives the controller with onStatusChanged and onTick. The controller's taps call
 * back into that view: play and pause go through the ControllerListener first, the seek bar's
 * release seeks, the full-screen button requests a mode, the error view asks for a retry.
 * totalTime, refreshed on each tick, is the duration every seek fraction is scaled by. Until
 * attach, every tap does nothing.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.bumptech.glide.Glide;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import event.ShowPlayerMenuEvent;
import helper.VideoNameFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * The controls drawn over the video: cover, title, loading and error states, play button, seek
 * bar and full-screen button, the source/retry/core/feedback row and the pause feed-ad slot.
 * Times are in seconds.
 */
public class PlayerControllerImpl extends FrameLayout {
    /**
     * Duration in seconds from the last tick; 0 before the first one, so any seek lands at 0.
     */
    public long totalTime;
    public ViewHolder viewHolder;
    protected BaseVideoPlayerView playerView;

    public PlayerControllerImpl(Context context) {
        this(context, null);
    }

    public PlayerControllerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views children, which ViewHolder then finds.
        LayoutInflater.from(context).inflate(R.layout.player_controller, this, true);
        viewHolder = new ViewHolder(this);
        viewHolder.playButton.setOnClickListener(this::onPlayButtonClick);
        viewHolder.errorView.setOnClickListener(v -> {
            if (playerView != null) playerView.retryPlayback();
        });
        viewHolder.fullScreenButton.setOnClickListener(v -> {
            if (playerView == null) return;
            // From the small portrait mode it goes full screen; from either full-screen type it
            // goes back.
            boolean toFull = playerView.getCorePlayer().getScreenType() == ScreenType.MIN_SCREEN_PORTRAIT;
            playerView.requestFullScreen(v, toFull);
        });
        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // E.g. progress 250 of max 1000 gives 0.25; with totalTime 120 the player seeks to
                // 30 s after the listener is told.
                float fraction = seekBar.getProgress() / (float) seekBar.getMax();
                if (playerView == null) return;
                playerView.getControllerListener().onProgressChanged(seekBar, seekBar.getId(), fraction);
                playerView.seekTo((int) (fraction * totalTime));
            }
        });
    }

    public void attach(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    private void onPlayButtonClick(View v) {
        if (playerView == null) return;
        // A listener returning true takes over the tap; otherwise the view pauses, or resumes,
        // which acts only on a paused player.
        if (playerView.getPlayer().isPlaying()) {
            if (!playerView.getControllerListener().onPauseClicked(v)) {
                playerView.pause();
            }
        } else if (!playerView.getControllerListener().onPlayClicked(v)) {
            playerView.resume();
        }
    }

    /** Called by the player view on each status change. */
    public void onStatusChanged(int status) {
        // Selected only for playing (4); statuses other than 4, 5 and -1 leave the loading, cover
        // and error views as they are.
        viewHolder.playButton.setSelected(status == 4);
        if (status == 4 || status == 5) {
            setLoadingVisibility(false);
            setPlayerCoverVisibility(false);
        } else if (status == -1) {
            setLoadingVisibility(false);
            setErrorVisibility(true, status);
        }
    }

    /** Called by the player view on each playback tick. */
    public void onTick(long position, long duration) {
        totalTime = duration;
        if (duration > 0) {
            // Long arithmetic before the cast: max 1000, position 30, duration 120 gives 250. A
            // zero duration leaves the bar unchanged.
            viewHolder.seekBar.setProgress((int) (viewHolder.seekBar.getMax() * position / duration));
        }
        viewHolder.timeView.setText(position + "/" + duration);
    }

    /** The full-screen controllers' menu row: a button asks the page for the menu its tag names. */
    protected void showMenus() {
        ViewGroup menus = findViewById(R.id.ll_player_menus);
        menus.setVisibility(VISIBLE);
        for (int i = 0; i < menus.getChildCount(); i++) {
            // The tag is read at click time and must be a numeric string, parsed as the menu id.
            menus.getChildAt(i).setOnClickListener(v -> EventBus.getDefault().post(new ShowPlayerMenuEvent(Integer.parseInt((String) v.getTag()))));
        }
    }

    public ViewGroup getFlowAdView() {
        return viewHolder.flowAdView;
    }

    /** 0 (SCREEN_ORIENTATION_LANDSCAPE) while the player is full-screen landscape, else 1. */
    public int getOrientation() {
        return playerView != null && playerView.getCorePlayer().getScreenType() == ScreenType.FULL_SCREEN_LANDSCAPE ? 0 : 1;
    }

    public void setErrorVisibility(boolean visible, int code) {
        viewHolder.errorView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLoadingVisibility(boolean visible) {
        viewHolder.loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlayerCoverVisibility(boolean visible) {
        viewHolder.coverView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The last step before a new video loads: progress back to zero, play button off. */
    public void startLoading() {
        // The text shows 0 over the last known totalTime until the next tick.
        updateProgress(0f, 0f, 0L);
        viewHolder.playButton.setSelected(false);
    }

    public void setCoverUrl(String url) {
        Glide.with(getContext()).load(url).into(viewHolder.coverView);
    }

    public void setVideoName(String name) {
        viewHolder.titleView.setText(name);
    }

    public void setMovieInfo(DramaBean drama, DramaVideosBean video) {
        if (drama != null && video != null) {
            setVideoName(VideoNameFormatter.format(drama, video));
        }
    }

    public void updateProgress(float progress, float buffered, long position) {
        // Progress and buffered are fractions of the bar's max, e.g. 0.5 of 1000 sets 500.
        viewHolder.seekBar.setProgress((int) (progress * viewHolder.seekBar.getMax()));
        viewHolder.seekBar.setSecondaryProgress((int) (buffered * viewHolder.seekBar.getMax()));
        viewHolder.timeView.setText(position + "/" + totalTime);
    }

    /** Clears what a previous screen mode left: the feed ad and the error state. */
    public void resetState() {
        viewHolder.flowAdView.removeAllViews();
        viewHolder.flowAdView.setVisibility(GONE);
        setErrorVisibility(false, 0);
    }

    /** Sets the play or pause state from a room's pause flag: 1 paused, 0 playing. */
    public void setSeekPosition(Object unused, int pauseFlag) {
        if (playerView == null) return;
        // Flags other than 0 and 1 change nothing.
        if (pauseFlag == 1) {
            playerView.pause();
        } else if (pauseFlag == 0) {
            playerView.resume();
        }
    }

    /** Moves the seek bar and the player to fraction of the total time. */
    public void setProgress(int kind, float fraction) {
        // Unlike a seek bar release, the ControllerListener is not told; e.g. fraction 0.5 with
        // totalTime 120 seeks to 60 s.
        viewHolder.seekBar.setProgress((int) (fraction * viewHolder.seekBar.getMax()));
        if (playerView != null) {
            playerView.seekTo((int) (fraction * totalTime));
        }
    }

    /** A room member follows the creator: no seeking, no play button. */
    public void enterAudienceMode() {
        viewHolder.seekBar.setEnableSeek(false);
        viewHolder.playButton.setVisibility(GONE);
    }

    /** The room creator keeps every control. */
    public void enterHostMode() {
        viewHolder.seekBar.setEnableSeek(true);
        viewHolder.playButton.setVisibility(VISIBLE);
    }

    public void showRoomControls() {
        viewHolder.changeLayout.setVisibility(VISIBLE);
    }

    /**
     * Looks each view up once, so the controls touch the fields instead of searching again.
     */
    public static class ViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final View loadingView;
        public final View errorView;
        public final ImageView playButton;
        public final ControlSeekBar seekBar;
        public final TextView timeView;
        public final View fullScreenButton;
        public final ViewGroup flowAdView;
        public final View changeLayout;

        ViewHolder(View view) {
            coverView = view.findViewById(R.id.iv_player_cover);
            titleView = view.findViewById(R.id.tv_video_name);
            loadingView = view.findViewById(R.id.pb_player_loading);
            errorView = view.findViewById(R.id.tv_player_error);
            playButton = view.findViewById(R.id.iv_player_play);
            seekBar = view.findViewById(R.id.player_seek_bar);
            timeView = view.findViewById(R.id.tv_player_time);
            fullScreenButton = view.findViewById(R.id.iv_player_full_screen);
            flowAdView = view.findViewById(R.id.fl_player_flow_ad);
            changeLayout = view.findViewById(R.id.ll_change);
        }
    }

    /**
     * Built by layout inflation through its (Context, AttributeSet) constructor; setEnableSeek
     * just enables or disables the bar.
     */
    public static class ControlSeekBar extends SeekBar {
        public ControlSeekBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setEnableSeek(boolean enable) {
            setEnabled(enable);
        }
    }
}
