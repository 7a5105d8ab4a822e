/*
 * Callbacks the carousel uses to get page holders and to report binds and scrolling; only
 * createItemView must be implemented, and getAdView returning null means no ad pages by default.
 */
package com.galvivo.views.carousel;

import android.view.View;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardViewHolder;

public abstract class CarouselListener {
    // 绑定item
    protected void bindItemView(View itemView, CardItem item) {
    }

    protected abstract CardViewHolder createItemView(CardItem item);

    protected CardViewHolder getAdView(int position) {
        return null;
    }

    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    protected void onItemBind(int position, Object data) {

    }

}
