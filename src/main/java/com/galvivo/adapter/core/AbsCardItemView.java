package com.galvivo.adapter.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import event.EventListener;

/**
 * A card view: inflates getLayoutId() into itself, then initView(); bind() keeps the item and
 * hands it to onBindData. sendEvent reports an action to the list that shows the card.
 */
public abstract class AbsCardItemView extends FrameLayout implements CardViewHolder<CardItem> {
    public CardItem mCardItemData;
    protected EventListener eventListener;

    public AbsCardItemView(Context context) {
        super(context);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void onBindData(CardItem item);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(CardItem item) {
        mCardItemData = item;
        onBindData(item);
    }

    @Override
    public void setBaseEventImpl(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void sendEvent(int action, Object data) {
        if (eventListener != null) {
            eventListener.onItemEvent(action, data, this);
        }
    }
}
