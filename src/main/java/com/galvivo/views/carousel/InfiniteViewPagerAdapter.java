/*
 * Pager adapter that repeats a list of CardItem pages repeatCount times and can show ad pages at
 * positions divisible by 5. instantiateItem first asks the carousel for an ad holder; otherwise it
 * maps the position to an item index, creates a holder through the carousel, binds and scales it.
 * Views of regular pages are cached by position, and the cache is trimmed around the carousel's
 * current position, which the carousel also reads from in onPageSelected.
 */
package com.galvivo.views.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardViewHolder;
import com.galvivo.engineer.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import event.EventListener;

public class InfiniteViewPagerAdapter extends PagerAdapter {
    /**
     * Public so the carousel can index into it; setItems swaps the whole list.
     */
    public List<CardItem> items = new ArrayList<>();
    private int repeatCount = 1;
    /**
     * 按position缓存要显示的item的view
     */
    private LinkedHashMap<Integer, View> views = new LinkedHashMap<>();

    private EventListener eventListener;
    private float itemScale = 1.0f;
    private InfiniteCarouseView carousel;

    public InfiniteViewPagerAdapter(InfiniteCarouseView carouse, EventListener eventListener) {
        carousel = carouse;
        this.eventListener = eventListener;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; its cache entry stays until cacheView trims it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // E.g. 3 items repeated 5000 times give 15000 positions; an empty list gives 0.
        return items.size() * repeatCount;
    }

    @Override
    public @NonNull
    Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A non-null holder means the listener supplies ad pages; it is used as an ad only at
        // positions divisible by 5.
        CardViewHolder viewHolder = carousel.getItemView(position);
        boolean isAd;
        int index;

        if (viewHolder == null) {
            // Subtracts one for every 5 positions passed, then wraps by item count, e.g. position
            // 12 with 3 items: 12 - 2 = 10, and 10 % 3 = 1.
            index = position - position / 5;
            index = index % items.size();

            // Guards against a negative remainder, which Java's % gives for a negative dividend.
            if (index < 0) {
                index += items.size();
            }

            viewHolder = carousel.createItemView(items.get(index));
            isAd = false;
            DebugLog.log("InfiniteViewPagerAdapter", "instantiateItem position=" + position + "=index=" + index);
        } else {
            if (position % 5 == 0) {
                viewHolder = carousel.getItemView(position);
                isAd = true;
                // Ad pages get index 0 only as a placeholder; below they are not cached, bound or
                // scaled.
                index = 0;
                DebugLog.log("InfiniteViewPagerAdapter", "instantiateItem AdView position=" + position);
            } else {
                index = position - position / 5;
                index = index % items.size();

                if (index < 0) {
                    index += items.size();
                }

                viewHolder = carousel.createItemView(items.get(index));
                isAd = false;
                DebugLog.log("InfiniteViewPagerAdapter", "instantiateItem position=" + position + "=index=" + index);
            }
        }

        if (!isAd) {
            cacheView(position, viewHolder);
        }

        // 添加到容器
        container.addView(viewHolder.getView());
        // Every holder, ad or not, reports events to the listener given at construction.
        viewHolder.setBaseEventImpl(eventListener);

        if (!isAd) {
            // 绑定
            viewHolder.bind(items.get(index));

            // 调整缩放比例
            applyScale(viewHolder.getView(), itemScale);
        }

        // The returned view is the page key, which isViewFromObject compares by identity.
        return viewHolder.getView();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private void applyScale(View itemView, float scale) {
        if (itemView == null) {
            return;
        }

        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }

    /**
     * Walks the cache in insertion order while it holds more entries than there are items,
     * removing keys more than three positions from the carousel's current position, then stores
     * the new view. E.g. 3 items, keys 0 to 3 cached and current 10: key 0 is removed, the size
     * drops to 3 and no more are removed. A position already cached is replaced by put.
     */
    private void cacheView(int position, CardViewHolder viewHolder) {
        Iterator<Map.Entry<Integer, View>> it = views.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = it.next();

            // 允许缓存数量
            int allowCount = items.size();

            // 判断集合尺寸是否大于允许数量
            // 如果集合元素超过数量，且当前元素距当前页超过3页，则移除
            if (views.entrySet().size() > allowCount
                    && entry.getKey() != carousel.getCurrPosition()

                    && entry.getKey() != carousel.getCurrPosition() - 1
                    && entry.getKey() != carousel.getCurrPosition() + 1

                    && entry.getKey() != carousel.getCurrPosition() - 2
                    && entry.getKey() != carousel.getCurrPosition() + 2

                    && entry.getKey() != carousel.getCurrPosition() - 3
                    && entry.getKey() != carousel.getCurrPosition() + 3

            ) {
                it.remove();
            }
        }

        // 添加当前的position
        views.put(position, viewHolder.getView());
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setItems(List<CardItem> items) {
        // Callers must call notifyDataSetChanged afterwards, as setData does.
        this.items = items;
    }

    public View getCachedView(Integer position) {
        // Returns null when nothing is cached under that key.
        return views.get(position);
    }

    public Map<Integer, View> getCachedViews() {
        return views;
    }

    public void setItemScale(float scale) {
        // Applies only to pages instantiated after the change.
        itemScale = scale;
    }
}
