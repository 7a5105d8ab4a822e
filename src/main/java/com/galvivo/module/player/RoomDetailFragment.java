/*
 * Runs a shared watch-room player screen. It loads the room, then the drama detail, resolves a
 * playable address for the chosen episode and plays it, while keeping viewers in step with the
 * room creator. Room data flows from RoomInfoEvent to loadRoomInfo, then bindRoomVideo, loadMovie,
 * requestMovieDetail and updateMovieInfo, and finally playVideo; remote control messages arrive as
 * sticky VideoInfoEvent. The creator's play, pause and seek go out through syncPlaybackState,
 * while audience members get positions applied by restorePlaybackProgress or parked in the pending
 * fields until total length is known. drama, currentVideo, playerView and playerLayouts are shared
 * state that setPlayerView and onInitView must fill before the event handlers use them.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.base.model.proto.UserProto;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.CommentDetailLayout;
import com.galvivo.card.MoreEpisodeCardImpl;
import com.galvivo.card.MovieDetailCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.engineer.DebugLog;
import com.galvivo.exception.BaseException;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.module.player.menus.DanmuSettingDialog;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.module.player.menus.EpisodeSourceMenuListDialog;
import com.galvivo.module.player.menus.PlaySpeedMenuDialog;
import com.galvivo.module.player.menus.SkipHeadTailMenuListDialog;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.ControllerListener;
import com.galvivo.module.player.player.PlayerControllerLayoutForLandscape;
import com.galvivo.module.player.player.PlayerControllerLayoutForPortrait;
import com.galvivo.module.room.detail.RoomDetailChatLayout;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CorePlayer;
import com.galvivo.player.PlayerListener;
import com.galvivo.player.ScreenType;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.user.UserProvider;
import com.galvivo.views.FeedbackTextButton;
import com.galvivo.views.PreviewImageView;
import com.galvivo.views.PlayCoreDialog;
import com.galvivo.views.SourceSelectDialog;
import com.galvivo.views.SourceListView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtil;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import notify.DanmuConfigEvent;

import ad.remote.AdManager;

import global.config.GlobalConfigManager;

import logging.Logger;

import roomnav.RoomNavigator;

import playback.ResolvedPlayInfo;

import settings.PlayerSettings;

import roomstate.RoomStateHolder;

import roomevent.CommentStateEvent;
import roomevent.SyncRoomEvent;

import api.ApiResultChecker;
import net.ResponseCallback;
import api.RxSchedulers;

import api.RoomApi;

import roommanager.RoomManager;

import provider.ProviderManager;

import danmaku.DanmuConfig;

import eventbus.EventBus2;

import chatsession.ChatSessionManager;

import animator.AnimationEndListener;

import playerevent.UserInfoEvent;
import events.MoreEpisodeEvent;
import events.SourceSelectedEvent;
import playerevent.VideoInfoEvent;
import events.VideoSelectedEvent;
import event.ShowPlayerMenuEvent;
import playerevent.UserExitEvent;
import playerevent.RoomInfoEvent;
import playerevent.ReloadEvent;

import app.ad.ColorfulHeaderHelper;
import app.ad.GradientSkinHelper;
import helper.ResolveCallback;
import helper.VideoListHelper;
import helper.VideoNameFormatter;
import helper.PlayUrlResolver;

import threads.MainThreadPoster;
import threads.ThreadExecutor;

import util.ListUtils;
import json.JsonUtil;
import utils.TimeFormatter;

import prefs.DramaStateStore;
import cache.DramaCache;
import helper.DramaHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

/**
 * 房间播放页面
 */
public class RoomDetailFragment extends BasePlayerFragment {

    public static String TAG = "RoomDetailFragment";
    /**
     * Subscription of the play-address resolve now in flight; playVideoWithDelay cancels it before
     * starting another resolve, and onPause cancels it when the activity finishes, so an older
     * resolve stops delivering.
     */
    private Subscription loadSubscription;
    /**
     * Detail of the drama now shown; replaced only in updateMovieInfo, and compared there with the
     * incoming detail by isSourceCountChanged to decide whether the episode and source views are
     * rebuilt.
     */
    private DramaBean drama;

    /**
     * -1 until onVideoSelected or bindRoomVideo sets it; also copied as a string into
     * RoomManager's room id and used as the key when progress is saved or the detail is marked
     * loaded.
     */
    private int movieId = -1;
    /**
     * Cover address passed in by onVideoSelected; updateCoverBackground prefers it over the
     * drama's thumbnail.
     */
    private String coverUrl;

    /**
     * Null until setPlayerView and again after onDestroy, which is why most methods return early
     * when it is null.
     */
    private MaxVideoPlayerView playerView;
    private PlayerExtraView extraView;

    private FeedbackTextButton feedbackButton;
    private TextView changeSourceButton;
    private TextView retryButton;
    /**
     * Built in onInitView; event handlers and detail callbacks dereference it without a null
     * check.
     */
    private PlayerLayouts playerLayouts;

    /**
     * Callback of the latest resolve, replaced on each playVideoWithDelay and cleared in
     * onDestroy.
     */
    private ResolveCallback videoCallback;
    /**
     * Loaded lazily by isInPlayGroup from the global config; it stays null, and is fetched again
     * on the next call, while that config is missing.
     */
    private DanmuNetConfig danmuConfig;
    /**
     * Episode now playing or about to play; set by switchVideo, playVideoWithDelay, prepareDanmu
     * and updateMovieInfo, and kept by applyDetailAndPlay so a refreshed detail does not change
     * the episode.
     */
    private DramaVideosBean currentVideo;
    private boolean autoPlay = true;
    /**
     * Subscription of the detail request; requestMovieDetail cancels the previous one first, and
     * onPause cancels it when the activity finishes.
     */
    private Subscription subscription;

    /**
     * Taken from RoomStateHolder in startHeartbeat and replaced by loadRoomInfo; the retry button
     * in showLoadError reads its source, episode and progress, so it must be set by then.
     */
    private ChatRoomProto.ChatRoomVO chatRoom;
    /**
     * Created once by startHeartbeat; onDestroy cancels and clears it together with the task.
     */
    private Timer heartbeatTimer;//心跳定时器
    private TimerTask heartbeatTask; //心跳请求任务

    /**
     * Created only for audience members in loadRoomInfo and cancelled in onDestroy.
     */
    private Timer commentTimer;

    /**
     * Set by onSyncRoom; the next video_control message in onVideoInfoEvent then applies its
     * progress even when the progress is already known, and clears the flag.
     */
    private boolean needsSync; //是否需要同步

    /**
     * Full-screen controllers are created on first use and reused afterwards; their audience or
     * host mode is chosen once, when they are created.
     */
    private PlayerControllerLayoutForLandscape landscapeController;
    private PlayerControllerLayoutForPortrait portraitController;

    private boolean commentPending = true;

