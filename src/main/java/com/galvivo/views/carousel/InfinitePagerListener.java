package com.galvivo.views.carousel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Map;

/**
 * The page listener used when the carousel's pages are bound freely: the page coming into the
 * middle grows to full size and its neighbours shrink towards the page scale.
 */
public class InfinitePagerListener implements ViewPager.OnPageChangeListener {
    private final InfiniteViewPagerAdapter adapter;
    private final InfiniteCarouseView carousel;
    private float scale = 1.0f;

    public InfinitePagerListener(InfiniteViewPagerAdapter adapter, InfiniteCarouseView carousel) {
        this.adapter = adapter;
        this.carousel = carousel;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (Map.Entry<Integer, View> entry : adapter.getCachedViews().entrySet()) {
            float itemScale = scale;
            if (entry.getKey() == position) {
                itemScale = 1 - (1 - scale) * positionOffset;
            } else if (entry.getKey() == position + 1) {
                itemScale = scale + (1 - scale) * positionOffset;
            }
            entry.getValue().setScaleX(itemScale);
            entry.getValue().setScaleY(itemScale);
        }
    }

    @Override
    public void onPageSelected(int position) {
        carousel.setCurrPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
