package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A composite view: reads its attributes (initAttrs), inflates getLayoutId() into itself and
 * hands the inflated root to initView.
 */
public abstract class BaseLayout extends FrameLayout {
    /** Lifts a popup the view opens, in steps of 10 px. */
    protected int mAdjust;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView(view);
    }

    protected void initAttrs(AttributeSet attrs) {
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);
}