    private boolean firstBindPending = true;
    /**
     * Registered on the player in setPlayerView. Creator-side seek, play and pause are forwarded
     * to syncPlaybackState, while the per-tick progress callback handles the end of an episode
     * and, for audience members, applies deferred room progress.
     */
    public ControllerListener controllerListener = new ControllerListener() {
        @Override
        public boolean onProgressChanged(View view, int id, float progress) {
            // Only the creator broadcasts seeks. The 0..1 fraction is scaled by the controller's
            // totalTime: progress 0.25 with totalTime 1200 gives 300, which the log multiplies by
            // 1000 to format as milliseconds.
            if (!RoomStateHolder.getInstance().isAudience()) {
                long time = (long) (progress * (((PlayerControllerImpl) playerView.controllerView).totalTime));
                DebugLog.log(TAG, "onViewProgressChanged---- progress=" + TimeFormatter.formatMillis((int) (time * 1000L)));
                syncPlaybackState(isPlaying(), time);
            }
            return true;
        }

        @Override
        public boolean onCastClicked(View view) {
            DebugLog.log(TAG, "onViewCastClicked----");
            return false;
        }

        @Override
        public boolean onPlayClicked(View view) {
            // Passing 0 makes syncPlaybackState read the actual position from the player adapter.
            syncPlaybackState(true, 0L);
            return super.onPlayClicked(view);
        }

        @Override
        public boolean onPauseClicked(View view) {
            syncPlaybackState(false, 0L);
            // getResources throws when the fragment is not attached, so the pause ad is only
            // requested while it is added.
            if (RoomDetailFragment.this.isAdded()) {
                // 加载播放暂停广告
                AdManager.getInstance().loadPlayPauseAd(RoomDetailFragment.this.getActivity(), RoomDetailFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

            }
            return false;
        }

        @Override
        public boolean onSourceClicked(View view) {
            boolean isAudience = RoomStateHolder.getInstance().isAudience();
            // Audience members may not change source, so the click is consumed before the base
            // handling runs.
            if (isAudience) {
                return true;
            }
            // The pause ad is shown only when the player is not in the playing state at the moment
            // of the click.
            if (getPlayerView().getCorePlayer().getCurrentStatus() != CorePlayer.STATUS_PLAYING) {
                AdManager.getInstance().loadPlayPauseAd(RoomDetailFragment.this.getActivity(), RoomDetailFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }

            return super.onSourceClicked(view);
        }

        @Override
        public void onProgressChanged(float progress) {
            super.onProgressChanged(progress);
            if (null == playerView) {
                return;
            }
            try {
                // Keeps the current episode's position up to date on every tick.
                if (null != currentVideo && null != playerView.getPlayerAdapter()) {
                    currentVideo.setCurTime(playerView.getPlayerAdapter().getCurrentPlayPosition());
                }
                // With skip-tail set, playback stops once position plus skip-tail reaches the
                // duration; for example position 2310, skip-tail 90 and duration 2400 gives 2400
                // >= 2400, so it stops. Without skip-tail it stops at 99.95% of the fraction.
                if (PlayerSettings.getInstance().getSkipTail() > 0) {
                    if ((playerView.getPlayerAdapter().getCurrentPlayPosition() + PlayerSettings.getInstance().getSkipTail() >= playerView.getPlayerAdapter().getCurrentPlayDuration())) {
                        playerView.stop();
                        syncPlaybackState(false, 0L);
                        showToastIfVisible("正在为您跳过片尾，开始下一集");
                    }
                } else if ((progress) >= 0.9995f) {
                    playerView.stop();
                    syncPlaybackState(false, 0L);
                    showToastIfVisible("开始播放下一集");
                }
                // The creator saves progress on every tick with the last flag false, whereas
                // syncPlaybackState passes true.
                if (!RoomStateHolder.getInstance().isAudience()) {
                    RoomManager.getInstance().saveProgress(getContext(), movieId, playerView.getPlayerAdapter().getCurrentPlayPosition(), isPlaying(), false);
                } else {
                    // Audience: a room position parked while total length was unknown is applied
                    // on the first tick. The pause flag is copied first because
                    // restorePlaybackProgress resets all pending fields to -1.
                    if (pendingProgress > 0) {
                        int tempPlayFlag = pendingPauseFlag;
                        restorePlaybackProgress(pendingPauseFlag, pendingAdjustTime, pendingProgress);
                        if (tempPlayFlag == 1) {
                            Log.d(TAG, "处理 tempPlayFlag ......... ");
                            ((PlayerControllerImpl) playerView.controllerView).setSeekPosition(null, 1);
                        }
                    }
                }
                DebugLog.log("updateProgress", "progress=" + progress);
            } catch (Exception e) {
            }
        }

        @Override
        public void onSpeedChanged(int itemPosition) {
        }

        @Override
        public void onSpeedUpPressed(View view, boolean isSpedUp) {
            DebugLog.log(TAG, "onSpeedUpPressed---- isSpedUp=" + isSpedUp);
        }
    };
    /**
     * Last play state pushed to extraView; onPlayerStatusChanged compares against it so the view
     * is only updated on a change.
     */
    private boolean isPlayerPlaying = false;
    /**
     * Set to the adjust timestamp by restorePlaybackProgress.
     */
    private long pauseStartTime = -1;
    /**
     * -1 until the first restore; onVideoInfoEvent treats a negative value as "never synced" and
     * applies the incoming progress.
     */
    private long videoProgress = -1;

    // 总时长未知时缓存的同步进度
    private long pendingProgress = -1;
    /**
     * -1 in all three pending fields means nothing is waiting; restorePlaybackProgress resets
     * them.
     */
    private long pendingAdjustTime = -1;
    private int pendingPauseFlag = -1;
    /**
     * Written by onVideoInfoEvent only while total length is still unknown.
     */
    private int lastSyncProgress;

    private boolean noCommentsYet = false;
    /**
     * Kept so onPause can remove a still-queued load from the executor when the activity finishes.
     */
    private Runnable loadTask;

    /**
     * 刷新 集数显示,必须在ui线程中进行此操作
     */
    private void scheduleEpisodeRefresh() {
        // onPlayerCreated calls this 100 ms after the player is created.
        MainThreadPoster.getInstance().runOnUiThread(() -> refreshEpisodeList());
    }

    /**
     * 刷新 集数显示
     */
    private void refreshEpisodeList() {
        // Guards against a delayed refresh arriving before onInitView has built the layouts.
        if (playerLayouts != null && playerLayouts.episodeList != null) {
            playerLayouts.episodeList.refresh();
        }
    }

    /**
     * 源是否在弹幕配置的播放分组中
     */
    private boolean isInPlayGroup(String source) {
        // Fetched on demand; a missing config leaves the field null and is retried on the next
        // call.
        if (null == danmuConfig) {
            danmuConfig = GlobalConfigManager.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        }
        if (danmuConfig != null) {
            List<String> group = danmuConfig.getPlayGroup();
            if (group != null) {
                // Without a config or a play group no source qualifies, so collectDanmuUrls then
                // returns an empty list.
                return group.contains(source);
            }
        }

        return false;
    }

    /**
     * Entry point for episode, source and remote-control changes; it restarts playback only when
     * the target path differs.
     */
    private void switchVideo(DramaVideosBean video) {
        if (playerView == null) {
            return;
        }

        // Same path as the current episode means no restart, so repeated remote-control messages
        // for the same episode do not reload the player.
        if (currentVideo != null && video.getPath().equals(currentVideo.getPath())) {
            return;
        }

        // The old stream is stopped and the player reset before the new one is resolved.
        playerView.stop();

        playerView.resetPlayer();

        playerLayouts.movieInfoCard.setVideoPath(video);

        currentVideo = video;

        playVideo(video);
    }

    /**
     * 页面控件
     */
    static class PlayerLayouts {

        DrawerView drawerMain;
        DrawerView drawerMoreEpisode;
        FrameLayout drawerContainer;
        StatefulLayout contentState;
        DrawerView drawerComment;

        PlayerSourceListAdapter sourceAdapter;
        RecyclerView sourceRecycler;
        MoreEpisodeCardImpl moreEpisodeCard;
        MovieDetailCardImpl movieDetailCard;
        MovieInfoCardImpl movieInfoCard;
        EpisodeListLayout episodeList;
        MovieTagsCardImpl tagsCard;
        MovieRoomDetailPager headerPager;
        RoomDetailChatLayout chatLayout;
        TextView roomNumberText;

        CommentDetailLayout liveDetailLayout;

        PlayerLayouts(BaseFragment fragment, View root) {
            chatLayout = root.findViewById(R.id.room_detail_chat_layout);
            roomNumberText = root.findViewById(R.id.tv_room_number);

            movieDetailCard = root.findViewById(R.id.movie_detail_card);

            drawerMain = root.findViewById(R.id.drawer_view);

            drawerContainer = root.findViewById(R.id.layout_drawer);

            contentState = root.findViewById(R.id.layout_content_state);

            drawerComment = root.findViewById(R.id.drawer_comment_view);

            liveDetailLayout = root.findViewById(R.id.comment_detail_layout);

            drawerMoreEpisode = root.findViewById(R.id.drawer_more_episode);

            moreEpisodeCard = root.findViewById(R.id.more_episode_card);
            headerPager = new MovieRoomDetailPager(fragment.getContext());
            ((ViewGroup) chatLayout.getParent()).addView(headerPager);
            movieInfoCard = headerPager.getHeaderLayout().findViewById(R.id.movie_info_card);
            episodeList = headerPager.getHeaderLayout().findViewById(R.id.movie_episode_card);//选集显示卡片
            tagsCard = headerPager.getHeaderLayout().findViewById(R.id.movie_tag_card);
            sourceRecycler = headerPager.getHeaderLayout().findViewById(R.id.source_recycler_view);//播放源列表显示控件

            // Sources are shown as one horizontal row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecycler.setLayoutManager(linearLayoutManager);

            sourceAdapter = new PlayerSourceListAdapter(fragment.getContext());
            sourceRecycler.setAdapter(sourceAdapter);

            DebugLog.log(TAG, "mMovieCommentPager----222");
        }
    }

    /**
     * Reports not playing when no player is attached.
     */
    private boolean isPlaying() {
        if (playerView == null) {
            return false;
        }
        return playerView.getPlayer().isPlaying();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_detail_player;
    }

    @Override
    public DramaVideosBean getCurrentVideo() {
        return currentVideo;
    }

    @Override
    public BaseVideoPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Records the room's movie id and cover before loading; the id is also copied into
     * RoomManager's room id.
     */
    @Override
    public void onVideoSelected(int movieId, String coverUrl) {
        this.movieId = movieId;
        RoomManager.getInstance().roomId = String.valueOf(movieId);
        this.coverUrl = coverUrl;
        RoomStateHolder.getInstance().playFlag = "1";

    }

    @Override
    public void setupController(int state, ScreenType screenType) {
        if (playerView == null) {
            return;
        }
        if (state == 4) {
            if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
                if (landscapeController == null) {
                    landscapeController = new PlayerControllerLayoutForLandscape(getContext());
                    if (RoomStateHolder.getInstance().isAudience()) {
                        landscapeController.enterAudienceMode();
                        landscapeController.viewHolder.seekBar.setEnableSeek(false);
                    } else {
                        landscapeController.enterHostMode();
                    }
                }
                playerView.setCustomController(landscapeController);
            } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
                if (portraitController == null) {
                    portraitController = new PlayerControllerLayoutForPortrait(getContext());
                    if (RoomStateHolder.getInstance().isAudience()) {
                        portraitController.enterAudienceMode();
                        portraitController.viewHolder.seekBar.setEnableSeek(false);
                    } else {
                        portraitController.showRoomControls();
                    }
                }
                playerView.setCustomController(portraitController);
            }
        }
        playerView.setupController(state);
    }

