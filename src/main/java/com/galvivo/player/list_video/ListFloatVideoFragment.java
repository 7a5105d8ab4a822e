/*
 * Hosts a single video player inside _hiveVideoContainer and moves that container between three
 * parents. The first is the list container, where the player sits over an anchor view in a
 * RecyclerView item, placed by translation. The second is a fullscreen container in this
 * fragment's layout. The third is the activity content root, used in landscape. attachToView finds
 * the anchor through FloatHelper, computes _floatBounds and registers the scroll listener and the
 * adapter observer once. After that, scrolling recomputes the position and stops playback when the
 * anchor leaves the list or the container stops intersecting it. Configuration changes move the
 * container to the content root in landscape and back to its recorded parent in portrait.
 */
package com.galvivo.player.list_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseFragment;
import com.galvivo.player.R;

import floating.FloatControlView;
import floating.FloatHelper;
import floating.FloatItem;
import playback.PlayerManager;
import com.galvivo.engineer.DebugLog;

public class ListFloatVideoFragment extends BaseFragment {

    /**
     * Created once in onInitView and never replaced; every move reparents its container, not the
     * player itself.
     */
    private BaseSampleVideoPlayer _player;

    private ViewGroup _fullScreenContainer;
    /**
     * The parent of this fragment's own view, so the floating container is layered beside it;
     * _floatBounds are expressed in this view's coordinates.
     */
    private ViewGroup _listContainer;
    private ViewGroup _contentContainer;

    private ViewGroup _hiveVideoContainer;
    /**
     * Written only by updateFloatPosition and read by moveToList for translation and size; until
     * the first update every edge is zero.
     */
    private RectF _floatBounds = new RectF();

    private View _anchorView;
    private View _anchorHost;
    private RecyclerView _listView;
    /**
     * Recorded only when the container first enters the content root, so onConfigurationChanged
     * knows where to return it in portrait.
     */
    private ViewParent _previousParent;
    private FloatControlView _floatControlView;
    private FloatItem _floatItem;
    private Object _tag;
    private View _targetView;
    /**
     * Cleared after the first attach with a list, so the listeners are added once, to that first
     * RecyclerView only.
     */
    private boolean _pendingInit = true;
    private FloatManager _floatManager;
    /**
     * Captured before any fullscreen change so setFullscreen(false) can restore the exact system
     * UI flags.
     */
    private int _origUIVisibility;

    @Override
    protected int getLayoutId() {
        return R.layout.list_float_controller;
    }

