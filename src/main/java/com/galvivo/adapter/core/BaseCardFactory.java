package com.galvivo.adapter.core;

import android.content.Context;
import android.util.SparseArray;

import utils.ViewFactory;

/**
 * A card factory over a table of card type to card view class; unknown types throw.
 */
public class BaseCardFactory implements CardFactory<CardItem, AbsCardItemView> {
    private final SparseArray<Class<? extends AbsCardItemView>> cards = new SparseArray<>();

    public BaseCardFactory register(int type, Class<? extends AbsCardItemView> cardClass) {
        cards.put(type, cardClass);
        return this;
    }

    @Override
    public AbsCardItemView createCard(Context context, int type) {
        Class<? extends AbsCardItemView> cardClass = cards.get(type);
        if (cardClass == null) {
            throw new IllegalArgumentException("no card for type " + type);
        }
        return ViewFactory.create(cardClass, context);
    }
}
