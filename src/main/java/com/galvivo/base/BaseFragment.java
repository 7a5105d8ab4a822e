package com.galvivo.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvivo.request.utils.RequestHeaders;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import event.UserEvent;
import events.PageStateEvent;
import theme.ThemeManager;
import theme.ThemeObserver;

/**
 * A fragment built from getLayoutId(). The inflated root is kept (contentView) and handed out again
 * when the view is recreated; onInitView runs once per inflation, after the view exists.
 * onResume2 runs whenever the page is really shown: resumed, not hidden and visible in its pager.
 * The event hooks carry @Subscribe here; a subclass that registers itself on EventBus receives them.
 * From onCreate to onDestroy the page hears skin changes (theme.ThemeManager).
 */
public abstract class BaseFragment extends Fragment implements ThemeObserver {
    protected View contentView;
    private boolean viewInflated;
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    protected abstract int getLayoutId();

    public void onInitView() {
    }

    public void handleMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().register(this, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            viewInflated = true;
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewInflated) {
            viewInflated = false;
            onInitView();
        }
    }

    public View getRootView() {
        return contentView;
    }

    public void onResume2() {
    }

    private boolean isShown2() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShown2()) {
            onResume2();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isShown2()) {
            onResume2();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isShown2()) {
            onResume2();
        }
    }

    /** The skin changed: a page on screen colours its views again, as when it is shown. */
    @Override
    public void onSkinChanged() {
        if (isShown2()) {
            onResume2();
        }
    }

    /** Returns whether the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStateEvent(PageStateEvent event) {
    }

    public Map<String, String> getDefaultHeaderParams() {
        return RequestHeaders.getDefault();
    }

    /**
     * Colours the status bar; lightFont asks for light (white) status-bar text and icons, otherwise
     * they are dark.
     */
    public void setStatusBarStyle(boolean lightFont, int color) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightFont ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unregister(this, null);
        handler.removeCallbacksAndMessages(null);
    }
}
