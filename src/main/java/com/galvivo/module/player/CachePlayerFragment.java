/*
 * Plays a locally stored drama video in a MaxVideoPlayerView that the host hands in through
 * setPlayerView and setPlayerExtraView. loadVideo, or a VideoClickEvent, selects the drama's first
 * video, prepares the controller UI and calls playPath; the prepared callback then runs
 * onPlayStarted, which resumes from play history or skips the intro, or passes the URL to a cast
 * provider. When the screen type changes, a landscape offline controller or a portrait controller
 * is swapped in and refilled with the current drama and video. The controller listener records
 * progress and stops playback near the end. EventBus subscriptions, registered in onCreate and
 * unregistered in onDestroy, handle speed, menus and DLNA state.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aucuvo.wpw.R;
import com.galvivo.module.download.aria.FragmentVideoListPager;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.ControllerListener;
import com.galvivo.module.player.player.PlayerControllerLayoutForOffline;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CorePlayer;
import com.galvivo.player.PlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.ToastUtil;

import ad.remote.AdManager;

import history.PlayHistoryHelper;

import settings.PlayerSettings;

import storage.DramaStore;

import provider.ProviderManager;

import events.PlaySpeedEvent;
import event.ShowPlayerMenuEvent;
import event.VideoClickEvent;

import dlna.DlnaEvent;

import helper.VideoNameFormatter;

import eventbus.EventBus2;

import utils.TimeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CachePlayerFragment extends BasePlayerFragment {

    public static String logTag = "CachePlayerFragment";

    /**
     * Set only through setPlayerView; onPause, onResume, onStop and onDestroy expect it to be set
     * before they run.
     */
    private MaxVideoPlayerView playerView;
    /**
     * Created lazily by setupController for landscape full screen and kept for reuse;
     * updateControllerInfo and onScreenTypeChanged skip it while it is null.
     */
    private PlayerControllerLayoutForOffline offlineController;
    /**
     * Created lazily by setupController for portrait full screen and reused the same way as the
     * landscape controller.
     */
    private PlayerControllerLayoutForPortrait portraitController;
    private PlayerExtraView extraView;
    /**
     * Set by setSeekPosition, but onPlayStarted overwrites it with the position stored in play
     * history.
     */
    private int seekPosition;
    private DramaBean drama;
    private DramaVideosBean video;
    private TextView retryButton;
    private TextView changeSourceButton;
    private FeedbackTextButton feedbackButton;
    /**
     * Holds the last URL passed to loadVideo or taken from a click event; retryPlayback replays
     * it.
     */
    private String videoUrl;
    /**
     * Holds -1 until a video is loaded; together with the video path it is the key for the
     * play-history lookup.
     */
    private int dramaId=-1;

    /**
     * The cover comes from the drama's cover thumbnail. With no drama or no cover image the URL
     * stays empty, and the controller's existing cover is left unchanged.
     */
    private void updateCoverBackground() {
        String coverUrl = "";
        if (TextUtils.isEmpty(coverUrl)) {
            if (drama != null && drama.getCoverImage() != null) {
                coverUrl = drama.getCoverImage().getThumbnailPath();
            }
        }
        Log.d(logTag, "updateCoverBackground:  coverUrl=" + coverUrl);
        if (playerView != null && !TextUtils.isEmpty(coverUrl)) {
            playerView.getNormalController().setCoverUrl(coverUrl);
        }
    }


    /**
     * Zeroes the progress of both full-screen controllers when they exist, but refreshes the views
     * of the offline controller only.
     */
    private void updateControllerInfo() {
        Log.e( logTag,"updateControllerMovieInfo:"+video);
        if (offlineController != null) {
            offlineController.setMovieInfo(drama, video);
            offlineController.updateProgress(0, 0, 0);
            offlineController.refreshViews();
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(drama, video);
            portraitController.updateProgress(0, 0, 0);
        }
    }


    /**
     * Looks the buttons up again in the player view's current layout, so it is called after every
     * screen type change. Only the retry button gets a click handler. Requires a non-null
     * playerView.
     */
    private void bindViews() {
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this::onRetryClick);
    }

    private FragmentVideoListPager videoListPager;
    /**
     * Installed on the player view in setPlayerView. Each callback returns false after its side
     * effect.
     */
    public ControllerListener controlListener = new ControllerListener() {
        @Override
        public boolean onPauseClicked(View v) {


            // The isAdded check keeps getActivity and getResources from being called while the
            // fragment is detached. The landscape flag is read from the current configuration.
            if (isAdded()) {
                AdManager.getInstance().loadPlayPauseAd(CachePlayerFragment.this.getActivity(),
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return false;
        }

        public boolean onBackClick(View view) {
            return false;
        }

        @Override
        public boolean onPlayPauseToggled(View v) {


            // The pause ad is requested only when the core player reports any status other than
            // STATUS_PLAYING at the moment of the toggle.
            if (isAdded() && getPlayerView().getCorePlayer().getCurrentStatus() != CorePlayer.STATUS_PLAYING) {
                AdManager.getInstance().loadPlayPauseAd(CachePlayerFragment.this.getActivity(),
                        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            return false;
        }

        @Override
        public boolean onFullScreenClicked(View v, boolean isLandscape) {
            PlayDetailActvity.setFullScreen(getActivity(), playerView, CachePlayerFragment.this, isLandscape);
            return false;
        }

        // Stops playback and posts a play event to the video list pager, if one was found.
        private void stopAndRefresh() {
            playerView.stop();
            isAutoCloseActive();
            refreshVideoList();
        }

        public void onVisibilityChanged(int visibility) {

        }

        @Override
        public void onProgressChanged(float progress) {
            super.onProgressChanged(progress);
            if (playerView == null) {
                return;
            }
            // Progress events that arrive while the player is not playing neither record the
            // current time nor trigger end-of-video handling.
            if (!playerView.getPlayer().isPlaying()) {
                return;
            }
            //记录播放进度
            if (video != null && playerView.getPlayerAdapter() != null) {
                video.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
            }

            // With skip-tail set, playback ends once position plus skipTail reaches the duration;
            // for example, skipTail 90, position 1810 and duration 1900 give 1900 >= 1900, so
            // playback stops.
            long skipTail = PlayerSettings.getInstance().getSkipTail();
            if (skipTail > 0) {
                long skipTailStartPosition = playerView.getPlayerAdapter().getCurrentPlayPosition() + skipTail;
                if (skipTailStartPosition >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                    stopAndRefresh();
                }
            } else {
                // Without skip-tail, the video counts as finished at 99.95% progress; for a
                // duration of 2000 that is position 1999.
                if (progress >= 0.9995f) {
                    stopAndRefresh();
                }
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cache_detail_player;
    }

    private boolean isPlayerPlaying = false;


    /**
     * Does nothing until loadVideo has found the video_list child fragment.
     */
    private void refreshVideoList() {
        if (videoListPager != null) {
            videoListPager.postPlayEvent();
        }
    }

    @Override
    public void onInitView() {

    }



    /**
     * Returns an empty string when no video is loaded; onPlayStarted uses this value as part of
     * the play-history key.
     */
    private String getVideoPath() {
        if (video != null) {
            return video.getPath();
        }
        return "";
    }

    /**
     * Retries on the player view, then reports a page stat with the drama name, so a drama must
     * already be loaded.
     */
    private void onRetryClick(View v) {

        playerView.retry();

        PageStatsReporter.instance.report("播放重试", drama.getName());

    }


    /**
     * Replays the stored URL from the start of the path; does nothing without a URL or a player
     * view.
     */
    @Override
    public void retryPlayback() {
        if (!TextUtils.isEmpty(videoUrl)&&playerView!=null){
            playerView.playPath(videoUrl);
        }
    }

    @Override
    public void onPlayerStatusChanged(int playerStatus, Object extra) {


        // Status -1 is reported as a play error.
        if (playerStatus == CorePlayer.STATUS_ERROR) {
            // The error is reported before the casting check below, so it is still reported while
            // casting.
            PageStatsReporter.instance.reportPlayError(video);
        }

        EventBus2.log("onPlayerStatusChanged status="+playerStatus);

        //投屏时不同步按钮状态
        if(playerView.isCasting()){
            return;
        }
        //同步按钮状态
        if(isPlayerPlaying != (playerStatus==CorePlayer.STATUS_PLAYING)){
            isPlayerPlaying = (playerStatus==CorePlayer.STATUS_PLAYING);
            PlayerExtraView.setPlayState(extraView, isPlayerPlaying);
        }
    }



    /**
     * Only state 4 installs a custom controller: the offline controller for landscape full screen
     * and the portrait controller for portrait full screen. Every state then reaches
     * playerView.setupController, provided a player view is set.
     */
    @Override
    public void setupController(int state, ScreenType screenType) {
        if (playerView == null) {
            return;
        }

        if (state == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (offlineController == null) {
                    offlineController = new PlayerControllerLayoutForOffline(getContext());

                }
                playerView.setCustomController(offlineController);

            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                playerView.setCustomController(portraitController);
            }

        }
        playerView.setupController(state);



    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return video;
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * vT is not used. The drama comes from DramaStore by movieId, and its first video is played.
     * An exception during lookup or preparation is caught, and execution continues with the
     * playback steps after the try block.
     */
    @Override
    public void loadVideo(int movieId,String vT,String m3u8Url) {
        try {
            videoUrl = m3u8Url;
            dramaId = movieId;
            DramaBean drama;
            drama= DramaStore.getInstance().getDrama(movieId);
            video = drama.getVideos().get(0);
            this.drama = drama;

            // Returning here leaves the method, so the pause-and-prepare steps after the try block
            // are skipped.
            if (playerView == null || video == null) {
                return;
            }
            // The list pager is a child fragment; it is tagged with the newly loaded drama so that
            // refreshVideoList reaches the right list.
            videoListPager = (FragmentVideoListPager) getChildFragmentManager().findFragmentById(R.id.video_list);
            if (videoListPager != null) {
                videoListPager.setDramaTag(new PagerTag( "",drama));
            }
            preparePlayback();

            // Reapplies the last saved speed to the adapter for the new video.
            float lastSpeed = PlayerSettings.getInstance().getSpeed();
            getPlayerView().getPlayerAdapter().setSpeed(lastSpeed);
        } catch (Exception e) {
        }

        // The prepared listener is installed before playPath so that preparing this URL leads into
        // onPlayStarted. The extra view shows a paused state until a STATUS_PLAYING status flips
        // it.
        PlayerExtraView.setPlayState(extraView, false);
        playerView.pause();
        playerView.setPlayerListener(new PlayerListener() {

            @Override
            public void onPrepared(String path) {
                onPlayStarted();
            }
        });
        playerView.playPath(m3u8Url);

    }




    /**
     * Both controllers are reset first. Full-screen types then install and refill the matching
     * controller and hide the extra view's back button. Minimum portrait uses state 0 and shows
     * the back button. Any other type only rebinds the views.
     */
    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (playerView == null) {
            return;
        }
        if (offlineController != null) {
            offlineController.resetState();
        }
        if (portraitController != null) {
            portraitController.resetState();
        }
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupController(4, screenType);
            updateControllerInfo();

            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {


            setupController(4, screenType);
            updateControllerInfo();

            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }

        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupController(0, screenType);
            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }
        // The layout may have changed with the controller, so the button references are looked up
        // again.
        bindViews();

    }

    /**
     * Called with null no controller is installed and no listeners are attached.
     */
    @Override
    public void setPlayerView(MaxVideoPlayerView playerView) {
        this.playerView = playerView;
        setupController(0, ScreenType.MIN_SCREEN_PORTRAIT);
        if (this.playerView != null) {
            bindViews();
            this.playerView.setOnPlayerStatusListener(this);
            this.playerView.setOnControllerListener(controlListener);
            this.playerView.setOnPlayerListener(this);
        }
    }

    @Override
    public void setPlayerExtraView(PlayerExtraView playerExtraView) {
        // A null argument keeps any extra view that was set earlier.
        if (playerExtraView == null) {
            return;
        }
        this.extraView = playerExtraView;
    }


    /**
     * Requires drama, video and playerView to be non-null. It stores the drama id and source in
     * PlayerSettings, hides the error, shows the loading and cover views, sets the cover, and then
     * starts the controller's loading state.
     */
    public void preparePlayback() {
        updateVideoName(drama, video);
        updateControllerInfo();
        PlayerSettings.getInstance().setDramaId(drama.getId()+"");
        PlayerSettings.getInstance().setSource(video.getSourceCn(), video.getSource());
        playerView.getController().setErrorVisibility(false,0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        playerView.getController().startLoading();
    }

    /**
     * Sets the formatted title on the normal controller and zeroes its progress display.
     */
    public void updateVideoName(DramaBean drama,DramaVideosBean video) {
        Log.e( logTag,"updatVideoInfo:"+video);
        playerView.getNormalController().setVideoName(VideoNameFormatter.format(drama,video));
        playerView.getNormalController().updateProgress(0, 0, 0);
    }



    public void pausePlayback() {
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    /**
     * Reads the saved position from play history using dramaId and the video path. A saved
     * position after skipHead wins: saved 300 with skipHead 90 seeks to 300. Otherwise a positive
     * skipHead is used: saved 60 with skipHead 90 seeks to 90. With both at 0, playback starts
     * without a seek. Each seek also updates the video's current time and shows a toast.
     */
    public void onPlayStarted() {
        String videoPath = getVideoPath();
        if (this.drama != null) {
            PageStatsReporter.instance.report("播放事件", this.drama.getName());
        }
        seekPosition = PlayHistoryHelper.getPlayPosition(dramaId, videoPath);

        // While casting, local playback is not started; the provider receives the URL, the drama
        // name and the history position, and skipHead is not applied.
        if (playerView.isCasting()) {
            ICastProvider castProvider = (ICastProvider) ProviderManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                castProvider.play(playerView.getCurrentPlayUrl(), drama.getName(), null);
                castProvider.seek(seekPosition, null);
            }
            return;
        }
        playerView.startPlay();

        int skipHead = PlayerSettings.getInstance().getSkipHead();
        Log.e( logTag,"mCurrVideoSeek:"+seekPosition);
        Log.e( logTag,"skipHead:"+skipHead);
        if (seekPosition > 0 && seekPosition > skipHead) {
            ToastUtil.show("上次播放到" + TimeFormatter.formatSeconds(seekPosition));

            if (video != null) {
                video.setCurTime(seekPosition);
            }
            playerView.seekTo(seekPosition);
        } else {
            if (skipHead > 0) {
                ToastUtil.show("已为你跳过" + TimeFormatter.formatSeconds(skipHead));

                if (video != null) {
                    video.setCurTime(skipHead);
                }
                playerView.seekTo(skipHead);

            }
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }
        if (playerView != null) {
            if (playerView.getController().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                playerView.getPlayerAdapter().exitFullScreen(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; without registration, none of the
        // subscriber methods here receive events.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DlnaEvent event) {
        if (event.state == 0) {
            pausePlayback();
            PlayerExtraView.setPlayState(extraView, false);
            getPlayerView().setDlnaVisibility(true);
            TaskHelper.getInstance().finishTask(TaskHelper.TaskType.MOVIE_CAST);
            if (drama != null) {
                PageStatsReporter.instance.report("投屏", drama.getName());
            }
        }
        if (event.state == 2) {
            getPlayerView().setDlnaVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so that no events arrive during teardown. releasePlayer pauses
        // and stops playback before the view is destroyed, and super cancels the auto-close timer.
        EventBus.getDefault().unregister(this);
        releasePlayer();
        playerView.destroy();

        chatsession.ChatSessionManager.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlaySpeedEvent event) {
        float speed = event.speed;
        getPlayerView().getPlayer().setPlaySpeed(speed);
        getPlayerView().getPlayerAdapter().setSpeed(speed);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires an extra view; playback resumes and the system UI is reapplied only while its
        // overlay is GONE.
        if (extraView.viewHolder.overlayView.getVisibility() == View.GONE) {
            playerView.resume();
            com.galvivo.views.SystemUiHelper.apply(getActivity());
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        // Type 2 opens the speed menu, 5 refreshes the list, 4 opens the auto-close menu and 6
        // opens the skip head and tail menu; other types are ignored.
        if (event.type == 2) {
            PlaySpeedMenuDialog.showDialog(getFragmentManager());
        } else if (event.type == 5) {
            refreshVideoList();
        } else if (event.type == 4) {

            showAutoCloseMenu();
        } else if (event.type == 6) {
            SkipHeadTailMenuListDialog.showDialog(getFragmentManager());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    /**
     * Pauses and then stops playback; does nothing without a player view.
     */
    public void releasePlayer() {
        if (playerView == null) {
            return;
        }
        pausePlayback();
        playerView.stop();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoItemClickEvent(VideoClickEvent event) {

        try {
            Log.d(logTag,"onVideoItemClickEvent ... ");
            videoUrl = event.getUrl();
            int clickMovieId = event.getDrama().getId();

            dramaId = clickMovieId;
            DramaBean drama;
            drama= event.getDrama();
            video= drama.getVideos().get(0) ;
            this.drama = drama;

            if (playerView == null || video == null) {
                return;
            }
            preparePlayback();

            float lastSpeed = PlayerSettings.getInstance().getSpeed();
            getPlayerView().getPlayerAdapter().setSpeed(lastSpeed);

        } catch (Exception e) {
        }

        PlayerExtraView.setPlayState(extraView, false);
        playerView.pause();
        playerView.setPlayerListener(new PlayerListener() {

            @Override
            public void onPrepared(String path) {
                onPlayStarted();
            }
        });
        playerView.playPath(videoUrl);

    }

    @Override
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    @Override
    public void onPlayerAttached() {
    }

}
