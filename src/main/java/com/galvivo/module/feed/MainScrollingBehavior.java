/*
 * Moves a pager layout and a header together as nested vertical scrolls arrive, then snaps the
 * pager layout fully open or fully closed. layoutDependsOn captures the header (the child), the
 * layout_pager dependency and its inner view_pager. The scroll callbacks turn deltas into a pager
 * translation through setOffset, and onDependentViewChanged keeps the header's translation equal
 * to the pager's translation plus a fixed scroll range. Flings and scroll ends start a Scroller
 * that a Handler-posted runnable steps until it finishes, and a shared scrolling flag stops a
 * second snap from following one already running.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.aucuvo.wpw.R;

/**
 * This Behaviour calculates the offset of header view according to the scrolling response
 * of ViewPager.
 * <p>
 * It also contains a fling mechanism.
 */
public class MainScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Set in layoutDependsOn; every other method reads these views, so they are null until
     * CoordinatorLayout has asked about dependencies.
     */
    private View header;
    private View pagerLayout;
    private View viewPager;

    private Scroller scroller;
    private Handler handler;
    /**
     * True from the start of a snap until flingRunnable sees the Scroller finish or
     * onNestedScrollAccepted aborts it.
     */
    private boolean scrolling = false;

    public MainScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    /**
     * Get scroll range
     */
    private float getScrollRange() {
        // The fixed gap between header and pager translations: onDependentViewChanged adds it, and
        // the scroll callbacks subtract it to recover the pager offset. For example, a 600 px
        // pager with a 56 px collapsed height gives 656.
        return pagerLayout.getHeight() + getCollapsedHeight();
    }

    /**
     * Get collapsed height
     */
    private float getCollapsedHeight() {
        return pagerLayout.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    /**
     * Start fling
     */
    private boolean fling(float velocityY) {
        // Returns true only when a snap started, so a fling at either end goes to the nested
        // target.
        boolean flinged = false;

        float currentOffset = pagerLayout.getTranslationY();
        float scrollRangeY = -pagerLayout.getHeight();
        float target = 0;

        if (currentOffset != 0 && currentOffset != scrollRangeY) {
            boolean close = false;

            // Above 800 the direction decides, and a positive velocity closes. At 800 or below the
            // nearer end wins and the duration is based on 800.
            if (Math.abs(velocityY) > 800) {
                // determines what to do by velocity direction
                if (velocityY > 0) {
                    close = true;
                }
            } else {
                // determines what to do by current offset
                if (Math.abs(currentOffset) < Math.abs(currentOffset - scrollRangeY)) {
                    close = false;
                } else {
                    close = true;
                }

                velocityY = 800;
            }

            if (close) {
                target = scrollRangeY;
            }

            // Duration is 1000000 / |velocity| ms: 800 gives 1250 ms and 2000 gives 500 ms.
            // Offsets are cast to int.
            scroller.startScroll(0, (int) currentOffset, 0, (int) (target - currentOffset), (int) (1000000 / Math.abs(velocityY)));
            handler.post(flingRunnable);
            flinged = true;
            scrolling = true;
        }

        return flinged;
    }

    /**
     * Set offset
     */
    private void setOffset(float offset) {
        // ratio runs from 0 (open) to -1 (closed), and the inner pager moves twice the collapsed
        // height over that range: offset -300 of 600 with collapsed 56 gives -56.
        float ratio = offset / pagerLayout.getHeight();
        pagerLayout.setTranslationY(offset);
        viewPager.setTranslationY(2 * getCollapsedHeight() * ratio);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, View dependency) {
        // Runs for every sibling, so header is reassigned each call; only the view with id
        // layout_pager becomes the dependency.
        header = child;
        if (dependency != null && dependency.getId() == R.id.layout_pager) {
            pagerLayout = dependency;
            viewPager = dependency.findViewById(R.id.view_pager);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // With the numbers above, open (0) puts the header at 656 and closed (-600) at 56, the
        // collapsed height.
        header.setTranslationY(getScrollRange() + pagerLayout.getTranslationY());
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        return fling(velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Only positive dy collapses the pager here; negative dy reaches onNestedScroll after the
        // target has scrolled.
        if (dy < 0) {
            return;
        }

        float offset = header.getTranslationY() - getScrollRange();
        offset -= dy;

        // A step that would reach or pass -height is neither applied nor consumed, so the target
        // scrolls the whole dy. For example, offset -550 with dy 80 gives -630, which is skipped.
        if (offset > -pagerLayout.getHeight()) {
            setOffset(offset);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only negative leftover dy, which the target could not scroll itself, reopens the pager.
        if (dyUnconsumed > 0) {
            return;
        }

        float offset = header.getTranslationY() - getScrollRange();
        // Offset -100 with dyUnconsumed -30 becomes -70; a result at or above 0 is dropped rather
        // than clamped.
        offset -= dyUnconsumed;
        if (offset < 0) {
            setOffset(offset);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        // A new scroll stops any snap: after abortAnimation, the next flingRunnable pass finds the
        // Scroller finished and stops reposting.
        scroller.abortAnimation();
        scrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target) {
        if (!scrolling) { // just flinged, no need to fling again
            // 800 is not above the threshold, so this snaps to the nearer end over 1250 ms.
            fling(800);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        return (((axes) & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the Scroller to the current time and returns false once
            // it has finished.
            if (scroller.computeScrollOffset()) {
                setOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                scrolling = false;
            }
        }
    };
}
