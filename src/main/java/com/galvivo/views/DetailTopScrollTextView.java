package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The tip at the top of the detail list: it shows while the list is scrolled away from its top,
 * and a tap scrolls the list back up.
 */
public class DetailTopScrollTextView extends TextView {

    public DetailTopScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
            }
        });
    }
}