    @Override
    public void onScreenTypeChanged(ScreenType screenType) {
        if (playerView == null) {
            return;
        }

        // Both cached controllers are reset before switching, so no leftover state shows in the
        // next orientation.
        if (landscapeController != null) {
            landscapeController.resetState();
        }

        if (portraitController != null) {
            portraitController.resetState();
        }

        if (screenType == ScreenType.FULL_SCREEN_LANDSCAPE) {
            // 全屏横屏控制UI

            setupController(4, ScreenType.FULL_SCREEN_LANDSCAPE);

            updateControllerMovieInfo();

            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.FULL_SCREEN_PORTRAIT) {
            // 全屏竖屏控制UI

            setupController(4, ScreenType.FULL_SCREEN_PORTRAIT);

            updateControllerMovieInfo();

            if (extraView != null) {
                extraView.setBackButtonVisibly(false);
            }
        } else if (screenType == ScreenType.MIN_SCREEN_PORTRAIT) {
            // 竖屏不立马显示控制栏

            setupController(0, ScreenType.MIN_SCREEN_PORTRAIT);

            if (extraView != null) {
                extraView.setBackButtonVisibly(true);
            }
        }
        // Buttons are looked up again and their listeners reattached after the controller change.
        bindControllerViews();

    }

    @Override
    public void onPlayerCreated() {
        super.onPlayerCreated();
        // The delayed call then hops to the UI thread through scheduleEpisodeRefresh before
        // refreshing.
        MainThreadPoster.getInstance().postDelayed(() -> scheduleEpisodeRefresh(), 100);
    }

    @Override
    public void onPlayerDetached() {
        // Collapses all three drawers when the player is detached.
        playerLayouts.drawerMain.collapse();
        playerLayouts.drawerComment.collapse();
        playerLayouts.drawerMoreEpisode.collapse();
    }

    private void updateControllerMovieInfo() {
        Log.e(TAG, "updateControllerMovieInfo:" + currentVideo);
        // Both cached controllers get the new titles, and their progress display is reset to zero.
        if (landscapeController != null) {
            landscapeController.setMovieInfo(drama, currentVideo);
            landscapeController.updateProgress(0, 0, 0);
        }
        if (portraitController != null) {
            portraitController.setMovieInfo(drama, currentVideo);
            portraitController.updateProgress(0, 0, 0);
        }
    }

    /**
     * Requires drama and currentVideo to be non-null, because both are dereferenced. It puts the
     * player in a loading state with the cover shown before a new address is resolved, and stores
     * the drama and source in PlayerSettings.
     */
    public void resetPlayerInfo() {
        if (playerView == null) {
            return;
        }

        updateVideoTitle(drama, currentVideo);

        updateControllerMovieInfo();

        PlayerSettings.getInstance().setDramaId("" + drama.getId());

        PlayerSettings.getInstance().setSource(currentVideo.getSourceCn(), currentVideo.getSource());

        playerView.getController().setErrorVisibility(false, 0);

        playerView.getController().setLoadingVisibility(true);

        playerView.getController().setPlayerCoverVisibility(true);

        updateCoverBackground();

        playerView.getController().startLoading();

    }

    private void updateCoverBackground() {
        // coverUrl wins; the drama's thumbnail is used only when it is empty, and nothing is set
        // when both are missing.
        String url = coverUrl;

        if (TextUtils.isEmpty(url)) {
            if (drama != null && drama.getCoverImage() != null) {
                url = drama.getCoverImage().getThumbnailPath();
            }
        }

        Log.d(TAG, "updateCoverBackground:  coverUrl=" + url);

        if (playerView != null && !TextUtils.isEmpty(url)) {
            playerView.getNormalController().setCoverUrl(url);
        }
    }

    /**
     * Called from the onPrepared listener set in playCurrentVideo; it reports the play event, then
     * starts playback.
     */
    public void onVideoPlayed() {
        if (playerView == null) {
            return;
        }
        if (drama != null) {
            PageStatsReporter.instance.report("播放事件", drama.getName());
        }
        playerView.startPlay();
    }

