/*
 * Runs a drama detail page around an embedded video player. Selecting a drama shows loading and
 * queries local play history on a background executor. If the stored episode has a usable path,
 * that episode plays at once; the server detail is then requested, merged with finished downloads
 * and bound to the source list, episode list and info cards before playback starts. An episode
 * either plays a downloaded file directly or has its URL resolved by PlayUrlResolver first, and
 * the prepared callback then seeks to the saved position or skips the opening. The fields drama,
 * currentVideo, historyPosition and playbackStarted carry state between these steps, the EventBus
 * handlers registered in onCreate and the lifecycle methods, and onStop writes the watch record
 * from them.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.engineer.DebugLog;
import com.galvivo.exception.BaseException;
import com.galvivo.module.personal.ActivityShare;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.ControllerListener;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CorePlayer;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.views.DanmuCommentView;
import com.galvivo.views.DanmuInputHelper;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PlayCoreDialog;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.SourceListView;
import com.galvivo.views.SourceSelectDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.SystemUiHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.ToastUtil;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import notify.DanmuConfigEvent;

import history.PlayHistoryHelper;
import history.RecordStore;

import ad.remote.AdManager;

import global.config.GlobalConfigManager;

import logging.Logger;

import playback.FullScreenEvent;
import playback.ResolvedPlayInfo;

import settings.PlayerSettings;

import cache.DramaCache;

import api.ApiResultChecker;
import net.ResponseCallback;
import api.RxSchedulers;

import danmaku.DanmuConfig;

import events.CommentDetailEvent;
import events.DramaDownloadEvent;
import events.ImagePreviewEvent;
import events.MoreEpisodeEvent;
import events.MovieDetailEvent;
import events.MovieFreeEvent;
import events.PlaySpeedEvent;
import event.ShowPlayerMenuEvent;
import events.ShowDanmuInputEvent;
import events.SourceSelectedEvent;
import events.VideoSelectedEvent;

import app.ad.ColorfulHeaderHelper;
import app.ad.DownloadNavigator;
import helper.DramaHelper;
import helper.FreeWatchHelper;
import app.ad.GradientSkinHelper;
import helper.PlayUrlResolver;
import helper.ResolveCallback;
import helper.VideoListHelper;
import helper.VideoNameFormatter;

import debug.StatusLog;

import threads.MainThreadPoster;
import threads.ThreadExecutor;

import json.JsonUtil;
import util.ListUtils;
import utils.TimeFormatter;

import callbacks.CallbackResult;

import api.RoomApi;

import dlna.DlnaEvent;

import input.DanmuInputEvent;

import provider.ProviderManager;

import chatsession.ChatSessionManager;

import animator.AnimationEndListener;

import config.ConfigRepository;
import prefs.DramaStateStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * Player page for one drama: it owns the detail and comment pagers, reacts to player and
 * controller callbacks, and receives episode, source, drawer, menu, casting and free-watch events
 * through EventBus.
 */
@SuppressWarnings("rawtypes")
public class PlayerDetailFragment extends BasePlayerFragment {
    public static String TAG = "PlayerDetailFragment";

    /**
     * Views found once in onInitView; null before that, which is why resetViewsAndSkin checks it.
     */
    private PlayerViews playerViews;
    /**
     * -1 until onVideoSelected stores an id; later used for history lookups, the retry button and
     * the detail-loaded flag.
     */
    private int dramaId = -1;
    /**
     * Cover passed in on selection; updateCoverBackground falls back to the drama's thumbnail when
     * this is empty.
     */
    private String coverUrl;

    /**
     * The drama last accepted by updateMovieInfo; stays null until the first successful load, so
     * handlers that build reports or dialogs from it check it first.
     */
    private DramaBean drama;
    /**
     * currentVideo is the episode being played or about to play; lastVideo is the episode the
     * history query returned, which saveWatchRecord compares with the current path.
     */
    private DramaVideosBean currentVideo, lastVideo;

    /**
     * Supplied by setPlayerView and set to null in onDestroy; most methods return early when it is
     * null.
     */
    private MaxVideoPlayerView playerView;
    private PlayerControllerLayoutForLandscape landscapeController; // 横屏控制器
    private PlayerControllerLayoutForPortrait portraitController; // 竖屏控制器
    /**
     * Set only through setPlayerExtraView, which ignores null; onResume reads its overlay
     * directly.
     */
    private PlayerExtraView extraView;

