/*
 * Lays out one menu's options in a four-column grid and attaches itself to a given root only while
 * shown. Taps on options and changes between shown and hidden are passed to one listener, which
 * must be set before data is loaded or the view is shown.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridLayout;

import java.util.ArrayList;

import utils.DensityUtil;

/**
 * The options of one filter menu, shown in a root view at an offset below the bar.
 */
public class FilterMenuExpandView extends GridLayout {
    public interface OnExpandMenuListener {
        void onExpandItemSelected(FilterMenuItemBase item);

        void onExpandStateChanged(boolean isExpanded);
    }

    private OnExpandMenuListener listener;

    public FilterMenuExpandView(Context context) {
        super(context);
        // Options fill rows of four, in the order given.
        setColumnCount(4);
        setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dp2px(context, 8);
        setPadding(padding, padding, padding, padding);
    }

    public void setOnExpandMenuListener(OnExpandMenuListener listener) {
        this.listener = listener;
    }

    public void setDataSet(ArrayList<FilterMenuItemBase> items) {
        removeAllViews();
        for (FilterMenuItemBase item : items) {
            addView(item.itemView);
            // Each option's own view carries the click, which passes back the option it belongs
            // to.
            item.itemView.setOnClickListener(v -> listener.onExpandItemSelected(item));
        }
    }

    /**
     * Sets the position before adding the view, so it appears at the right offset straight away.
     */
    public void setOffset(ViewGroup root, float translationY) {
        setTranslationY(translationY);
        setExpandShown(root, true);
    }

    public void setExpandShown(ViewGroup root, boolean shown) {
        // Showing while attached, or hiding while detached, changes nothing and sends no state
        // event.
        if (shown == (getParent() != null)) return;
        if (shown) {
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Called only when the view was actually added or removed.
        listener.onExpandStateChanged(shown);
    }
}
