package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The row of titles inside a host's title strip; its children are the title views. A tap on a
 * title goes to the click listener; after the titles are drawn the index-draw listener may draw
 * the indicator for the pager's scroll position.
 */
public class PagerTitleScroller<T extends PagerTitleView> extends LinearLayout {
    public interface OnTitleClickListener<T> {
        void onTitleClick(T titleView);
    }

    public interface OnIndexDrawListener {
        void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int offsetPixels);
    }

    private OnTitleClickListener<T> onTabClickListener;
    private OnIndexDrawListener onIndexDrawListener;
    private int position;
    private float offset;
    private int offsetPixels;

    public PagerTitleScroller(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setOnTabClickListener(OnTitleClickListener<T> listener) {
        onTabClickListener = listener;
    }

    public void setOnIndexDrawListener(OnIndexDrawListener listener) {
        onIndexDrawListener = listener;
    }

    public void setTitleViews(List<T> titleViews) {
        removeAllViews();
        for (T titleView : titleViews) {
            titleView.setOnClickListener(v -> {
                if (onTabClickListener != null) {
                    onTabClickListener.onTitleClick(titleView);
                }
            });
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        this.position = position;
        this.offset = offset;
        this.offsetPixels = offsetPixels;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (onIndexDrawListener != null && getChildCount() > 0) {
            onIndexDrawListener.onIndexDraw(this, canvas, position, offset, offsetPixels);
        }
    }
}
