package com.galvivo.views.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.aucuvo.wpw.R;

import java.util.List;

/**
 * The content of a pop menu: inflates getLayoutId() (which holds layout_menu_items) and fills
 * the rows from the adapter; a tapped row closes the menu and goes to the adapter.
 */
public abstract class PopMenuItem<T> extends FrameLayout {

    public PopMenuItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public abstract int getLayoutId();

    /** The size of the popup. */
    public LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void bind(PopMenuAdapter<T> adapter, PopupWindow window) {
        ViewGroup rows = findViewById(R.id.layout_menu_items);
        rows.removeAllViews();
        List<T> items = adapter.getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            T data = items.get(i);
            int position = i;
            View view = adapter.createItemView();
            adapter.bindView(view, data, position);
            view.setOnClickListener(v -> {
                window.dismiss();
                adapter.onItemClick(v, data, position);
            });
            rows.addView(view);
        }
    }
}
