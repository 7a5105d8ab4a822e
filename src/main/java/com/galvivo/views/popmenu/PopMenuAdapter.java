package com.galvivo.views.popmenu;

import android.view.View;

import java.util.List;

/**
 * The rows of a pop menu: makes and binds one view per item and hears a tapped row.
 */
public abstract class PopMenuAdapter<T> {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public abstract View createItemView();

    public abstract void bindView(View view, T data, int position);

    public abstract void onItemClick(View view, T data, int position);
}