    @Override
    public void onInitView() {
        _floatManager = new FloatManager(getActivity());

        // Dragging and tapping are turned off; the manager is only used here for the return
        // animation.
        _floatManager.setCanDrag(false);
        _floatManager.setCanTap(false);
        _hiveVideoContainer = getView().findViewById(R.id.video_container);
        _fullScreenContainer = getView().findViewById(R.id.fl_float_fullscreen);
        _floatControlView = getView().findViewById(R.id.float_control_view);
        // The fragment's view must already be attached, because its parent is cast and used as the
        // list host.
        _listContainer = (ViewGroup)getView().getParent();

        //// 获取根视图
        _contentContainer = getContentContainer();
        _origUIVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        _player = new BaseSampleVideoPlayer(getActivity());
        // The player fills the container and stays hidden until showPlayer, so resizing the
        // container resizes the video.
        _hiveVideoContainer.addView(_player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _player.setVisibility(View.GONE);
    }

    /**
     * Resets player state, puts the container back in the list at the last bounds, hides the float
     * controls, and re-anchors to the saved target view, which recomputes the bounds.
     */
    public void exitFullscreen() {
        boolean isFullScreen = isInFullscreenContainer();
        PlayerManager.getInstance().resetState();
        // 全屏切到列表流程 立即切换到 屏幕最靠近 列表里面位置
        // 退出全屏，视频层级切换。
        moveToList();
        _floatControlView.setVisible(View.GONE);
        attachToView(_targetView);

        if (isFullScreen) {
            // 延迟执行回到列表位置的动画，结束后放回列表层级
            _hiveVideoContainer.post(new Runnable() {
                @Override
                public void run() {
                    _floatManager.startFloatAnimation(_hiveVideoContainer, new FloatManager.Callback() {
                        @Override
                        public void onFinish() {
                            moveToList();
                        }
                    });
                }
            });
        }
    }

    protected ViewGroup getContentContainer() {
        // Takes the first child of android.R.id.content, so the activity layout must have one.
        return (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    public Object getPlayTag() {
        return _tag;
    }

    public View getMaskView() {
        return _player.getForegroundMaskView();
    }

    public void stopFloatPlay() {
        // A hidden player has nothing to stop, so repeated calls from scroll or visibility changes
        // return here.
        if (_player.getVisibility() == View.GONE) {
            return;
        }

        // Playback is left running when the controller is of type 2; otherwise the player is
        // stopped, reset and hidden, and its anchors are cleared.
        if (!isTinyController()) {
            stop();
            _floatItem = null;
            _anchorView = null;
            _anchorHost = null;
            _player.reset();
            _player.setVisibility(View.GONE);
            DebugLog.print("停止播放");
        }
    }

    public void setPlayTag(Object tag) {
        _tag = tag;
    }

    /**
     * 将播放器定位到点击的 item 上方
     */
    public void attachToView(View targetView) {
        _targetView = targetView;
        // If the target has no float item, _targetView is still stored but the player is neither
        // shown nor moved.
        _floatItem = FloatHelper.getHelper().getFloatItem(targetView, 0);
        if (_floatItem == null) {
            return;
        }
        _anchorView = _floatItem.getFloatAnchorView();
        _anchorHost = FloatHelper.getHelper().getAnchorHost(_anchorView, 0);
        _listView = (RecyclerView) FloatHelper.getHelper().getListView(_anchorView, 0);
        showPlayer();
        moveToList();
        updateFloatPosition();

        if (_listView != null && _pendingInit) {
            _listView.addOnScrollListener(_scrollListener);
            // Assumes the list already has an adapter when the first attach happens.
            _listView.getAdapter().registerAdapterDataObserver(_dataObserver);
            _pendingInit = false;
        }
    }

    private boolean isInContentContainer() {
        return _hiveVideoContainer.getParent() == _contentContainer;
    }

    private boolean isInFullscreenContainer() {
        return _hiveVideoContainer.getParent() == _fullScreenContainer;
    }

    private boolean isInListContainer() {
        return _hiveVideoContainer.getParent() == _listContainer;
    }

    private boolean isTinyController() {
        return _player.getController().getControllerType() == 2;
    }

    /**
     * Reparents only when needed, with controller type 1 and a non-clickable container, then
     * always reapplies the translation. For example, bounds (0, 320, 1080, 928) put the container
     * at y 320 with size 1080 by 608.
     */
    protected void moveToList() {
        if (!isInListContainer()) {
            _hiveVideoContainer.setClickable(false);
            _player.setupController(1);
            detachFromParent();
            _listContainer.addView(_hiveVideoContainer);
        }
        _hiveVideoContainer.setTranslationX(_floatBounds.left);
        _hiveVideoContainer.setTranslationY(_floatBounds.top);

        int w = _hiveVideoContainer.getWidth();
        int h = _hiveVideoContainer.getHeight();
        // Layout params are replaced only when the size differs, which avoids a relayout on every
        // scroll step.
        if (w != _floatBounds.width() || _floatBounds.height() != h) {
            ViewGroup.LayoutParams lp = createLayoutParams(_listContainer);
            lp.width = (int) _floatBounds.width();
            lp.height = (int) _floatBounds.height();
            _hiveVideoContainer.setLayoutParams(lp);
            showPlayer();
        }
    }

    public void playUri(Uri uri) {
        if (_floatItem == null) {
            return;
        }

        // With a null uri, the item's URI is chosen only if it differs from what is playing. A
        // non-null uri is chosen only if it differs too. Otherwise url is null, so asking for the
        // current URL again does not restart it.
        String url = (uri == null  && !TextUtils.equals(_player.getCurrentPlayUrl(), _floatItem.getFloatPlayUri().toString()))?_floatItem.getFloatPlayUri().toString() :
                    ((uri != null && !TextUtils.equals(_player.getCurrentPlayUrl(), uri.toString())? uri.toString() : null));

        // The controller is switched to type 1 even when no new URL is started.
        if (_player.getController() == null || _player.getController().getControllerType() != 1) {
            _player.setupController(1);
        }

        if (!TextUtils.isEmpty(url)) {
            _player.startPlay(url);
        }
    }

    public void showPlayer() {
        if (_player.getVisibility() == View.VISIBLE) {
            return;
        }
        _player.setVisibility(View.VISIBLE);


    }

    /**
     * Fullscreen uses controller type 0, a clickable container and the float controls; the
     * translation is cleared so the container fills its parent.
     */
    protected void moveToFullscreen() {
        if (!isInFullscreenContainer()) {
            detachFromParent();
            _fullScreenContainer.addView(_hiveVideoContainer);
            _hiveVideoContainer.setClickable(true);
            _player.setupController(0);
            _floatControlView.setVisible(View.VISIBLE);
        }
        _hiveVideoContainer.setTranslationX(0);
        _hiveVideoContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = createLayoutParams(_fullScreenContainer);
        _hiveVideoContainer.setLayoutParams(lp);
        showPlayer();
    }

    protected void moveToContent() {
        if (!isInContentContainer()) {
            // Recorded only on entry, so a repeated landscape change keeps the original parent
            // rather than the content root.
            _previousParent = _hiveVideoContainer.getParent();
            detachFromParent();
            _contentContainer.addView(_hiveVideoContainer);
            _hiveVideoContainer.setClickable(true);
            _player.setupController(0);
        }
        _hiveVideoContainer.setTranslationX(0);
        _hiveVideoContainer.setTranslationY(0);
        ViewGroup.LayoutParams lp = createLayoutParams(_contentContainer);
        _hiveVideoContainer.setLayoutParams(lp);

        // The player's own params are forced to fill as well, whatever size they had before.
        ViewGroup.LayoutParams playlp = _player.getLayoutParams();
        playlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        playlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        _player.setLayoutParams(playlp);
        showPlayer();
    }
    /**
     * Picks the LayoutParams subclass that matches the parent type, so the parent receives params
     * of its own kind; any other parent gets plain ViewGroup params.
     */
    private ViewGroup.LayoutParams createLayoutParams(View parent) {
        ViewGroup.LayoutParams lp;
        if (parent instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        else if (parent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        else if (parent instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else if (parent instanceof RecyclerView) {
            lp = new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return lp;
    }

    /**
     * In the content root it only requests portrait; onConfigurationChanged then moves the
     * container back. False lets the caller handle the back press.
     */
    public boolean onBackPressed() {
        if (isInContentContainer()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        else if (isInFullscreenContainer()) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Entering sets window and decor flags for immersive fullscreen; leaving clears them and
     * restores the flags saved in onInitView.
     */
    private void setFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        else {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(_origUIVisibility);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always sends the container to the content root, whichever parent it was in.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setFullscreen(true);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            moveToContent();
            return;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            // The return to the list happens at once, and the re-anchor is posted so bounds are
            // measured after the portrait layout; without a list the playback is stopped instead.
            if (_previousParent == _listContainer) {

                moveToList();
                _hiveVideoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (_listView != null) {
                            attachToView(_targetView);
                        }
                        else {
                            stopFloatPlay();
                        }
                    }
                });
            }
            if (_previousParent == _fullScreenContainer) {
                moveToFullscreen();
            }
        }
    }

    /**
     * Every move passes through here, so PlayerManager state is reset on each reparent.
     */
    private void detachFromParent() {
        PlayerManager.getInstance().resetState();

        if (_hiveVideoContainer.getParent() != null) {
            ((ViewGroup) _hiveVideoContainer.getParent()).removeView(_hiveVideoContainer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only list playback stops when the fragment stops; fullscreen and landscape playback are
        // left as they are.
        if (isInListContainer()){
            stopFloatPlay();
        }
    }

    private RecyclerView.OnScrollListener _scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Each scroll step recomputes bounds, so the container follows the anchor item.
            updateFloatPosition();
        }
    };

    public void onVisibleChanged(boolean isVisible) {
        if (!isVisible) {
            stopFloatPlay();
        }
    }

    public void updateFloatPosition() {
        // Position tracking applies only while floating over the list.
        if (!isInListContainer()) {
            return;
        }

        if (_anchorView == null || _hiveVideoContainer == null || _anchorHost == null) {
            stopFloatPlay();
            return;
        }

        // A host that is no longer a child of the list means its item was removed or recycled, so
        // playback stops.
        if (!FloatHelper.getHelper().containsChild(_listView, _anchorHost)) {
            stopFloatPlay();
            return;
        }
        int itemRect[] = new int[2];
        int childRect[] = new int[2];
        _anchorHost.getLocationInWindow(itemRect);
        _anchorView.getLocationInWindow(childRect);

        // The anchor's window offset inside its host is added to the host's position in the list
        // (getX/getY already hold its translation), so the bounds are in list-container
        // coordinates. For example, a host at getY 300, the host at window y 500 and the anchor at
        // window y 520 give top = 300 + 520 - 500 = 320.
        _floatBounds.left = _anchorHost.getX() + childRect[0] - itemRect[0];
        _floatBounds.top = _anchorHost.getY() + childRect[1] - itemRect[1];
        _floatBounds.right = _floatBounds.left + _anchorView.getWidth();
        _floatBounds.bottom = _floatBounds.top + _anchorView.getHeight();

        moveToList();

        // The check runs after the move, so it tests the new position; a container scrolled fully
        // out of the list stops playback.
        boolean isIntersect = FloatHelper.getHelper().isIntersecting(_listView, _hiveVideoContainer);
        if (!isIntersect) {
            DebugLog.print("不可见");
            stopFloatPlay();
        }
    }

    /**
     * Only the whole-data onChanged callback is handled; range notifications leave the player
     * alone.
     */
    private RecyclerView.AdapterDataObserver _dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Posted so the compare sees the item's new float URI after rebinding; playback stops
            // only when a URL is playing and differs from it.
            _listView.post(new Runnable() {
                @Override
                public void run() {
                    if (_floatItem != null && !TextUtils.isEmpty(_player.getCurrentPlayUrl())
                            && !TextUtils.equals(_floatItem.getFloatPlayUri().toString(),  _player.getCurrentPlayUrl())) {
                        stopFloatPlay();
                    }
                }
            });
        }
    };

    public BaseSampleVideoPlayer getPlayer() {
        return _player;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Losing user visibility stops playback the same way onVisibleChanged(false) does.
        if (!isVisibleToUser){
            stopFloatPlay();
        }
    }

    /**
     * Stops the player only; visibility, anchors and the container's parent stay as they are.
     */
    public void stop() {
        _player.stop();
    }
}
