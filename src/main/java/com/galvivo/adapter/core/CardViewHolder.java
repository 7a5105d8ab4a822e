package com.galvivo.adapter.core;

import android.view.View;

import event.EventListener;

/**
 * A card on screen: its view, the binding of its item, and where it reports its actions.
 */
public interface CardViewHolder<T> {
    View getView();

    void bind(T item);

    void setBaseEventImpl(EventListener eventListener);
}