    private FeedbackTextButton feedbackButton;
    private boolean isInteractive = true;
    /**
     * historyPosition stays -1 when no position has been read; seekPosition is recomputed from it
     * in onPlayStarted.
     */
    private int seekPosition, historyPosition = -1;
    private TextView changeSourceButton, retryButton;
    /**
     * Set when the player reports STATUS_STARTED and cleared after each save in onStop; while
     * false, saveWatchRecord keeps the larger of the stored and the current position.
     */
    private boolean playbackStarted;
    /**
     * Comes from the local history query; isDramaChanged only skips a full rebind when this is
     * true.
     */
    private boolean localSourceLoaded;
    /**
     * Loaded lazily by isInPlayGroup from the global config key and then reused.
     */
    private DanmuNetConfig danmuConfig;
    /**
     * Kept so a new request can cancel the previous one, and so both can be cancelled when the
     * activity finishes.
     */
    private Subscription detailSubscription, playSubscription;
    private ResolveCallback playCallback;
    /**
     * Kept so onPause can remove the queued history query from the executor when the activity is
     * finishing.
     */
    private Runnable loadTask;
    /**
     * isPausedForAd marks a pause caused by the end of the free time; isFlowAdShown stops onResume
     * from resuming after the user paused and an ad was shown.
     */
    private boolean isPausedForAd = false, isFlowAdShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_player;
    }

    @Override
    public void onInitView() {
        // Must run before resetViewsAndSkin, which dereferences the views gathered here.
        playerViews = new PlayerViews(this, getRootView());
        playerViews.stateLayout.setProgressFadeOutEnable(true);
        resetViewsAndSkin();
    }

    @Override
    public void onPlayerDetached() {
        // All three drawers collapse when the player leaves this page, so none is left open when
        // it comes back.
        playerViews.mainDrawer.collapse();
        playerViews.commentDrawer.collapse();
        playerViews.episodeDrawer.collapse();
    }

    @Override
    public void onPlayerAttached() {
        super.onPlayerAttached();
        // The adapter restarts playback as soon as the player is attached again.
        getPlayerView().getPlayerAdapter().restartPlay();
    }

    /**
     * State 4 swaps in the full-screen controller that matches the orientation, creating
     * each controller once and reusing it; any other type only forwards the type to the player
     * view.
     */
    @Override
    public void setupController(int state, ScreenType screenType) {
        // Does nothing until a player view has been supplied.
        if (playerView == null) return;
        if (state == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                }
                // The saved scale mode is applied each time the landscape controller is installed,
                // not only when it is created.
                playerView.getPlayer().setScaleMode(PlayerSettings.getInstance().getScaleMode());
                playerView.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                }
                playerView.setCustomController(portraitController);
            }
        }
        // Every state, including 4 after the swap, is forwarded to the player view.
        playerView.setupController(state);
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public boolean isShortPlayType() {
        // A null drama counts as not short-play; otherwise only a cateType2 of 5 returns true.
        if (drama != null) {
            Logger.i(TAG, "isShortPlayType mDramaBean.getCateType2()=" + drama.getCateType2());
            return drama.getCateType2() == 5;
        }
        return false;
    }

    /**
     * Shows loading and runs the local history query on the shared executor, so the later UI work is
     * posted back to the main thread from there.
     */
    @Override
    public void onVideoSelected(int dramaId, String coverUrl) {
        this.dramaId = dramaId;
        this.coverUrl = coverUrl;
        playerViews.stateLayout.showLoading();
        // The lambda captures the parameter, so a later onVideoSelected with another id queues its
        // own task instead of reusing this one.
        loadTask = () -> startLoadTask(dramaId);
        ThreadExecutor.getInstance().execute(loadTask);
        // The detail pager gets a CardItem holding only the id, so it can start before the drama
        // detail has arrived.
        CardItem item = new CardItem();
        item.setId(dramaId);
        playerViews.detailPager.setMovie(item);
    }

    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (playerView == null) return;
        // Any open danmu input is closed before the layout changes.
        playerViews.danmuView.dismissInput();
        // Both controllers may exist from earlier switches, so each one present is reset, not just
        // the one about to be shown.
        if (landscapeController != null) {
            landscapeController.resetState();
        }
        if (portraitController != null) {
            portraitController.resetState();
        }
        // Full screen installs the matching controller with state 4, refreshes its title and
        // progress and hides the extra view's back button; minimized portrait uses state 0 and
        // shows the back button again.
        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            setupController(4, ScreenType.FULL_SCREEN_LANDSCAPE);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            setupController(4, ScreenType.FULL_SCREEN_PORTRAIT);
            updateControllerInfo();
            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            setupController(0, ScreenType.MIN_SCREEN_PORTRAIT);
            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }
        // Buttons are looked up again after every switch, so listeners go to the views the player
        // view holds at that moment.
        bindControllerViews();
    }

    @Override
    public void onPlayerCreated() {
        super.onPlayerCreated();
        // The episode list is refreshed 100 ms after the player is created, through one more post
        // to the UI thread.
        MainThreadPoster.getInstance().postDelayed(() -> scheduleEpisodeRefresh(), 100L);
    }

    @Override
    public void retryPlayback() {
        if (currentVideo != null) {
            // A retry waits 2000 ms after a failed resolve before showing the failed state;
            // playEpisode uses no delay.
            loadVideoWithRetry(currentVideo, 2000L);
        }
    }

    @Override
    public void onPlayerStatusChanged(int newState, Object extra) {
        if (playerView == null) return;
        // STARTED only sets the flag that saveWatchRecord reads; ERROR is reported with the
        // current episode.
        if (newState == CorePlayer.STATUS_STARTED) {
            playbackStarted = true;
        }
        if (newState == CorePlayer.STATUS_ERROR) {
            PageStatsReporter.instance.reportPlayError(currentVideo);
        }
        StatusLog.record("onPlayerStatusChanged status=" + newState);
        // 投屏时不改变播放按钮状态
        if (!playerView.isCasting() && wasPlaying != (newState == CorePlayer.STATUS_PLAYING)) {
            wasPlaying = (newState == CorePlayer.STATUS_PLAYING);
            PlayerExtraView.setPlayState(extraView, wasPlaying);
        }
    }

    /**
     * Last playing state pushed to the extra view; compared in onPlayerStatusChanged to skip
     * repeated updates.
     */
    private boolean wasPlaying = false;
    /**
     * Handed to the player view in setPlayerView; its callbacks read this fragment's fields
     * directly.
     */
    public ControllerListener controlListener = new ControllerListener() {

        // 暂停时展示暂停广告
        @Override
        public boolean onPauseClicked(View view) {
            // Set before the ad loads so onResume does not restart playback behind the ad.
            isFlowAdShown = true;
            if (isAdded()) {
                // In minimized portrait a pause ad is loaded for the activity, flagged with
                // whether the configuration is landscape; in any other screen type the
                // controller's flow ad view is shown and filled.
                if (getPlayerView().getCorePlayer().getScreenType() == ScreenType.MIN_SCREEN_PORTRAIT) {
                    AdManager.getInstance().loadPlayPauseAd(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    DebugLog.log(TAG, "播放暂停= 显示信息流广告");
                    getPlayerView().getController().getFlowAdView().setVisibility(View.VISIBLE);
                    AdManager.getInstance().loadPlayPausePageFeed(getActivity(), getPlayerView().getController().getFlowAdView(), true);
                }
            }
            return false;
        }

        // 恢复播放时隐藏信息流广告
        @Override
        public boolean onPlayClicked(View view) {
            // The flow ad view is cleared as well as hidden, so the next pause loads into an empty
            // container.
            isFlowAdShown = false;
            if (getPlayerView().getController().getFlowAdView().getVisibility() == View.VISIBLE) {
                getPlayerView().getController().getFlowAdView().setVisibility(View.GONE);
                getPlayerView().getController().getFlowAdView().removeAllViews();
            }
            return super.onPlayClicked(view);
        }

        @Override
        public void onFreeTimeOver(int opFrom) {
            // Pauses and shows free state 1 only the first time and only while the drama has not
            // been marked free; isPausedForAd is set either way, so later calls do nothing until
            // checkFreePlayback or onMovieFreeEvent clears it.
            if (playerView == null) return;
            if (!isPausedForAd && !FreeWatchHelper.isFree(drama)) {
                playerView.pause();
                PlayerExtraView.showFreeState(extraView, 1, drama);
            }
            isPausedForAd = true;
        }

        @Override
        public boolean onNextClicked(View view) {
            return false;
        }

        @Override
        public void onScreenSwitched(View view, boolean isScreenFull) {
        }

        @Override
        public void onProgressChanged(float progress) {
            super.onProgressChanged(progress);
            if (playerView == null) return;
            try {
                if (currentVideo != null && playerView.getPlayerAdapter() != null) {
                    // The playback position is copied into the episode on every progress tick.
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                }
                // With a skip-tail time set, playback stops once position plus that time reaches
                // the duration, e.g. position 2650 + tail 90 against duration 2700 stops it.
                // Without one, it stops at 99.95 % progress, and only once the position is above
                // zero. Either way the next episode of the source follows.
                if (PlayerSettings.getInstance().getSkipTail() > 0) {
                    if (playerView.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettings.getInstance().getSkipTail() >= playerView.getPlayerAdapter().getCurrentPlayDuration()) {
                        playerView.stop();
                        showToast("正在为您跳过片尾，开始下一集");
                        playNextEpisode(true);
                    }
                } else if (playerView.getPlayerAdapter().getCurrentPlayPosition() > 0 && progress >= 0.9995f) {
                    playerView.stop();
                    showToast("开始播放下一集");
                    playNextEpisode(true);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public boolean onFullScreenClicked(View view, boolean isFullScreen) {
            // Full screen posts a FullScreenEvent of type 4 and leaving it posts type 1, before
            // the base handling runs.
            if (isFullScreen) {
                FullScreenEvent event = new FullScreenEvent(4);
                EventBus.getDefault().post(event);
            } else {
                FullScreenEvent event = new FullScreenEvent(1);
                EventBus.getDefault().post(event);
            }
            return super.onFullScreenClicked(view, isFullScreen);
        }

        @Override
        public boolean onPlayPauseToggled(View view) {
            // Set on every toggle, in both branches.
            isFlowAdShown = true;
            // Decided by the status at click time: any status other than PLAYING loads the pause
            // ad the same way onPauseClicked does, and PLAYING hides and clears a visible flow ad.
            if (getPlayerView().getCorePlayer().getCurrentStatus() != CorePlayer.STATUS_PLAYING) {
                if (isAdded()) {
                    if (getPlayerView().getCorePlayer().getScreenType() == ScreenType.MIN_SCREEN_PORTRAIT) {
                        AdManager.getInstance().loadPlayPauseAd(getActivity(), getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    } else {
                        DebugLog.log(TAG, "播放暂停 = 显示信息流广告");
                        getPlayerView().getController().getFlowAdView().setVisibility(View.VISIBLE);
                        AdManager.getInstance().loadPlayPausePageFeed(getActivity(), getPlayerView().getController().getFlowAdView(), true);
                    }
                }
            } else if (CorePlayer.STATUS_PLAYING == getPlayerView().getCorePlayer().getCurrentStatus()) {
                if (getPlayerView().getController().getFlowAdView().getVisibility() == View.VISIBLE) {
                    getPlayerView().getController().getFlowAdView().setVisibility(View.GONE);
                    getPlayerView().getController().getFlowAdView().removeAllViews();
                }
            }
            return false;
        }
    };

    private void showPlayCoreDialog(View anchorView) {
        // The dialog is bound to the current player view so a playback core can be chosen for it;
        // the anchor view is not used.
        PlayCoreDialog dialog = new PlayCoreDialog(requireContext());
        dialog.bindPlayer(playerView);
        dialog.show();
    }

    private boolean isInPlayGroup(String playerId) {
        // The config is fetched again on each call while it is still missing; a missing config or
        // a missing play group both give false.
        if (danmuConfig == null) {
            danmuConfig = GlobalConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            ArrayList<String> playGroup = danmuConfig.getPlayGroup();
            if (playGroup != null) {
                return playGroup.contains(playerId);
            }
        }
        return false;
    }

    private void fillEmptyPaths(DramaBean bean) {
        // 没有地址的条目填入占位地址
        ListUtils.forEach(bean.getVideos(), PlayerDetailFragment::fillEmptyPathForVideo);
        // Both the episode list and the download list get the same treatment.
        ListUtils.forEach(bean.getDownloads(), PlayerDetailFragment::fillEmptyPathForDownload);
    }

    private void showLoadError() {
        // With more than one episode the page stays usable, so content is shown instead of the
        // error view.
        if (drama != null && drama.getVideos() != null && drama.getVideos().size() > 1) {
            playerViews.stateLayout.showContent();
        } else {
            // Called from network callbacks, so the error view is changed on the UI thread; its
            // retry button restarts the whole flow with the saved id and cover.
            MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
                private void onRetry(View view) {
                    onVideoSelected(dramaId, coverUrl);
                }

                @Override
                public void run() {
                    playerViews.stateLayout.showError(null);
                    playerViews.stateLayout.findViewById(R.id.btn_retry).setOnClickListener(v -> onRetry(v));
                }
            });
        }
    }

    private void onDramaLoaded(final DramaBean bean, final boolean autoPlay) {
        // A null bean is dropped without any change to the page.
        if (bean == null) return;
        if (bean.getVideoSourceData() != null) {
            for (VideoSourceData sourceData : bean.getVideoSourceData()) {
                Logger.d(TAG, "接口获取源=" + sourceData.getSourceName());
            }
        }
        // The merged bean is cached by id before it is bound.
        DramaCache.getInstance().put(bean.getId(), bean, true);
        // Binding touches views, so it is posted to the UI thread.
        MainThreadPoster.getInstance().runOnUiThread(() -> loadDramaAndPlay(bean, autoPlay));
    }

    private void loadDramaAndPlay(DramaBean dramaBean, boolean autoPlay) {
        try {
            // An episode already chosen from history or from the merge is kept; only when none
            // exists is the default episode of the list used.
            if (currentVideo == null) {
                currentVideo = VideoListHelper.getDefaultVideo(dramaBean.getVideos());
            }
            updateMovieInfo(dramaBean, currentVideo, autoPlay);
            this.playerViews.stateLayout.showContent();
        } catch (Throwable th) {
            // Any failure while binding falls back to the load-error handling.
            showLoadError();
        }
    }

    private void updateMovieInfo(DramaBean dramaBean, DramaVideosBean videoBean, boolean autoPlay) {
        try {
            // A null drama or episode leaves the page unchanged.
            if (dramaBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }
            if (videoBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }
            // isDramaChanged compares against the previous drama, so drama is only replaced after
            // this check.
            if (isDramaChanged(drama, dramaBean)) {
                // If refreshAdaptersForDrama throws for a drama without episodes, the catch below
                // skips the assignments, so drama and currentVideo keep their old values.
                refreshAdaptersForDrama(dramaBean, videoBean);
            } else {
                playerViews.infoCard.updateDrama(dramaBean);
            }
            drama = dramaBean;
            currentVideo = videoBean;
            // Sources are parsed again on the accepted bean before the more-episodes card reads
            // it.
            dramaBean.parseVideoSource();
            playerViews.moreEpisodeCard.setData(new CardItem(drama));
            // A downloaded episode always plays from its file, even when autoPlay is false;
            // otherwise playback starts only when autoPlay is true.
            if (videoBean.isHasDownload()) {
                playLocalVideo(videoBean);
            } else if (autoPlay) {
                playEpisode(videoBean);
            }
        } catch (Throwable e) {
            Log.e(TAG, " update movie info before load e = " + e.toString());
        }
    }

    // 本地源与接口源的源数量和首个源的集数一致时不重新绑定
    private boolean isDramaChanged(DramaBean oldBean, DramaBean newBean) {
        // With no previous drama, a full rebind is always needed; a null new bean never causes
        // one.
        if (oldBean == null) {
            return true;
        }
        if (newBean == null) {
            return false;
        }
        try {
            int size = newBean.getVideoSourceData().size();
            // Example: the local data had 3 sources with 40 episodes in the first, and the server
            // returns 3 sources with 40 in the first, so only the info card is updated. A count
            // mismatch, no local source, or an exception from missing lists all lead to a full
            // rebind.
            if (localSourceLoaded && size > 0 && oldBean.getVideoSourceData().size() == size
                    && newBean.getVideoSourceData().get(0).getVideoList().size()
                    == oldBean.getVideoSourceData().get(0).getVideoList().size()) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    private CallbackResult loadLocalDrama(int dramaId, DramaBean localBean, DramaVideosBean localVideo, Boolean isLocalSource) {
        if (localVideo != null) {
            // The saved position is read for the episode's path under the drama id stored by
            // onVideoSelected.
            historyPosition = PlayHistoryHelper.getPlayPosition(this.dramaId, localVideo.getPath());
        }
        localSourceLoaded = isLocalSource;
        DramaBean dramaBean = null;
        if (localBean != null) {
            // The local bean is merged with downloads without parsing sources again, because
            // parseSource is false.
            dramaBean = mergeDownloads(localBean, false);
            if (dramaBean.getVideoSourceData() != null) {
                for (VideoSourceData sourceData : dramaBean.getVideoSourceData()) {
                    Logger.d(TAG, "本地源=" + sourceData.getSourceName());
                }
            }
        }
        final DramaBean loadedBean = dramaBean;
        // The decision and any playback happen on the UI thread; the return value is always null.
        MainThreadPoster.getInstance().runOnUiThread(() -> loadMovie(localVideo, loadedBean, dramaId));
        return null;
    }

    private void loadMovie(DramaVideosBean localItem, DramaBean bean, int needLoadDramaId) {
        // Recorded even when null, so saveWatchRecord later compares against this query's result.
        lastVideo = localItem;
        Log.d(TAG, "loadMovie mDramaBean = " + bean);
        if (bean != null) {
            // A local episode with a non-empty path and a source other than "未知源" plays at once,
            // and the detail is then fetched only to refresh the page (autoPlay false). In every
            // other case the detail request is the one that starts playback.
            if (localItem != null && !TextUtils.isEmpty(localItem.getPath()) && !"未知源".equals(localItem.getSource())) {
                updateMovieInfo(bean, localItem, true);
                requestDramaDetail(needLoadDramaId, false);
            } else {
                requestDramaDetail(needLoadDramaId, true);
            }
        } else {
            requestDramaDetail(needLoadDramaId, true);
        }
    }

    private void startLoadTask(int dramaId) {
        // Runs on the executor thread; the history helper calls loadLocalDrama with the stored
        // drama, the last episode and whether the data came from a local source.
        DramaHelper.queryLocalHistory(dramaId, (localBean, localVideo, isLocalSource) -> loadLocalDrama(dramaId, localBean, localVideo, isLocalSource));
    }

    private static void fillEmptyPathForVideo(DramaVideosBean bean) {
        if (TextUtils.isEmpty(bean.getPath())) {
            bean.setPath("http://");
        }
    }

    private static void fillEmptyPathForDownload(DramaVideosBean bean) {
        if (TextUtils.isEmpty(bean.getPath())) {
            bean.setPath("http://");
        }
    }

    private String getCurrentPath() {
        // An empty string when no episode is selected, which makes saveWatchRecord skip saving.
        return currentVideo != null ? currentVideo.getPath() : "";
    }

    /**
     * Requires drama to be set. Only sources in the danmu play group are checked, and each
     * contributes at most one path: the first item whose path equals the episode's path goes to
     * the front, and the first item with the same episode number goes to the back. Example: source
     * A holds the same path and source B has episode 3 under another path, which gives [pathA,
     * pathB].
     */
    private ArrayList<String> collectMatchingPaths(DramaVideosBean videosBean) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<VideoSourceData> sourceDataList = drama.getVideoSourceData();
        if (sourceDataList != null && !sourceDataList.isEmpty()) {
            for (VideoSourceData bean : sourceDataList) {
                // Null sources and sources outside the play group are skipped.
                if (bean == null || !isInPlayGroup(bean.getSource())) {
                    continue;
                }
                ArrayList<DramaVideosBean> array = bean.getVideoList();
                if (array != null) {
                    for (DramaVideosBean item : array) {
                        if (videosBean.getPath().equals(item.getPath())) {
                            paths.add(0, item.getPath());
                            break;
                        }
                        if (videosBean.getEpisode() == item.getEpisode()) {
                            paths.add(item.getPath());
                            break;
                        }
                    }
                }
            }
        }
        return paths;
    }

    private void bindDanmuConfig(DramaVideosBean videosBean) {
        // This is where currentVideo switches to the episode about to play, and its stored time is
        // reset to 0.
        currentVideo = videosBean;
        videosBean.setCurTime(0);
        // Without a danmu provider nothing is configured or posted, but currentVideo and the time
        // reset still apply.
        IDanmuManagerProvider provider = (IDanmuManagerProvider) ProviderManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            DanmuConfig config = provider.getConfig();
            config.dramaId = videosBean.getDramaId();
            config.title = videosBean.getTitle();
            config.dramaName = drama.getName();
            config.episode = videosBean.getEpisode();
            config.playPaths = collectMatchingPaths(videosBean);
            // The config is applied before the event is posted, so subscribers read the new
            // values.
            config.apply();
            EventBus.getDefault().post(new DanmuConfigEvent());
        }
    }

    private void saveWatchRecord() {
        DebugLog.log(TAG, "saveRecord ...1 ");
        String path = getCurrentPath();
        CoreVideoPlayer mediaPlayer = playerView.getPlayer();
        // Saving needs a player, a drama and a non-empty path; otherwise nothing is written.
        if (mediaPlayer != null && drama != null && !TextUtils.isEmpty(path)) {
            DebugLog.log(TAG, "saveRecord ...2 ");
            // An existing record is first updated with zero values, and saveRecord below then
            // writes the real position.
            if (RecordStore.find(drama.getId()) != null) {
                RecordStore.update(drama, path, 0.0F, 0.0F);
            }
            long currentPosition = mediaPlayer.getCurrentPosition();
            if (lastVideo != null) {
                DebugLog.log(TAG, "saveRecord ...3 ");
                DebugLog.log(TAG, "path1=" + lastVideo.getPath());
                DebugLog.log(TAG, "path2=" + path);
                DebugLog.log(TAG, "time1=" + historyPosition);
                DebugLog.log(TAG, "time2=" + currentPosition);
                // When the history query returned an episode but no position was ever read,
                // nothing is saved.
                if (historyPosition < 0) {
                    DebugLog.log(TAG, "saveRecord error return ...");
                    return;
                }
                DebugLog.log(TAG,"saveRecord ...4 ");
                // If the same episode never reported STARTED, the player's position may be behind
                // the stored one. Example: stored 1200 and player 0 gives 1200; once started, the
                // player's own position is used.
                if (lastVideo.getPath().equals(path) && !playbackStarted) {
                    currentPosition = Math.max(historyPosition, currentPosition);
                }
            }
            DebugLog.log(TAG, "saveRecord ...播放进度=" + currentPosition + "视频总进度=" + mediaPlayer.getDuration());
            PlayHistoryHelper.saveRecord(drama, path, currentPosition, mediaPlayer.getDuration());
            DebugLog.log(TAG, "saveRecord ...保存历史记录");
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onSkinChanged() {
        super.onSkinChanged();
        resetViewsAndSkin();
    }

    private void resetViewsAndSkin() {
        // Skin changes can arrive before onInitView, when there are no views yet.
        if (playerViews == null) {
            return;
        }
        playerViews.episodeList.refreshSkin();
        playerViews.hostLayout.updateSkin();
        playerViews.commentPager.applySkin();
        playerViews.sourceAdapter.notifyDataSetChanged();
        playerViews.danmuView.applyTheme();

        // The same gradient resources are applied to the loading layout and the state layout, so
        // both match the detail page background.
        GradientSkinHelper.apply(playerViews.stateLayout.getProgressLayout().findViewById(R.id.player_detail_loading_layout), R.id.skin_detail_page_bg_gradient_switch, R.color.skin_detail_page_bg_color, R.id.skin_detail_page_bg_gradient_direction, R.color.skin_detail_page_bg_gradient_start, R.color.skin_detail_page_bg_gradient_end);
        GradientSkinHelper.apply(playerViews.stateLayout, R.id.skin_detail_page_bg_gradient_switch, R.color.skin_detail_page_bg_color, R.id.skin_detail_page_bg_gradient_direction, R.color.skin_detail_page_bg_gradient_start, R.color.skin_detail_page_bg_gradient_end);
    }

    // 已因免费时长结束暂停时：分享过则解除限制，否则保持暂停
    private void checkFreePlayback() {
        if (playerView == null) {
            return;
        }
        // Does nothing unless the free-time limit has paused playback.
        if (isPausedForAd) {
            if (ActivityShare.hasShared()) {
                // The same steps as MovieFreeEvent type 3, except that playback is not resumed
                // here.
                playerView.setFreeTime(-1L);
                PlayerExtraView.showFreeState(extraView, 2, drama);
                ToastUtil.show("您可以继续观看啦");
                FreeWatchHelper.markFree(drama);
                isPausedForAd = false;
            } else {
                // Without a share the player is paused again, so onResume cannot restart it past
                // the limit.
                playerView.pause();
            }
        }
    }

    private void updateCoverBackground() {
        String cover = this.coverUrl;
        // The explicit cover wins; the drama thumbnail is used only when that cover is empty.
        if (TextUtils.isEmpty(cover) && drama != null && drama.getCoverImage() != null) {
            cover = drama.getCoverImage().getThumbnailPath();
        }
        Log.d(TAG, "updateCoverBackground:  coverUrl=" + cover);
        if (playerView != null && !TextUtils.isEmpty(cover)) {
            playerView.getNormalController().setCoverUrl(cover);
        }
    }

    private void reloadPlayer() {
        // Shown when URL resolution fails, after the delay given to loadVideoWithRetry.
        playerView.showLoadFailed();
    }

    private void onRetryClick(View view) {
        // The retry is reported together with the drama name, so drama must be loaded.
        playerView.retry();
        PageStatsReporter.instance.report("播放重试", drama.getName());
    }

    protected void loadVideoWithRetry(DramaVideosBean item, long delayMs) {
        if (item == null) return;
        // A resolve still pending for an earlier episode is cancelled before currentVideo changes.
        if (playSubscription != null) {
            playSubscription.cancel();
        }
        currentVideo = item;
        // Cleared before startPlayback shows the loading state, then replaced by the callback for
        // this request.
        playCallback = null;
        // startPlayback reads drama and currentVideo, so both must be set before this call.
        startPlayback();
        playCallback = new ResolveCallback() {
            @Override
            public void onSubscribe(Subscription subscription) {
                // Kept so the next call, or onPause on finishing, can cancel this request.
                playSubscription = subscription;
            }

            @Override
            public void onResolved(ResolvedPlayInfo info) {
                // The result is played on the UI thread, since it changes player views.
                MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        playResolvedUrl(info);
                    }
                });
            }

            @Override
            public void onFailed() {
                if (playerView == null) return;
                // Example: with the 2000 ms retry delay, a failed resolve shows the failed state
                // two seconds later; playEpisode passes 0.
                playerView.postDelayed(new Runnable() {
                    public void run() {
                        reloadPlayer();
                    }
                }, delayMs);
            }
        };
        // Resolution is chosen by the episode's source and path, and the result arrives through
        // the callback above.
        PlayUrlResolver.resolve(item.getSource(), item.getPath(), playCallback);
    }

    private void showSourceDialog(View view) {
        SourceSelectDialog dialog = new SourceSelectDialog(getContext());
        dialog.setData(drama, currentVideo);
        // The selected source is posted as an event, not applied here, so the source handler does
        // the switch.
        dialog.setOnSourceSelectedListener(v -> postSourceSelectEvent(v));
        dialog.show();
        // Needs drama, because the report uses its name.
        PageStatsReporter.instance.report("换播放源", drama.getName());
    }

    private void onDanmuInputResult(int which, Object data) {
        // Only the result code is passed on; the extra data is not used.
        if (playerViews.commentPager != null) {
            playerViews.commentPager.handleCommentResult(which);
        }
    }

    private static void postSourceSelectEvent(SourceListView.SourceItem item) {
        // Type 4 is one of the types for which onPlayerSourceSelectedEvent also updates the lists
        // and cards.
        SourceSelectedEvent event = new SourceSelectedEvent(item.source, 4);
        EventBus.getDefault().post(event);
    }

    /**
     * Finds the current video by equals and posts the next one, wrapping from the last back to the
     * first; type 5 makes the episode list update its selection. At the end of an episode (atEnd)
     * the last episode of its source has no next one, so playback stays stopped.
     */
    private void playNextEpisode(boolean atEnd) {
        if (drama == null || currentVideo == null) {
            return;
        }
        List<DramaVideosBean> videosBeans = drama.getVideos();
        if (videosBeans != null) {
            for (int i = 0; i < videosBeans.size(); i++) {
                DramaVideosBean videosBean = videosBeans.get(i);
                if (currentVideo.equals(videosBean)) {
                    // Example: with episodes [A1, A2, B1] and A2 playing, atEnd stops because B1
                    // is from another source; a manual next from A2 posts B1, and from B1 wraps to
                    // A1.
                    if (atEnd && (i + 1 == videosBeans.size() || !videosBean.getSource().equals(videosBeans.get(i + 1).getSource()))) {
                        break;
                    }
                    if (i + 1 < videosBeans.size()) {
                        videosBean = videosBeans.get(i + 1);
                    } else {
                        videosBean = videosBeans.get(0);
                    }
                    EventBus.getDefault().post(new VideoSelectedEvent(videosBean, 5));
                    break;
                }
            }
        }
    }

    private void requestDramaDetail(int dramaId, boolean updateUI) {
        // Only one detail request is active at a time; an older one is cancelled.
        if (detailSubscription != null) {
            detailSubscription.cancel();
        }
        HashMap<String, String> querys = new HashMap<>();
        querys.put("id", String.valueOf(dramaId));
        // The request runs on an IO thread and its results come back on the main thread.
        RoomApi.getInstance().getDetail(querys)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onError(Throwable th) {
                        th.printStackTrace();
                        // Errors show the load-error state before the base callback handles them.
                        showLoadError();
                        return super.onError(th);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult apiResult) throws Throwable {
                        if (apiResult == null) {
                            throw new BaseException("获取影片详情出错！");
                        }
                        if (ApiResultChecker.isSuccess((int) apiResult.getCode())) {
                            // The response is parsed and merged with downloads (with source
                            // parsing); updateUI becomes autoPlay in onDramaLoaded.
                            DramaBean bean = ColorfulHeaderHelper.parseDrama(apiResult.getData());
                            bean = mergeDownloads(bean, true);
                            onDramaLoaded(bean, updateUI);
                            // The loaded flag uses the fragment's stored dramaId, not the
                            // parameter.
                            DramaStateStore.setDetailLoaded(PlayerDetailFragment.this.dramaId, true);
                        } else {
                            showLoadError();
                            // Code 500 shows a fixed error string; other failing codes show the
                            // server message only when it is not empty.
                            if (apiResult.getCode() == 500L) {
                                MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
                                    public void run() {
                                        ToastUtil.show(R.string.error_get_detail);
                                    }
                                });
                            } else {
                                if (!TextUtils.isEmpty(apiResult.getMsg())) {
                                    ToastUtil.show(apiResult.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Stored after the base class so cancellation reaches this request.
                        detailSubscription = s;
                    }
                });
    }

    private void bindControllerViews() {
        // feedbackButton is later bound to the drama in refreshAdaptersForDrama, so this lookup
        // must happen first.
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);
        // The play-core, retry and change-source buttons are wired to this fragment's handlers.
        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(v -> showPlayCoreDialog(v));
        retryButton.setOnClickListener(v -> onRetryClick(v));
        changeSourceButton.setOnClickListener(v -> showSourceDialog(v));
    }

    private void updateControllerInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        // Every controller created so far is updated, including one not on screen, and its
        // progress is reset to zero.
        if (landscapeController != null) {
            landscapeController.setMovieInfo(drama, currentVideo);
            landscapeController.updateProgress(0.0F, 0.0F, 0L);
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(drama, currentVideo);
            portraitController.updateProgress(0.0F, 0.0F, 0L);
        }
    }

    @Override
    public void setPlayerView(MaxVideoPlayerView view) {
        this.playerView = view;
        // 根据上次保存的屏幕类型初始化控制器
        int oldScreenType = ConfigRepository.getInstance().getInt("SCREEN_TYPE", ScreenType.MIN_SCREEN_PORTRAIT.getType());
        ScreenType screenType = ScreenType.MIN_SCREEN_PORTRAIT;
        if (oldScreenType == ScreenType.FULL_SCREEN_LANDSCAPE.getType()) {
            screenType = ScreenType.FULL_SCREEN_LANDSCAPE;
        }
        Logger.i(TAG, "setupPlayer mScreenType=" + screenType);
        // State 0 only forwards the type, so no full-screen controller is swapped in yet; this
        // call also returns early for a null view.
        setupController(0, screenType);
        if (playerView != null) {
            bindControllerViews();
            // The fragment receives status and player callbacks itself, and the shared controller
            // listener receives the control events.
            playerView.setOnPlayerStatusListener(this);
            playerView.setOnControllerListener(controlListener);
            playerView.setOnPlayerListener(this);
        }
    }

    @Override
    public void setPlayerExtraView(PlayerExtraView view) {
        // A null argument keeps the earlier extra view.
        if (view == null) {
            return;
        }
        extraView = view;
    }

    @Override
    public void setControllerVisible(boolean isVisible) {
        isInteractive = isVisible;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        // The back press is handled in this order: the image preview, then the first open drawer
        // (main, comment, episode), then landscape full screen. Only when none of these applies
        // does it return false.
        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }

        if (playerViews.drawerLayout.getVisibility() == View.VISIBLE) {
            if (playerViews.mainDrawer.getState() == DrawerView.STATE.UP) {
                // The drawer container is hidden only after the close animation ends.
                playerViews.mainDrawer.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerViews.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            } else if (playerViews.commentDrawer.getState() == DrawerView.STATE.UP) {
                playerViews.commentDrawer.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerViews.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            } else if (playerViews.episodeDrawer.getState() == DrawerView.STATE.UP) {
                playerViews.episodeDrawer.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerViews.drawerLayout.setVisibility(View.GONE);
                    }
                });
                return true;
            }
        }

        // In landscape the back press leaves full screen instead of leaving the page.
        if(playerView!=null && playerView.getController().getOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            playerView.getPlayerAdapter().exitFullScreen(null);
            return true;
        }


        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event) {
        // The comment is bound before the drawer opens, so the detail shows when the drawer
        // appears.
        if (event.show) {
            playerViews.drawerLayout.setVisibility(View.VISIBLE);
            playerViews.commentLayout.bindComment(new CardItem(event.comment));
            playerViews.commentDrawer.open(null);
        } else {
            playerViews.commentDrawer.close(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(View view) {
                    playerViews.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered at the start of onDestroy, so the handlers below are
        // active for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(VideoSelectedEvent event) {
        DramaVideosBean videosBean = event.video;
        if (videosBean == null) {
            return;
        }

        Log.d(TAG, "面板选集选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        // switchVideo ignores an episode whose path matches the current one, but the list
        // selection below still runs.
        switchVideo(videosBean);
        int eventType = event.getType();
        // Types 1 to 5 also move the episode list selection; type 5 comes from playNextEpisode.
        if (eventType == 1 || eventType == 2 || eventType == 3 || eventType == 4 || eventType == 5) {
            playerViews.episodeList.setVideoItemSelect(videosBean);
            playerViews.episodeList.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(SourceSelectedEvent event) {
        // The episode is looked up in the episode list by source; nothing happens if the list has
        // none for it.
        DramaVideosBean videosBean = playerViews.episodeList.findVideo(event.source);
        if (videosBean == null) {
            return;
        }

        Log.d(TAG, "面板播放源选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        switchVideo(videosBean);
        int eventType = event.getType();
        // Only types 1, 3 and 4 update the source list, the episode list and the more-episodes card.
        if (eventType == 1 || eventType == 3 || eventType == 4) {
            playerViews.sourceAdapter.setSelectedVideo(videosBean);
            playerViews.episodeList.setVideoItemSelect(videosBean);
            playerViews.episodeList.refresh();
            playerViews.moreEpisodeCard.selectVideo(videosBean);
        }
    }

    private DramaBean mergeDownloads(DramaBean bean, boolean parseSource) {
        try {
            // Only the server path parses sources here; the local path relies on what the history
            // helper already parsed.
            if (parseSource) {
                bean.parseVideoSource();
            }
            if (currentVideo == null) {
                // If no episode is chosen yet, the last played one for this drama is looked up in
                // the bean.
                currentVideo = DramaHelper.findVideo(bean, PlayHistoryHelper.getLastPlayed(bean.getId()));
            }
            // 已下载的视频改用本地文件路径
            List<DownloadEntity> downloadInfo = AriaDownloadHandler.getInstance().getCompletedList();
            if (downloadInfo != null && !downloadInfo.isEmpty()) {
                for (DownloadEntity entity : downloadInfo) {
                    // Each finished download stores a drama as JSON, and its first episode's path
                    // identifies which episode was downloaded.
                    DramaVideosBean downloadVideo = JsonUtil.getInstance().fromJson(entity.getStr(), DramaBean.class).getVideos().get(0);
                    for (DramaVideosBean videos : bean.getVideos()) {
                        // Example: a download whose stored path matches the episode's path marks
                        // that episode as downloaded and replaces its path with the local file
                        // path, so later playback takes playLocalVideo.
                        if (downloadVideo.getPath().equals(videos.getPath())) {
                            videos.setHasDownload(true);
                            videos.setPath(entity.getFilePath());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the merge is logged and skipped, so the tree parsing and path filling
            // below still run.
            e.printStackTrace();
        }
        bean.parseVideoTree();
        fillEmptyPaths(bean);
        return bean;
    }

    private void playLocalVideo(DramaVideosBean bean) {
        if (playerView == null || bean == null) {
            return;
        }
        try {
            float speed = PlayerSettings.getInstance().getSpeed();
            // The saved speed is applied before playback; any failure is ignored.
            getPlayerView().getPlayerAdapter().setSpeed(speed);
        } catch (Exception e) {
        }
        // This also makes the given episode currentVideo, and the path below is read from there.
        bindDanmuConfig(bean);
        PlayerExtraView.setPlayState(extraView, false);
        playerView.pause();
        // A new listener replaces the previous one; onPlayStarted runs once the file is prepared
        // and performs the seek.
        playerView.setPlayerListener(new PlayerListener() {
            @Override
            public void onPrepared(String path) {
                onPlayStarted();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        playerView.playPath(currentVideo.getPath());
    }

    private void playResolvedUrl(ResolvedPlayInfo resolved) {
        // A result that arrives after the episode has been cleared is dropped.
        if (playerView == null || currentVideo == null) {
            return;
        }
        try {
            //设置倍速播放
            float speed = PlayerSettings.getInstance().getSpeed();
            getPlayerView().getPlayerAdapter().setSpeed(speed);
        } catch (Exception e) {
        }
        bindDanmuConfig(currentVideo);
        PlayerExtraView.setPlayState(extraView, false);
        playerView.pause();
        // Headers from the resolver are set before playback so the request carries them.
        playerView.setPlayerHeaders(resolved.headers);
        playerView.setPlayerListener(new PlayerListener() {
            @Override
            public void onPrepared(String path) {
                onPlayStarted();
            }
        });
        Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
        Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + resolved.getParseUrl());
        // The parsed URL is used when present; otherwise the episode's own path is played.
        playerView.playResolved(resolved, !TextUtils.isEmpty(resolved.getParseUrl()) ? resolved.getParseUrl() : currentVideo.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieDetailEvent(MovieDetailEvent event) {
        if (event.show) {
            playerViews.drawerLayout.setVisibility(View.VISIBLE);
            // The container becomes visible before the drawer opens and is hidden after it closes.
            playerViews.mainDrawer.open(null);
        } else {
            playerViews.mainDrawer.close(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(View view) {
                    playerViews.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.show) {
            playerViews.drawerLayout.setVisibility(View.VISIBLE);
            // The card gets fresh data and the current episode each time it opens, so it reflects
            // switches made since the drama loaded.
            playerViews.moreEpisodeCard.setData(new CardItem(drama));
            playerViews.moreEpisodeCard.setCurrentVideo(getCurrentVideo());
            playerViews.episodeDrawer.open(null);
        } else {
            playerViews.episodeDrawer.close(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(View view) {
                    playerViews.drawerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieFreeEvent(MovieFreeEvent event) {
        // Only type 3 lifts the free-time limit; any other type is ignored.
        if (event.type == 3) {
            playerView.setFreeTime(-1L);
            playerView.resume();
            PlayerExtraView.showFreeState(extraView, 2, drama);
            isPausedForAd = false;
            FreeWatchHelper.markFree(drama);
            ToastUtil.show("您可以继续观看啦");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            // Playback always pauses when the page pauses.
            playerView.pause();
        }
        // Requests and the queued history task are cancelled only when the activity is finishing,
        // so a temporary pause leaves them running.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (detailSubscription != null) {
                detailSubscription.cancel();
            }
            if (playSubscription != null) {
                playSubscription.cancel();
            }
            if (loadTask != null) {
                ThreadExecutor.getInstance().remove(loadTask);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.pause();
        }
        // Saved after pausing so the stored position matches where playback stopped; playbackStarted is
        // then cleared for the next save.
        saveWatchRecord();
        playbackStarted = false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy .... ");
        // Unregistered first, so no event handler runs against a destroyed player.
        EventBus.getDefault().unregister(this);
        // The player is stopped before it is destroyed and set to null, which makes the null
        // checks elsewhere return early afterwards.
        stopPlayer();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }
        if (playCallback != null) {
            playCallback = null;
        }
        // The chat session is released together with the page.
        ChatSessionManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 浮层隐藏时才恢复播放
        if(extraView.viewHolder.overlayView.getVisibility() == View.GONE){
            // Playback is not resumed while a pause ad is shown; the system UI and free-time check
            // are applied either way.
            if (!isFlowAdShown) {
                if (playerView != null) {
                    playerView.resume();
                }
            }
            SystemUiHelper.apply(getActivity());
            checkFreePlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDLNAEvent(DlnaEvent event) {
        // State 0 pauses local playback, shows the DLNA view, completes the cast task and reports
        // it; state 2 hides the view; any other state is ignored.
        if (event.state == 0) {
            pausePlayer();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDramaDownloadEvent(DramaDownloadEvent event) {
        // Needs drama and currentVideo for the download path lookup.
        Context context = getContext();
        // The episode is fetched from the drama's direct download path.
        DownloadNavigator.startDownload(context, drama, currentVideo,
                DramaHelper.findDownloadPath(drama, currentVideo));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSpeedSelectedEvent(PlaySpeedEvent event) {
        //设置倍速播放
        getPlayerView().getPlayer().setPlaySpeed(event.speed);
        getPlayerView().getPlayerAdapter().setSpeed(event.speed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDanmuInputViewEvent(ShowDanmuInputEvent event) {
        // Danmu input needs a loaded drama and episode.
        if (drama == null || currentVideo == null) {
            return;
        }
        // Type 1 input is opened for the current episode, and its result code goes to the comment
        // pager.
        DanmuInputHelper.showInput(getContext(), 1, currentVideo, drama.getName(), (which, data) -> onDanmuInputResult(which, data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowImagePreviewsEvent(ImagePreviewEvent event) {
        // The context is cast to Activity to host the preview over the state layout.
        PreviewImageView.Companion.show((Activity) getContext(), event.images, playerViews.stateLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        switch (event.type) {
            // 选集
            case 0:
                // The episode and source menus read currentVideo, so it must be set before those
                // types are posted.
                Log.d(TAG, "全屏选集弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeMenuListDialog.showDialog(getFragmentManager(), drama, currentVideo);
                break;
            // 播放源
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeSourceMenuListDialog.showDialog(getFragmentManager(), drama, currentVideo);
                break;
            // 倍速
            case 2:
                PlaySpeedMenuDialog.showDialog(getFragmentManager());
                break;
            // 跳过头尾
            case 6:
                SkipHeadTailMenuListDialog.showDialog(getFragmentManager());
                break;
            // 下一集
            case 5:
                // Manual next is not limited to one source and wraps from the last episode to the
                // first.
                playNextEpisode(false);
                break;
            // 弹幕设置
            case 7:
                DanmuSettingDialog.showDialog(getFragmentManager());
                break;
            case 4:
                // Type 4 opens the auto-close menu; unknown types are ignored.
                showAutoCloseMenu();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputDanmuEvent(DanmuInputEvent event) {
        // Playback pauses while the danmu input is open and resumes when it closes.
        if (event.closed) {
            playerView.resume();
        } else {
            playerView.pause();
        }
    }

    private void refreshEpisodeList() {
        // Guards against a refresh that arrives before the views exist.
        if (playerViews != null && playerViews.episodeList != null) {
            playerViews.episodeList.refresh();
        }
    }

    private void scheduleEpisodeRefresh() {
        // Posted to the UI thread because it can be scheduled from the delayed callback in
        // onPlayerCreated.
        MainThreadPoster.getInstance().runOnUiThread(() -> refreshEpisodeList());
    }

    private void switchVideo(DramaVideosBean newPlay) {
        if (playerView == null) {
            return;
        }

        // Example: choosing an episode whose path equals the current one keeps playback running; a
        // different path stops and resets the player first.
        if (currentVideo != null && newPlay.getPath().equals(currentVideo.getPath())) {
            return;
        }
        playerView.stop();
        playerView.resetPlayer();
        playerViews.infoCard.setVideoPath(newPlay);
        // Set before playback starts, so the info card, comment pager and playback methods all see
        // the new episode.
        currentVideo = newPlay;
        playerViews.commentPager.setVideos(newPlay);
        // Downloaded episodes play from their file; others go through URL resolution.
        if (newPlay.isHasDownload()) {
            playLocalVideo(newPlay);
        } else {
            playEpisode(newPlay);
        }
    }

    private void showToast(String toast) {
        // No toast while auto-close is active, and none while the episode list is off screen.
        if (isAutoCloseActive()) {
            return;
        } else {
            if (playerViews.episodeList.isShownOnScreen()) {
                ToastUtil.show(toast);
            }
        }
    }

    public void startPlayback() {
        if (playerView == null) {
            return;
        }
        // Requires drama and currentVideo, which are read without null checks.
        updateVideoInfo(drama, currentVideo);
        updateControllerInfo();
        // Player settings store the drama id as a string and the current source, in both its
        // display and raw forms.
        PlayerSettings.getInstance().setDramaId(drama.getId() + "");
        PlayerSettings.getInstance().setSource(currentVideo.getSourceCn(), currentVideo.getSource());
        // The controller leaves any error state and shows loading and the cover until the player
        // is prepared.
        playerView.getController().setErrorVisibility(false, 0);
        playerView.getController().setLoadingVisibility(true);
        playerView.getController().setPlayerCoverVisibility(true);
        updateCoverBackground();
        playerView.getController().startLoading();
    }

    public void onPlayStarted() {
        if (playerView == null) {
            return;
        }
        String path = getCurrentPath();
        if (drama != null)
            PageStatsReporter.instance.report("播放事件", drama.getName());
        // The position is read again for the current path, so a switch to another episode uses its
        // own saved position.
        historyPosition = PlayHistoryHelper.getPlayPosition(dramaId, path);
        seekPosition = Math.max(historyPosition, 0);
        if (playerView.isCasting()) {
            ICastProvider castProvider = (ICastProvider) ProviderManager.getInstance().getProvider(ICastProvider.class);
            if (castProvider != null) {
                // When casting, the cast target plays the current URL and seeks to the saved
                // position; skip-head is not applied.
                castProvider.play(playerView.getCurrentPlayUrl(), drama.getName(), null);
                castProvider.seek((seekPosition), null);
            }
        } else {
            playerView.startPlay();
            int skipHeadTime = PlayerSettings.getInstance().getSkipHead();

            Log.e(TAG, "mCurrVideoSeek:" + seekPosition);
            Log.e(TAG, "skipHead:" + skipHeadTime);

            // Example with skip-head 90: a saved 300 seeks to 300 with a resume toast, and a saved
            // 60 or no position seeks to 90 with a skip toast. With skip-head 0 and no saved
            // position nothing seeks.
            if (seekPosition > 0 && seekPosition > skipHeadTime) {
                // seekPosition is multiplied by 1000 for formatMillis, so it is treated as seconds
                // here.
                ToastUtil.show("上次播放到" + TimeFormatter.formatMillis(seekPosition * 1000));
                if (currentVideo != null) {
                    currentVideo.setCurTime(seekPosition);
                }
                playerView.seekTo(seekPosition);
            } else if (skipHeadTime > 0) {
                ToastUtil.show("已为你跳过" + TimeFormatter.formatSeconds(skipHeadTime));
                if (currentVideo != null) {
                    currentVideo.setCurTime(skipHeadTime);
                }
                playerView.seekTo(skipHeadTime);
            }
        }
    }

    private void refreshAdaptersForDrama(DramaBean dramaBean, DramaVideosBean videoBean) throws BaseException {
        // The source adapter is bound first, because the selected position and source read below
        // come from it.
        playerViews.sourceAdapter.bindDrama(dramaBean);
        playerViews.sourceAdapter.setSelectedVideo(videoBean);
        int sourceIndex = playerViews.sourceAdapter.getSelectedPosition();
        try {
            // Scrolls to two items before the selection so the selected source is not at the edge;
            // a failing scroll is only logged.
            playerViews.sourceRecycler.scrollToPosition(sourceIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        playerViews.detailCard.setData(new CardItem(dramaBean));
        playerViews.infoCard.setData(new CardItem(dramaBean));
        playerViews.infoCard.setVideoPath(videoBean);
        VideoSourceData sourceData = playerViews.sourceAdapter.getSelectedSource();
        playerViews.episodeList.setDrama(dramaBean, sourceIndex);
        playerViews.episodeList.setVideoItemSelect(videoBean);
        if (sourceData != null) {
            // The episode count is set only when the adapter has a selected source.
            playerViews.episodeList.setEpisodeCount(sourceData.getEpisodeCount(), dramaBean);
        }
        playerViews.tagsCard.setData(new CardItem(dramaBean));
        playerViews.commentPager.bind(dramaBean, videoBean); //评论页
        // Checked after the cards are bound, so a drama with no episodes still shows its details
        // but skips the feedback binding and refresh, and the caller's catch ends the update.
        if (dramaBean.getVideos() == null || dramaBean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }
        feedbackButton.bindMovie(dramaBean.getId(), dramaBean.getName());
        playerViews.episodeList.refresh();
    }

    public void pausePlayer() {
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    public void stopPlayer() {
        if (playerView == null) {
            return;
        }
        // Paused before stopping, through pausePlayer's own null guard.
        pausePlayer();
        playerView.stop();
    }

    public void playEpisode(DramaVideosBean videosBean) {
        // Plays with no delay before the failed state; retryPlayback uses 2000 ms.
        loadVideoWithRetry(videosBean, 0L);
    }

    public void updateVideoInfo(DramaBean dramaBean, DramaVideosBean videoBean) {
        Log.e(TAG, "updatVideoInfo:" + videoBean);
        if (playerView == null) {
            return;
        }
        playerView.getNormalController().setVideoName(VideoNameFormatter.format(dramaBean, videoBean));
        // The title is set and the progress reset for each new episode.
        playerView.getNormalController().updateProgress(0.0F, 0.0F, 0L);
    }

    @Override
    public void setSeekPosition(int toSeek) {
        // onPlayStarted recomputes seekPosition from history, so a value set here is replaced when
        // the next episode is prepared.
        seekPosition = toSeek;
    }

    /**
     * Holds the page's views: most come from the fragment layout, while the detail and comment
     * pagers are built in code and the info, episode, tag and source views come from the detail
     * pager's header.
     */
    static class PlayerViews {
        MovieDetailCardImpl detailCard;
        DrawerView mainDrawer;
        FrameLayout drawerLayout;
        StatefulLayout stateLayout;
        DrawerView commentDrawer;
        CommentDetailLayout commentLayout;
        DanmuCommentView danmuView;
        MovieHostLayout hostLayout;
        DrawerView episodeDrawer;
        MoreEpisodeCardImpl moreEpisodeCard;
        MovieDetailPager detailPager;
        MovieCommentPager commentPager;
        MovieInfoCardImpl infoCard;
        EpisodeListLayout episodeList;
        MovieTagsCardImpl tagsCard;
        RecyclerView sourceRecycler;
        PlayerSourceListAdapter sourceAdapter;

        PlayerViews(BaseFragment fragment, View view) {
            detailCard = view.findViewById(R.id.movie_detail_card);
            mainDrawer = view.findViewById(R.id.drawer_view);
            drawerLayout = view.findViewById(R.id.layout_drawer);
            stateLayout = view.findViewById(R.id.layout_content_state);
            commentDrawer = view.findViewById(R.id.drawer_comment_view);
            commentLayout = view.findViewById(R.id.comment_detail_layout);
            danmuView = view.findViewById(R.id.danmu_comment_view);
            hostLayout = view.findViewById(R.id.movie_host_layout);
            episodeDrawer = view.findViewById(R.id.drawer_more_episode);
            moreEpisodeCard = view.findViewById(R.id.more_episode_card);
            detailPager = new MovieDetailPager(fragment.getContext());
            commentPager = new MovieCommentPager(fragment.getContext());
            infoCard = detailPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeList = detailPager.getHeaderLayout().findViewById(R.id.movie_episode_card);
            tagsCard = detailPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecycler = detailPager.getHeaderLayout().findViewById(R.id.source_recycler_view);
            LinearLayoutManager manager = new LinearLayoutManager(fragment.getContext());
            // The source list scrolls horizontally.
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecycler.setLayoutManager(manager);
            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecycler.setAdapter(sourceAdapter);
            detailPager.setPagerTag(new PagerTag("视频", 0));
            commentPager.setPagerTag(new PagerTag("评论", 0));
            // The comment pager gets the host layout before the pagers are attached to it.
            commentPager.setHostLayout(hostLayout);
            List list = new ArrayList<>();
            list.add(detailPager);
            list.add(commentPager);
            // Attaching is posted to the view, so the host receives the detail pager first and the
            // comment pager second after the constructor returns.
            view.post(() -> attachPagers(list));
        }

        private void attachPagers(List list) {
            hostLayout.setPagers(list);
        }
    }
}
