/*
 * Base class for the player fragments. It keeps the auto-close state that subclasses share and
 * supplies empty default hooks that the host calls to hand over views and drive playback. The
 * auto-close option and time are updated from AutoCloseSelectedEvent on the main thread. The timer
 * is created lazily when the menu is first shown and is cancelled in onDestroy.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.player.menus.AutoCloseMenuListDialog;
import com.galvivo.module.player.menus.AutoCloseTimer;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.OnPlayerListener;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CorePlayer;
import com.galvivo.player.ScreenType;
import com.galvivo.request.net.data.DramaVideosBean;

import event.AutoCloseSelectedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePlayerFragment extends BaseFragment implements CorePlayer.OnPlayerStatusListener, OnPlayerListener {

    protected int autoCloseOption;
    protected long autoCloseTime;
    protected AutoCloseTimer autoCloseTimer;

    /**
     * Returns false until showAutoCloseMenu has created a timer, and also while an existing timer
     * is not running.
     */
    protected boolean isAutoCloseActive() {
        return autoCloseTimer != null && autoCloseTimer.isRunning();
    }

    /**
     * Reuses one timer across menu openings, so the dialog always works on the same instance and
     * sees the current option.
     */
    protected void showAutoCloseMenu() {
        if (autoCloseTimer == null) {
            autoCloseTimer = new AutoCloseTimer();
        }
        AutoCloseMenuListDialog.show(getFragmentManager(), autoCloseTimer, autoCloseOption);
    }

    /**
     * Delivered only after a subclass registers this instance with EventBus, as
     * CachePlayerFragment does in onCreate; a null event leaves the stored option and time
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoCloseSelectedEvent(AutoCloseSelectedEvent event) {
        if(event==null) return;
        autoCloseOption = event.option;
        autoCloseTime = event.time;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the base teardown runs, so it cannot fire after the
        // fragment is destroyed.
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
        }
        super.onDestroy();
    }

    public void setupController(int state, ScreenType screenType) {}

    public DramaVideosBean getCurrentVideo() {
        return null;
    }

    public BaseVideoPlayerView getPlayerView() {
        return null;
    }

    public boolean isPlayerReady() {
        return false;
    }

    public void loadVideo(int movieId,String dramaId,String m3u8Url){}

    public void onVideoSelected(int movieId,String coverUrl) {

    }

    public void onScreenTypeChanged(ScreenType screenType) {

    }

    public void onPlayerCreated() {

    }

    public void setPlayerView(MaxVideoPlayerView maxVideoPlayerView) {

    }

    public void setPlayerExtraView(PlayerExtraView playerExtraView) {

    }

    public void setControllerVisible(boolean visible) {

    }




    /**
     * The default does nothing and returns false; an override returns true once it has handled the
     * press itself.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public boolean onBackPressed() {
        return false;
    }

    public void onPlayerAttached() {}

    public void onPlayerDetached() {}

    public void setSeekPosition(int seekPosition) {

    }
}