    public void pausePlayback() {
        if (playerView == null) {
            return;
        }
        playerView.pause();
    }

    public void playVideo(DramaVideosBean videosBean) {
        playVideoWithDelay(videosBean, 0);
    }

    /**
     * Cancels any earlier resolve, makes the video current, resets the player UI and resolves the
     * address. On success, playCurrentVideo runs on the UI thread; on failure, retryLoad shows the
     * failure after retryDelay. playVideo passes 0, and retryPlayback passes 2000, so a failed
     * retry shows its failure two seconds later.
     */
    protected void playVideoWithDelay(DramaVideosBean videosBean, final long retryDelay) {
        if (videosBean == null) {
            return;
        }
        if (loadSubscription != null) {
            loadSubscription.cancel();
        }
        currentVideo = videosBean;
        videoCallback = null;

        resetPlayerInfo();

        final String source = videosBean.getSource();
        String url = videosBean.getPath();
        videoCallback = new ResolveCallback() {
            @Override
            public void onResolved(ResolvedPlayInfo info) {
                MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playCurrentVideo(info);
                    }
                });
            }

            @Override
            public void onFailed() {
                // Skipped when the player was already released before the failure arrived.
                if (playerView == null) {
                    return;
                }
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryLoad();
                    }
                }, retryDelay);

            }

            @Override
            public void onSubscribe(Subscription s) {
                loadSubscription = s;
            }
        };
        PlayUrlResolver.resolve(source, url, videoCallback);

    }

    private void retryLoad() {
        playerView.showLoadFailed();
    }

    /**
     * Runs only while a player and a current video exist. Danmu is configured first, then the
     * player is paused, given the resolved headers and a prepare listener, and started with the
     * parse URL when it is non-empty or else the episode's own path.
     */
    private void playCurrentVideo(ResolvedPlayInfo info) {
        if (playerView != null && currentVideo != null) {
            prepareDanmu(currentVideo);
            PlayerExtraView.setPlayState(extraView, false);
            playerView.pause();
            playerView.setPlayerHeaders(info.headers);
            playerView.setPlayerListener(new PlayerListener() {
                @Override
                public void onPrepared(String path) {
                    onVideoPlayed();
                }
            });
            Log.d(TAG, "Video player setVideo videoId = " + drama.getId());
            Log.d(TAG, "Video player setVideo play path = " + currentVideo.getPath() + " , vodFrom = " + currentVideo.getSource() + ", parse url = " + info.getParseUrl());
            playerView.playResolved(info, !TextUtils.isEmpty(info.getParseUrl()) ? info.getParseUrl() : currentVideo.getPath());
            Log.d("lxcaa", "playCurrentVideo ......... ");
        }
    }

    // 配置当前视频的弹幕信息
    private void prepareDanmu(DramaVideosBean videosBean) {
        // Resets the episode's time to 0 and needs drama to be non-null for the drama name. The
        // shared danmu config is filled and applied before DanmuConfigEvent is posted, so
        // listeners see the new values.
        currentVideo = videosBean;
        videosBean.setCurTime(0);
        IDanmuManagerProvider provider = (IDanmuManagerProvider) ProviderManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if (provider != null) {
            DanmuConfig config = provider.getConfig();
            config.dramaId = videosBean.getDramaId();
            config.title = videosBean.getTitle();
            config.dramaName = drama.getName();
            config.episode = videosBean.getEpisode();
            config.playPaths = collectDanmuUrls(videosBean);
            config.apply();
            EventBus.getDefault().post(new DanmuConfigEvent());
        }
    }

    // 收集弹幕播放分组中同一集的地址，路径相同的排在最前
    private ArrayList<String> collectDanmuUrls(DramaVideosBean videosBean) {
        // For each source in the play group, the scan stops at the first item that has the same
        // path, which goes to the front, or the same episode number, which is appended. Example:
        // with the current episode 5 from source A, A yields its own path at index 0 and source
        // B's episode 5 follows it.
        ArrayList<String> urls = new ArrayList<>();
        List<VideoSourceData> sourceDataList = drama.getVideoSourceData();
        if (sourceDataList != null && !sourceDataList.isEmpty()) {
            for (VideoSourceData sourceData : sourceDataList) {
                if (sourceData == null || !isInPlayGroup(sourceData.getSource())) {
                    continue;
                }
                List<DramaVideosBean> videoList = sourceData.getVideoList();
                if (videoList != null) {
                    for (DramaVideosBean item : videoList) {
                        if (videosBean.getPath().equals(item.getPath())) {
                            urls.add(0, item.getPath());
                            break;
                        }
                        if (videosBean.getEpisode() == item.getEpisode()) {
                            urls.add(item.getPath());
                            break;
                        }
                    }
                }
            }
        }
        return urls;
    }

    /**
     * Pauses, then stops; onDestroy relies on this before it destroys the player.
     */
    public void stopPlayback() {
        if (playerView == null) {
            return;
        }

        pausePlayback();
        playerView.stop();

    }

    public void updateVideoTitle(DramaBean drama, DramaVideosBean videosBean) {

        Log.e(TAG, "updatVideoInfo:" + videosBean);

        if (null == playerView) {
            return;
        }

        // The title is built from the drama and episode, and the progress display on the normal
        // controller is reset.
        String title = VideoNameFormatter.format(drama, videosBean);
        playerView.getNormalController().setVideoName(title);

        playerView.getNormalController().updateProgress(0, 0, 0);
    }

    /**
     * The query runs on a background thread and is kept in loadTask so onPause can remove it. A
     * cached drama is prepared without re-parsing its sources, the matching video is looked up,
     * and loadMovie is then posted to the UI thread.
     */
    public void bindRoomVideo(int videoId, String source, int episode, long progress) {
        this.movieId = videoId;
        RoomManager.getInstance().roomId = String.valueOf(movieId);
        DebugLog.log(TAG, "bind processVideoData--showProgress--");
        ThreadExecutor.getInstance().execute(loadTask = () -> {
            DramaHelper.queryLocalHistory(videoId, (resolvedDrama, resolvedVideo, fromCache) -> {
                final DramaBean targetDrama;
                final DramaVideosBean selectedVideo;
                if (resolvedDrama != null) {
                    targetDrama = prepareDetail(resolvedDrama, false);
                    selectedVideo = DramaHelper.findVideo(targetDrama, source, episode);
                } else {
                    targetDrama = null;
                    selectedVideo = null;
                }
                MainThreadPoster.getInstance().runOnUiThread(() -> loadMovie(targetDrama, selectedVideo, videoId, source, episode));
                return null;
            });
        });

    }

    /**
     * A cached drama with a playable video (non-empty path and not the unknown-source label) is
     * shown and played at once, and the detail is then refreshed without autoplay. Otherwise the
     * detail is fetched with autoplay.
     */
    private void loadMovie(DramaBean targetDrama, DramaVideosBean selectedVideo, int videoId, String source, int episode) {

        Log.d(TAG, "loadMovie mDramaBean = " + targetDrama);

        if (targetDrama != null) {

            if (selectedVideo != null && !TextUtils.isEmpty(selectedVideo.getPath()) && !"未知源".equals(selectedVideo.getSource())) {

                updateMovieInfo(targetDrama, selectedVideo, true);
                requestMovieDetail(videoId, false, source, episode);
            } else {
                requestMovieDetail(videoId, true, source, episode);
            }

        } else {
            requestMovieDetail(videoId, true, source, episode);
        }
    }

    /**
     * Fetches the drama detail by id on the IO scheduler and handles the result on the main
     * thread; any earlier detail request is cancelled first.
     */
    private void requestMovieDetail(final int videoId, boolean autoPlay, String source, int episode) {
        if (subscription != null) {
            subscription.cancel();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(videoId));
        RoomApi.getInstance()
                .getDetail(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public boolean onError(Throwable e) {
                        e.printStackTrace();
                        // The error page appears only when there is nothing playable yet: no
                        // drama, no videos, or at most one video. Otherwise the current video
                        // keeps playing.
                        if (drama == null || drama.getVideos() == null || drama.getVideos().size() <= 1) {
                            // 当前无dramaBean显示的视频时才退出，否则继续显示视频
                            showLoadError();
                        }
                        return super.onError(e);
                    }

                    @Override
                    public void onSuccess(ApiResultProto.ApiResult response) throws Throwable {
                        if (response == null) {
                            throw new BaseException("获取影片详情出错！");
                        }

                        // On success the detail is parsed fully, handed to onDetailLoaded, and the
                        // movie is marked as having a loaded detail.
                        if (ApiResultChecker.isSuccess((int) response.getCode())) {
                            DramaBean responseDrama = ColorfulHeaderHelper.parseDrama(response.getData());

                            responseDrama = prepareDetail(responseDrama, true);

                            onDetailLoaded(responseDrama, autoPlay, source, episode);

                            DramaStateStore.setDetailLoaded(movieId, true);

                        } else {

                            // Only code 500 shows a toast; other failure codes show nothing.
                            if (response.getCode() == 500) {

                                MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(R.string.error_get_detail);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        subscription = s;
                    }
                });
    }

    // 将服务端的 dramabean 结构 转换为 本地的结构
    private DramaBean prepareDetail(DramaBean responseDrama, boolean updateTree) {

        if (updateTree) {
            try {
                responseDrama.parseVideoSource();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        responseDrama.parseVideoTree();

        fixVideoPaths(responseDrama);

        return responseDrama;
    }


    /**
     * Entries in the videos and downloads lists with a null or empty path get a non-empty
     * placeholder path.
     */
    private void fixVideoPaths(DramaBean bean) {
        ListUtils.forEach(bean.getVideos(), videoBean -> {
            ensureVideoPath(videoBean);
        });
        ListUtils.forEach(bean.getDownloads(), downloadsBean -> {
            ensureDownloadPath(downloadsBean);
        });
    }

    private static void ensureVideoPath(DramaVideosBean videoBean) {
        if (TextUtils.isEmpty(videoBean.getPath())) {
            videoBean.setPath("http://");
        }
    }

    private static void ensureDownloadPath(DramaVideosBean downloadsBean) {
        if (TextUtils.isEmpty(downloadsBean.getPath())) {
            downloadsBean.setPath("http://");
        }
    }

    /**
     * Caches the detail under its id, then applies it on the UI thread.
     */
    private void onDetailLoaded(DramaBean bean, boolean autoPlay, String source, int episode) {

        if (bean == null) {
            return;
        }

        // 记录当前更新的dramaBean
        DramaCache.getInstance().put(bean.getId(), bean, true);

        MainThreadPoster.getInstance().runOnUiThread(() -> applyDetailAndPlay(bean, source, episode, autoPlay));
    }

    /**
     * Keeps the episode already chosen, for example one playing from the cache. Otherwise it picks
     * the video for the room's source and episode, falling back to the default video. Any throw
     * switches the page to the error state.
     */
    private void applyDetailAndPlay(DramaBean responseDrama, String source, int episode, boolean autoPlay) {
        try {
            DramaVideosBean selectVideo = currentVideo;
            if (selectVideo == null) {
                selectVideo = DramaHelper.findVideo(responseDrama, source, episode);
                if (selectVideo == null) {
                    selectVideo = VideoListHelper.getDefaultVideo(responseDrama.getVideos());
                }
            }

            updateMovieInfo(responseDrama, selectVideo, autoPlay);

            playerLayouts.contentState.showContent();

        } catch (Throwable e) {
            showLoadError();
        }
    }

    /**
     * Shows the error page and makes its retry button reload the room's video from chatRoom's
     * source, episode and progress.
     */
    private void showLoadError() {

        MainThreadPoster.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerLayouts.contentState.showError(null);

                playerLayouts.contentState.findViewById(R.id.btn_retry).setOnClickListener(v -> {
                    bindRoomVideo(movieId, chatRoom.getPlaySource(), chatRoom.getVideoNum(), chatRoom.getVideoProgress());
                });
            }
        });

    }

    /**
     * A null drama or video leaves everything unchanged. Views are rebuilt only when
     * isSourceCountChanged says so, then drama and currentVideo are swapped in and playback starts
     * if requested. When fillEpisodeViews throws because there are no videos, drama is not
     * replaced and nothing plays.
     */
    private void updateMovieInfo(DramaBean dramabean, DramaVideosBean videosBean, boolean autoPlay) {

        try {

            if (dramabean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad Bean = null");
                return;
            }

            if (videosBean == null) {
                Log.d(TAG, "updateMovieInfoBeforeLoad videosBean = null");
                return;
            }

            if (isSourceCountChanged(drama, dramabean)) {

                fillEpisodeViews(dramabean, videosBean);

            }

            drama = dramabean;
            currentVideo = videosBean;

            if (autoPlay) {
                playVideo(videosBean);
            }

            playerLayouts.contentState.showContent();

        } catch (Throwable throwable) {
            Log.e(TAG, " update movie info before load e = " + throwable.toString());
        }
    }

    /**
     * The first load (no previous drama) always counts as changed. Otherwise only the number of
     * sources is compared: 3 before and 3 now gives false even if the episodes differ. Any
     * exception, such as a missing source list, counts as changed.
     */
    private boolean isSourceCountChanged(DramaBean lastDramaBean, DramaBean currentDramaBean) {

        if (lastDramaBean == null) {
            return true;
        }

        if (currentDramaBean == null) {
            return false;
        }

        try {
            return !(lastDramaBean.getVideoSourceData().size() == currentDramaBean.getVideoSourceData().size());
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * The adapter must be bound and the video selected before the selected position and source are
     * read. The list scrolls to two items before the selection, so index 5 scrolls to 3. The cards
     * are filled before the check for videos, so they show even when it throws and skips the
     * feedback binding and refresh.
     */
    private void fillEpisodeViews(DramaBean bean, DramaVideosBean videosBean) throws BaseException {

        playerLayouts.sourceAdapter.bindDrama(bean);
        playerLayouts.sourceAdapter.setSelectedVideo(videosBean);

        int sourceIndex = playerLayouts.sourceAdapter.getSelectedPosition();
        try {
            playerLayouts.sourceRecycler.scrollToPosition(sourceIndex - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerLayouts.movieDetailCard.setData(new CardItem(bean));

        playerLayouts.movieInfoCard.setData(new CardItem(bean));
        playerLayouts.movieInfoCard.setVideoPath(videosBean);

        VideoSourceData sourceData = playerLayouts.sourceAdapter.getSelectedSource();
        playerLayouts.episodeList.setDrama(bean, sourceIndex);

        playerLayouts.episodeList.setVideoItemSelect(videosBean);
        if (sourceData != null) {
            playerLayouts.episodeList.setEpisodeCount(sourceData.getEpisodeCount(), bean);
        }

        playerLayouts.tagsCard.setData(new CardItem(bean));

        if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
            throw new BaseException("该影片暂无播放地址!");
        }

        feedbackButton.bindMovie(bean.getId(), bean.getName());

        playerLayouts.episodeList.refresh();

    }

    /**
     * Toasts only while the fragment is added and the episode list is on screen.
     */
    private void showToastIfVisible(String message) {
        if (!isAdded()) {
            return;
        }
        if (playerLayouts.episodeList.isShownOnScreen()) {
            ToastUtil.show(message);
        }
    }

    /**
     * setupController returns early when the new view is null, so it is safe to call before the
     * null check. A non-null view gets its buttons bound, speed-play turned off, and this fragment
     * plus controllerListener registered as listeners.
     */
    @Override
    public void setPlayerView(MaxVideoPlayerView playerView) {

        DebugLog.log(TAG, "setupPlayer-----new");
        this.playerView = playerView;

        setupController(0, ScreenType.MIN_SCREEN_PORTRAIT);

        if (playerView != null) {
            bindControllerViews();

            playerView.setSpeedPlayEnable(false);
            playerView.setOnPlayerStatusListener(this);
            playerView.setOnControllerListener(controllerListener);
            playerView.setOnPlayerListener(this);
            DebugLog.log(TAG, "setupPlayer---ks");
        }
    }

    /**
     * Needs a non-null playerView; it is called again after each controller swap.
     */
    private void bindControllerViews() {
        feedbackButton = playerView.findViewById(R.id.feed_back_btn);
        changeSourceButton = playerView.findViewById(R.id.btn_change_source);
        retryButton = playerView.findViewById(R.id.btn_retry);

        playerView.findViewById(R.id.btn_change_play_core).setOnClickListener(this::showPlayCoreDialog);
        retryButton.setOnClickListener(this::onRetryClicked);
        changeSourceButton.setOnClickListener(this::showChangeSourceDialog);
    }

    private void showPlayCoreDialog(View v) {
        PlayCoreDialog playCoreDialog = new PlayCoreDialog(requireContext());
        playCoreDialog.bindPlayer(playerView);
        playCoreDialog.show();
    }

    /**
     * A pick posts SourceSelectedEvent with type 4, which onPlayerSourceSelectedEvent handles by
     * switching video and updating every selection.
     */
    private void showChangeSourceDialog(View v) {
        SourceSelectDialog changeDialog = new SourceSelectDialog(getContext());
        changeDialog.setData(drama, currentVideo);
        changeDialog.setOnSourceSelectedListener(new SourceListView.OnSourceSelectedListener() {
            @Override
            public void onSourceSelected(SourceListView.SourceItem item) {
                EventBus.getDefault().post(new SourceSelectedEvent(item.source, 4));

            }
        });

        changeDialog.show();

        PageStatsReporter.instance.report("换播放源", drama.getName());
    }

    private void onRetryClicked(View v) {
        playerView.retry();
        PageStatsReporter.instance.report("播放重试", drama.getName());
    }

    /**
     * A null view is ignored and the previous one is kept.
     */
    @Override
    public void setPlayerExtraView(PlayerExtraView view) {
        if (view == null) {
            return;
        }
        this.extraView = view;
    }

    /**
     * Back handling runs in order: close the image preview, then close whichever drawer is up and
     * hide the container once its animation ends, then leave landscape full screen. false lets the
     * host handle it. A visible container with no drawer up falls through to the later checks.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public boolean onBackPressed() {

        if (PreviewImageView.Companion.isShowing()) {
            PreviewImageView.Companion.dismiss();
            return true;
        }

        // 剧集面板
        if (playerLayouts.drawerContainer.getVisibility() == View.VISIBLE) {
            if (playerLayouts.drawerMain.getState() == DrawerView.STATE.UP) {

                playerLayouts.drawerMain.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerLayouts.drawerContainer.setVisibility(View.GONE);
                    }
                });

                return true;
            }

            // 评论面板
            if (playerLayouts.drawerComment.getState() == DrawerView.STATE.UP) {
                playerLayouts.drawerComment.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerLayouts.drawerContainer.setVisibility(View.GONE);
                    }
                });

                return true;
            }

            if (playerLayouts.drawerMoreEpisode.getState() == DrawerView.STATE.UP) {
                playerLayouts.drawerMoreEpisode.close(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        playerLayouts.drawerContainer.setVisibility(View.GONE);
                    }
                });

                return true;
            }
        }

        if (playerView != null && playerView.getController().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            playerView.getPlayerAdapter().exitFullScreen(null);
            return true;
        }

        return false;

    }

    /**
     * Builds the layouts, starts the heartbeat and applies the skin; playerLayouts is usable only
     * from here on.
     */
    @Override
    public void onInitView() {
        playerLayouts = new PlayerLayouts(this, getRootView());
        playerLayouts.contentState.setProgressFadeOutEnable(true);

        // 开启心跳
        startHeartbeat();

        applySkin();
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();

        applySkin();

    }

    /**
     * Does nothing before onInitView has built the layouts.
     */
    private void applySkin() {
        if (playerLayouts != null) {
            GradientSkinHelper.apply(playerLayouts.contentState,
                    R.id.skin_default_page_bg_gradient_switch,
                    R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction,
                    R.color.skin_default_page_bg_gradient_start,
                    R.color.skin_default_page_bg_gradient_end
            );

            playerLayouts.chatLayout.refreshSkin();
        }

    }

    /**
     * 注解事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEpisodeSelectedEvent(VideoSelectedEvent event) {
        DramaVideosBean videosBean = event.video;
        if (videosBean == null) {
            return;
        }
        Log.d(TAG, "面板选集选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());

        RoomManager.getInstance().recordEpisode(getContext(), videosBean.getSource(), videosBean.getEpisode());
        switchVideo(videosBean);

        int action = event.getType();
        if (action == 1 || action == 2 || action == 3 || action == 4) {
            playerLayouts.episodeList.setVideoItemSelect(videosBean);
            playerLayouts.episodeList.refresh();
        }
    }

    /**
     * 更换播放源
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerSourceSelectedEvent(SourceSelectedEvent event) {
        DramaVideosBean videosBean = playerLayouts.episodeList.findVideo(event.source);
        if (videosBean == null) {
            return;
        }
        RoomManager.getInstance().recordEpisode(getContext(), videosBean.getSource(), videosBean.getEpisode());
        Log.d(TAG, "面板播放源选择事件=" + videosBean.getSourceCn() + "--" + videosBean.getTitleOld());
        switchVideo(videosBean);

        int action = event.getType();
        if (action == 1 || action == 3 || action == 4) {
            playerLayouts.sourceAdapter.setSelectedVideo(videosBean);
            playerLayouts.episodeList.setVideoItemSelect(videosBean);
            playerLayouts.episodeList.refresh();
            playerLayouts.moreEpisodeCard.selectVideo(videosBean);
        }
    }

    /**
     * Opening fills the more-episode card with the current drama and episode; closing hides the
     * container after the drawer animation ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoreEpisodeEvent(MoreEpisodeEvent event) {
        if (event.show) {
            playerLayouts.drawerContainer.setVisibility(View.VISIBLE);
            playerLayouts.moreEpisodeCard.setData(new CardItem(drama));
            playerLayouts.moreEpisodeCard.setCurrentVideo(getCurrentVideo());
            playerLayouts.drawerMoreEpisode.open(null);
        } else {
            playerLayouts.drawerMoreEpisode.close(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(View view) {
                    playerLayouts.drawerContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Types 0 and 1 dereference currentVideo, so they need an episode loaded; type 3 and unknown
     * types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPlayerMenuEvent(ShowPlayerMenuEvent event) {
        switch (event.type) {
            case 0:
                Log.d(TAG, "全屏选集弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeMenuListDialog.showDialog(getFragmentManager(), drama, currentVideo);
                break;
            case 1:
                Log.d(TAG, "全屏播放源弹窗=" + currentVideo.getSourceCn() + "--" + currentVideo.getTitleOld());
                EpisodeSourceMenuListDialog.showDialog(getFragmentManager(), drama, currentVideo);
                break;
            case 2:
                PlaySpeedMenuDialog.showDialog(getFragmentManager());
                break;
            case 4:
                showAutoCloseMenu();
                break;
            case 5:
                playNextEpisode();
                break;
            case 6:
                SkipHeadTailMenuListDialog.showDialog(getFragmentManager());
                break;
            case 7:
                DanmuSettingDialog.showDialog(getFragmentManager());
                break;
        }
    }

    /**
     * Finds the current episode by equals and posts the next one, wrapping to the first. With 10
     * videos and the current at index 9, index 0 is posted. Nothing is posted when the current
     * episode is not in the list.
     */
    private void playNextEpisode() {

        if (drama == null || currentVideo == null) {
            return;
        }

        List<DramaVideosBean> videosBeans = drama.getVideos();
        if (videosBeans == null) {
            return;
        }
        for (int i = 0; i < videosBeans.size(); i++) {
            if (currentVideo.equals(videosBeans.get(i))) {
                i++;
                DramaVideosBean nextEpisode;
                if (i < videosBeans.size()) {
                    nextEpisode = videosBeans.get(i);
                } else {
                    nextEpisode = videosBeans.get(0);
                }
                EventBus.getDefault().post(new VideoSelectedEvent(nextEpisode));
                break;
            }
        }
    }

    /**
     * The sticky event is removed at once, so later registrations do not receive it again. The
     * extra JSON carries the room's control fields, parsed to numbers with ColorfulHeaderHelper,
     * and the action string decides the branch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoInfoEvent(VideoInfoEvent result) {
        EventBus.getDefault().removeStickyEvent(VideoInfoEvent.class);

        PlayerControllerImpl imp = (PlayerControllerImpl) playerView.controllerView;
        JSONObject jsExtra = JsonUtil.parse(result.result.getExtra());
        boolean isAudience = RoomStateHolder.getInstance().isAudience();
        String uid = JsonUtil.getString(jsExtra, "uid");
        String videoAdjustTime = JsonUtil.getString(jsExtra, "videoAdjustTime");
        String strVideoProgress = JsonUtil.getString(jsExtra, "videoProgress");
        String playSource = JsonUtil.getString(jsExtra, "playSource");
        String videoId = JsonUtil.getString(jsExtra, "videoId");
        String videoNum = JsonUtil.getString(jsExtra, "videoNum");
        String roomId = JsonUtil.getString(jsExtra, "roomId");
        String pauseFlagStr = JsonUtil.getString(jsExtra, "pause");
        String newcomerImg = JsonUtil.getString(jsExtra, "userHeadImg");
        String updateFlagStr = JsonUtil.getString(jsExtra, "updateProgress");

        int videoNumInt = ColorfulHeaderHelper.parseInt(videoNum);
        long videoProgressLong = ColorfulHeaderHelper.parseLong(strVideoProgress);
        int pauseFlag = ColorfulHeaderHelper.parseInt(pauseFlagStr);
        long uidLong = ColorfulHeaderHelper.parseLong(uid);
        long videoAdjustTimeLong = ColorfulHeaderHelper.parseLong(videoAdjustTime);
        int updateFlag = ColorfulHeaderHelper.parseInt(updateFlagStr);

        Log.d(TAG, "videoProgressLong=" + videoProgressLong + " updateFlag=" + updateFlag + " pauseFlagStr=" + pauseFlagStr);

        Logger.d(TAG, "isAudience: " + isAudience);

        if (result.result.getAction().equals("video_control")) {
            Logger.d(TAG, "isCommerFirstBind:" + firstBindPending);

            // A control message is applied when it comes from the room creator or names the room's
            // current episode.
            if (String.valueOf(RoomStateHolder.getInstance().roomInfo.getCreatorId()).equals(uid)
                    || String.valueOf(RoomStateHolder.getInstance().roomInfo.getVideoNum()).equals(videoNum)) {

                Log.d(TAG, " imp.mTotalTime=" + imp.totalTime);
                // Switches to the named episode; switchVideo ignores it when that path is already
                // playing.
                if (videoNumInt >= 0) {
                    DramaVideosBean videosBean = DramaHelper.findVideo(drama, playSource, videoNumInt);
                    if (videosBean != null) {
                        switchVideo(videosBean);
                    }
                }
                // With a known total length, progress is applied on the first sync, when
                // updateProgress is 1, or after onSyncRoom. Without it, the values are parked and
                // applied by the next progress tick.
                if (imp.totalTime > 0) {
                    Log.d("lxcaa", "处理进度 mVideoProgress=" + videoProgress + " updateFlag=" + updateFlag);
                    if (videoProgress < 0 || updateFlag == 1 || needsSync) {
                        needsSync = false;
                        restorePlaybackProgress(pauseFlag, videoAdjustTimeLong, videoProgressLong);
                    }
                } else {
                    // 总时长未知时，先缓存进度，待 播放后再设置
                    pendingProgress = videoProgressLong;
                    pendingAdjustTime = videoAdjustTimeLong;
                    pendingPauseFlag = pauseFlag;
                }

                if (imp.totalTime <= 0) {
                    lastSyncProgress = (int) videoProgressLong;
                }

                // A non-negative pause flag is pushed to the controller's play or pause state.
                if (pauseFlag >= 0) {
                    imp.setSeekPosition(null, pauseFlag);
                }
            }
        } else if (result.result.getAction().equals("newcomer")) {
            // Announces the newcomer, then re-broadcasts this side's play state at its current
            // position; a 0 position makes syncPlaybackState read it from the player.
            UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                    .setUserId(uidLong)
                    .setUserHeadImg(newcomerImg)
                    .build();

            EventBus.getDefault().postSticky(new UserInfoEvent(userVO));

            syncPlaybackState(isPlaying(), 0);


        } else if (result.result.getAction().equals("dissolve")) {//房间解散
            Logger.d(TAG, "result--dissolve-");

            // A dissolved room closes the hosting activity.
            requireActivity().finish();

        } else if (result.result.getAction().equals("user_exit")) {
            Logger.d(TAG, "result--user_exit-");
            EventBus.getDefault().post(new UserExitEvent(uidLong));
        }


    }

    /**
     * 注解事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindEvent(RoomInfoEvent roomInfoEvent) {
        // The result code is compared as the string "200"; any other code closes the activity and
        // toasts the server message.
        if (roomInfoEvent.result.getCode().equals("200")) {
            loadRoomInfo();
        } else {
            requireActivity().finish();
            ToastUtil.show(roomInfoEvent.result.getMessage());
        }
    }

    private void loadRoomInfo() {
        // The room id string must parse as a long. On success the room is stored, joined and shown
        // with the role-specific controls, its video is bound, and its creator and users are
        // posted as sticky UserInfoEvents. A failed load does nothing.
        RoomNavigator.loadRoom(getContext(), Long.parseLong(RoomStateHolder.getInstance().roomId), (result, response) -> {
            if (result) {
                RoomStateHolder.getInstance().roomInfo = response;
                chatRoom = response;
                // The number others join with.
                playerLayouts.roomNumberText.setText(getString(R.string.room_number, chatRoom.getId()));
                Log.d(TAG, "视频播放进度：" + response.getVideoProgress());
                RoomStateHolder.getInstance().setChatRoom(chatRoom);
                PlayerControllerImpl imp = (PlayerControllerImpl) playerView.controllerView;

                RoomManager.getInstance().joinRoom(getContext());

                // Anyone other than the creator is an audience member: seeking is disabled, the
                // comment pager is shown, and CommentStateEvent(true) is posted.
                if (chatRoom.getCreatorId() != UserProvider.getInstance().getUser().getId()) {
                    // 自己不是房间创建者
                    imp.viewHolder.seekBar.setEnableSeek(false);
                    ((PlayerControllerImpl) playerView.controllerView).enterAudienceMode();
                    playerLayouts.headerPager.showCommentPager();
                    DebugLog.log(TAG, "mMovieCommentPager----111" + Thread.currentThread().getName());

                    EventBus.getDefault().post(new CommentStateEvent(true));

                    firstBindPending = true;
                    DebugLog.log(TAG, "isCommerFirstBind--5555--");
                    commentTimer = new Timer();

                } else {
                    // 如果是自己创建的房间，判断房间内有无其他用户
                    if (response.getUserListList().isEmpty()) {
                        commentPending = false;
                        noCommentsYet = true;
                    }
                    EventBus.getDefault().post(new CommentStateEvent(false));
                }
                // 都展示房间页面的操作控制杆
                ((PlayerControllerImpl) playerView.controllerView).showRoomControls();
                // Both roles get the room controls, with the change view hidden.
                imp.viewHolder.changeLayout.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
                EventBus.getDefault().postSticky(new ReloadEvent());
                DebugLog.log(TAG, "bind start----");
                DebugLog.log(TAG, "result--mTotalTime-loadMovie----" + chatRoom.getPlaySource() + "----" + chatRoom.getVideoNum() + "----" + Long.parseLong(String.valueOf(chatRoom.getVideoProgress())));

                // The id goes through String.valueOf and then Integer.parseInt, so an id outside
                // int range throws here.
                bindRoomVideo(Integer.parseInt(String.valueOf(chatRoom.getVideoId())), chatRoom.getPlaySource(), chatRoom.getVideoNum(), Long.parseLong(String.valueOf(chatRoom.getVideoProgress())));

                Log.d(TAG, "progress=" + chatRoom.getVideoProgress());

                UserProto.UserVO userVO = UserProto.UserVO.newBuilder()
                        .setUserId(response.getCreatorId())
                        .setUserHeadImg(response.getUserHeadImg())
                        .build();
                EventBus.getDefault().postSticky(new UserInfoEvent(userVO));

                // Only the first entry of the user list is read; each user in it is posted.
                if (!response.getUserListList().isEmpty()) {
                    for (UserProto.UserVO userVO1 : response.getUserListList().get(0).getUserList()) {
                        EventBus.getDefault().postSticky(new UserInfoEvent(userVO1));
                    }
                }

            }
        });
    }

    @Override
    public void retryPlayback() {
        if (currentVideo != null) {
            playVideoWithDelay(currentVideo, 2000);

        }
    }

    @Override
    public void onPlayerStatusChanged(int status, Object extra) {
        if (playerView == null) {
            return;
        }

        if (status == CorePlayer.STATUS_ERROR) {
            PageStatsReporter.instance.reportPlayError(currentVideo);

        }

        EventBus2.log("onPlayerStatusChanged status=" + status);


        if (!playerView.isCasting()) {
            // The play-state mark follows status 4 and is only updated on a change and while
            // the player is not casting.
            if (isPlayerPlaying != (status == CorePlayer.STATUS_PLAYING)) {
                isPlayerPlaying = (status == CorePlayer.STATUS_PLAYING);
                PlayerExtraView.setPlayState(extraView, isPlayerPlaying);
            }
        }
    }

    // 按房间同步的数据恢复播放进度
    private void restorePlaybackProgress(int pauseFlag, long videoAdjustTime, long videoProgressLong) {
        pendingProgress = -1;
        pendingPauseFlag = -1;
        pendingAdjustTime = -1;

        Log.d(TAG, "处理进度 -- 1 pauseFlag=" + pauseFlag);
        pauseStartTime = videoAdjustTime;
        if (pauseFlag == 0) {
            // isPause == false 时，需要再增加 （当前时间-videoAdjustTime)的差值
            videoProgress = videoProgressLong + ((System.currentTimeMillis() - videoAdjustTime) / 1000);
        } else {
            videoProgress = videoProgressLong;
        }

        PlayerControllerImpl imp = (PlayerControllerImpl) playerView.controllerView;
        float result = (float) videoProgressLong / imp.totalTime;
        Log.d(TAG, "处理进度 -- 1 result=" + result);
        imp.setProgress(1, result);
    }

    /**
     * 同步
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncRoom(SyncRoomEvent syncRoomEvent) {
        // Marks a sync as needed only once room info is loaded.
        if (syncRoomEvent != null && RoomStateHolder.getInstance().roomInfo != null) {
            needsSync = true;
        }
    }

    @Override
    public void onStop() {
        // Pauses whenever the fragment is no longer visible.
        super.onStop();
        if (playerView != null) {
            playerView.pause();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
        // Only when the activity is finishing are the detail request, the resolve and any queued
        // load cancelled.
        if (getActivity() != null && getActivity().isFinishing()) {
            if (subscription != null) {
                subscription.cancel();
            }

            if (loadSubscription != null) {
                loadSubscription.cancel();
            }

            if (loadTask != null) {
                Log.d(TAG, "loadMovie removeTask = ");
                ThreadExecutor.getInstance().remove(loadTask);
            }
        }
    }

    /**
     * 暂停或播放同步
     */
    private void syncPlaybackState(boolean playing, long currentPositionInMilliseconds) {
        if (currentPositionInMilliseconds == 0) {
            currentPositionInMilliseconds = playerView.getPlayerAdapter().getCurrentPlayPosition();
        }
        RoomManager.getInstance().saveProgress(requireActivity(), movieId, currentPositionInMilliseconds, playing, true);
    }

    @Override
    public void onDestroy() {
        // Unregisters from events and cancels both timers and the heartbeat task before releasing
        // the player and the chat session.
        Log.d(TAG, "onDestroy .... ");
        EventBus.getDefault().unregister(this);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        if (null != commentTimer) {
            commentTimer.cancel();
            commentTimer = null;
        }

        if (null != heartbeatTask) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }

        stopPlayback();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }

        if (videoCallback != null) {
            videoCallback = null;
        }

        ChatSessionManager.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The player resumes only while the extra view's overlay is GONE.
        if (extraView.viewHolder.overlayView.getVisibility() == View.GONE) {
            if (playerView != null) {
                playerView.resume();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registers for events once the view exists; onDestroy and onDetach both unregister.
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    // 房间心跳定时器
    private void startHeartbeat() {

        chatRoom = RoomStateHolder.getInstance().getChatRoom();
        // 每 500 毫秒发送一次心跳，通知服务器存活
        if (null == heartbeatTimer) {
            heartbeatTimer = new Timer();
        }
        // 防止任务多次开启
        if (null != heartbeatTask) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }

        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                DebugLog.log(TAG, "重连定时任务 发送心跳包 .... state=" + CIMPushManager.isConnected(requireActivity()));
                CIMPushManager.pong(requireActivity());
                RoomManager.getInstance().sendHeartbeat(getActivity());
            }
        };
        heartbeatTimer.schedule(heartbeatTask, 100, 500);

        // Starts the room through RoomManager after the heartbeat is scheduled.
        RoomManager.getInstance().startRoom(requireActivity());
    }

}
