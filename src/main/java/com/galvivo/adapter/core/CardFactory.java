package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Makes the card view for a card type.
 */
public interface CardFactory<D, V extends CardViewHolder<?>> {
    V createCard(Context context, int type);
}
