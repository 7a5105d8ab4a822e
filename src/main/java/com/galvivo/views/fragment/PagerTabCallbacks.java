package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

/**
 * Works out where a title strip's indicator goes for the pager's scroll position (the title at
 * position, moved towards the next one by offset) and hands the bounds to its listener: the tab's
 * box to onBackgroundDraw, and to onDrawIndicator the span from the tab's bottom (top) to the
 * strip's bottom.
 */
public class PagerTabCallbacks {
    public interface PagerTabListener {
        default void onDrawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        }

        default void onBackgroundDraw(Canvas canvas, int left, int top, int right, int bottom) {
        }
    }

    private PagerTabListener listener;

    public void setListener(PagerTabListener listener) {
        this.listener = listener;
    }

    public void draw(PagerTitleScroller scroller, Canvas canvas, int position, float offset) {
        if (listener == null || position < 0 || position >= scroller.getChildCount()) {
            return;
        }
        View tab = scroller.getChildAt(position);
        int left = tab.getLeft();
        int right = tab.getRight();
        if (offset > 0 && position + 1 < scroller.getChildCount()) {
            View next = scroller.getChildAt(position + 1);
            left += (int) ((next.getLeft() - left) * offset);
            right += (int) ((next.getRight() - right) * offset);
        }
        listener.onBackgroundDraw(canvas, left, tab.getTop(), right, tab.getBottom());
        listener.onDrawIndicator(canvas, left, tab.getBottom(), right, scroller.getHeight());
    }
}
