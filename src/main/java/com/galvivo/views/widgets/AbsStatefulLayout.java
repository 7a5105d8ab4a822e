/*
 * Switches a frame between its own content children and one of three state views that are inflated
 * only when first needed. Each show method inflates its view if needed, adds it as a full-size
 * GONE child, then calls setState. setState shows content children only in CONTENT and shows just
 * the matching state view. When fading is enabled, it fades the progress view out on leaving
 * PROGRESS instead of hiding it at once.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that shows either its content children or one state view (progress, error, empty) in
 * their place. The state views are inflated on first use from the layouts the subclass names.
 */
public abstract class AbsStatefulLayout extends FrameLayout {
    public enum State {CONTENT, PROGRESS, ERROR, EMPTY}

    /**
     * A new layout starts as CONTENT, showing its content children with no state view inflated.
     */
    private State state = State.CONTENT;
    private View progressView;
    private View errorView;
    private View emptyView;
    /**
     * False by default, so leaving PROGRESS hides the progress view immediately.
     */
    private boolean progressFadeOutEnable;

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getProgressLayoutId();

    protected abstract int getErrorLayoutId();

    protected abstract int getEmptyLayoutId();

    public State getState() {
        return state;
    }

    public void setProgressFadeOutEnable(boolean enable) {
        progressFadeOutEnable = enable;
    }

    public View getProgressLayout() {
        if (progressView == null) {
            progressView = inflateState(getProgressLayoutId());
        }
        return progressView;
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showLoading() {
        // Inflated here because setState only shows or hides state views that already exist.
        getProgressLayout();
        setState(State.PROGRESS);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateState(getEmptyLayoutId());
        }
        setState(State.EMPTY);
    }

    /** Shows the error view; a tap on it goes to the retry listener. */
    public void showError(OnClickListener retryListener) {
        if (errorView == null) {
            errorView = inflateState(getErrorLayoutId());
        }
        // Set on every call, so a later call replaces the earlier retry listener.
        errorView.setOnClickListener(retryListener);
        setState(State.ERROR);
    }

    private View inflateState(int layoutId) {
        // The explicit MATCH_PARENT params given to addView below replace the ones from the layout
        // file.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Compares by identity; a null field matches no child, so a state view that was never inflated
     * never hides content.
     */
    private boolean isStateView(View view) {
        return view == progressView || view == errorView || view == emptyView;
    }

    private void setState(State newState) {
        State oldState = state;
        state = newState;
        // Any child that is not a state view counts as content, including children added after
        // construction.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                child.setVisibility(newState == State.CONTENT ? VISIBLE : GONE);
            }
        }
        show(errorView, newState == State.ERROR);
        show(emptyView, newState == State.EMPTY);
        if (progressView != null) {
            if (newState == State.PROGRESS) {
                // Cancelling a running fade and restoring alpha keeps the view from staying
                // transparent when PROGRESS returns in the middle of a fade-out.
                progressView.animate().cancel();
                progressView.setAlpha(1f);
                progressView.setVisibility(VISIBLE);
            } else if (oldState == State.PROGRESS && progressFadeOutEnable) {
                progressView.animate().alpha(0f).withEndAction(() -> {
                    // State is checked again when the fade ends, so a return to PROGRESS during
                    // the fade leaves the view shown.
                    if (state != State.PROGRESS) progressView.setVisibility(GONE);
                });
            } else {
                progressView.setVisibility(GONE);
            }
        }
    }

    private void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
