/*
 * When touch scrolling is off, the pager neither intercepts nor handles touches, so dragging does
 * nothing while code can still move pages.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The carousel's ViewPager; touch scrolling can be switched off so pages move only by code.
 */
public class SpeedViewPager extends ViewPager {
    /**
     * True by default, so the pager behaves as a normal ViewPager until this is switched off.
     */
    private boolean touchScrollable = true;

    public SpeedViewPager(Context context) {
        super(context);
    }

    public SpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchScrollable(boolean enabled) {
        touchScrollable = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is off the ViewPager's touch handling is never
        // called and the event passes to the children.
        return touchScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchScrollable && super.onTouchEvent(ev);
    }
}
