/*
 * Provides the progress, error and empty layouts to AbsStatefulLayout. The progress layout can be
 * replaced per instance through an XML attribute, while the error and empty layouts are fixed.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.aucuvo.wpw.R;
import com.galvivo.views.widgets.AbsStatefulLayout;

/**
 * The app's stateful layout; a page may name its own progress layout with app:stateProgressLayout.
 */
public class StatefulLayout extends AbsStatefulLayout {
    /**
     * Default progress layout; the single-argument constructor always keeps it.
     */
    private int progressLayoutId = R.layout.stateful_progress;

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatefulLayout);
        // When the attribute is absent, the default is passed back unchanged.
        progressLayoutId = a.getResourceId(R.styleable.StatefulLayout_stateProgressLayout, progressLayoutId);
        // The TypedArray comes from a shared pool and must be recycled once it has been read.
        a.recycle();
    }

    @Override
    protected int getProgressLayoutId() {
        return progressLayoutId;
    }

    @Override
    protected int getErrorLayoutId() {
        return R.layout.stateful_error;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.stateful_empty;
    }
}
