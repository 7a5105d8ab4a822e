package com.galvivo.module;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds up the list's vertical scroll and shows the divider line under the title only while the
 * list is scrolled away from its top.
 */
public class DividerScrollListener extends RecyclerView.OnScrollListener {
    private final View dividerLine;
    private int scrollOffset;

    public DividerScrollListener(View dividerLine) {
        this.dividerLine = dividerLine;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        if (dividerLine != null) {
            dividerLine.setVisibility(scrollOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        setScrollOffset(Math.max(0, scrollOffset + dy));
    }
}
