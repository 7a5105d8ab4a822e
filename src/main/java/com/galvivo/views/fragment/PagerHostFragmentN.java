/*
 * An abstract host fragment that pairs a horizontally scrolling title strip with a ViewPager fed
 * by PagerEntry items. Subclasses supply pages in initPages through setItems, which builds one
 * title view of type T per entry, reflectively, and loads the adapter. Pager callbacks update the
 * titles' 0–1 scroll progress and selection and scroll the strip toward the selected title. Title
 * clicks move the pager. titleViews and items stay index-aligned.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.R;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;
import utils.ViewFactory;
import eventbus.EventBus2;

public abstract class PagerHostFragmentN<T extends PagerTitleView> extends BaseFragment implements PagerTitleScroller.OnTitleClickListener<T>
        , ViewPager.OnPageChangeListener, PagerTitleScroller.OnIndexDrawListener {
    protected List<T> titleViews = new ArrayList<>();
    protected List<PagerEntry> items = new ArrayList<>();
    protected PagerTitleScroller<T> titleScroller;
    protected int currentIndex = 0;
    /**
     * Set to 1dp in pixels in onInitView. Example: at density 2, getScrollOffset returns -100.
     */
    public int tabSpacing = 1;
    protected PagerHolder holder;
    protected PagerFragmentAdapterN pagerAdapter;
    private int scrollState;

    public class PagerHolder {
        public ViewPager viewPager;
        public HorizontalScrollView scrollView;

        PagerHolder(View view) {
            scrollView = view.findViewById(R.id.scroll_view);
            viewPager = view.findViewById(R.id.view_pager);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_pager_host;
    }

    @Override
    public void onInitView() {
        tabSpacing = DensityUtil.dp2px(1.0F);
        holder = new PagerHolder(getRootView());
        titleScroller = new PagerTitleScroller<>(getActivity());
        pagerAdapter = new PagerFragmentAdapterN(getChildFragmentManager());
        holder.viewPager.setOnPageChangeListener(this);
        titleScroller.setOnTabClickListener(this);
        // The index-draw callback is registered only when isIndicatorEnabled returns true.
        if (isIndicatorEnabled()) titleScroller.setOnIndexDrawListener(this);
        holder.viewPager.setAdapter(pagerAdapter);
        holder.scrollView.addView(titleScroller);
        holder.scrollView.setClipChildren(false);
        holder.scrollView.setClipToPadding(false);
        initPages();
    }

    protected boolean isIndicatorEnabled() {
        return true;
    }

    protected boolean isSmoothScroll() {
        return true;
    }

    public int getScrollOffset() {
        return -50 * tabSpacing;
    }

    protected abstract void initPages();

    protected T createTitleView(PagerTag tag, Object data) {
        // T is taken from the direct generic superclass of the runtime class. A subclass must
        // declare a concrete argument, such as Host extends PagerHostFragmentN<MyTitle>, or the
        // casts throw ClassCastException.
        Class<? extends PagerTitleView> classType =
                (Class<? extends PagerTitleView>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T view = (T) ViewFactory.create(classType, getContext());
        view.setPagerTag(tag);
        view.setPager(data);
        return view;
    }

    @Override
    public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas, int index, float offset, int offsetPixels) {

    }

    @Override
    public void onTitleClick(T titleView) {
        for (int i = 0; i < items.size(); i++) {
            if (titleView.getPagerTag().name.equals(items.get(i).pagerTag.name)) {
                // Example: current page 1 and clicked index 4 give a distance of 3 > 1. In
                // non-smooth mode that jump is instant, while neighbouring pages still animate.
                boolean isFar = Math.abs(i - holder.viewPager.getCurrentItem()) > 1;
                if (!isSmoothScroll()) {
                    holder.viewPager.setCurrentItem(i, !isFar);
                } else {
                    holder.viewPager.setCurrentItem(i, true);
                }

            }
        }
    }

    public void setItems(List<PagerEntry> items) {
        // A null or empty list leaves the existing items, titles and adapter untouched.
        if (items != null && !items.isEmpty()) {
            this.items = items;
            titleViews.clear();
            for (PagerEntry item : this.items) {
                titleViews.add(createTitleView(item.pagerTag, item));
            }
            titleScroller.setTitleViews(titleViews);
            pagerAdapter.setItems(this.items);
            pagerAdapter.notifyDataSetChanged();
            // Re-applies selection at the kept currentIndex, which must be below the new list size
            // or get throws.
            onPageSelected(currentIndex);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        EventBus2.log("onPageScrolled state=" + state);
        this.scrollState = state;
    }

    private void updateTitleScrolling(float positionOffset) {
        // An offset of exactly 0 means the pager has settled. The current title is forced to full
        // progress and every other title to 0.
        if (positionOffset == 0) {
            this.titleViews.get(this.currentIndex).onScrolling(1.0f);
            for (int i = 0; i < this.titleViews.size(); i++) {
                if (this.currentIndex != i) {
                    this.titleViews.get(i).onScrolling(0.0f);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Example: position 0 at offset 0.25 gives title 0 a progress of 0.75 and title 1 a
        // progress of 0.25. The last page has no next title.
        int nextIndex = position + 1;
        this.titleViews.get(position).onScrolling(1.0f - positionOffset);
        if (nextIndex < this.titleViews.size()) {
            this.titleViews.get(nextIndex).onScrolling(positionOffset);
        }
        updateTitleScrolling(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        this.currentIndex = position;
        T titleView = this.titleViews.get(position);
        // Every title is deselected before the chosen one is marked. The loop bound is
        // items.size(), so titleViews must be at least that long.
        for (int i = 0; i < this.items.size(); i++) {
            this.titleViews.get(i).setSelected(false);
            this.titleViews.get(i).onPageSelected(false, this.items.get(position).pagerTag);
        }
        titleView.setSelected(true);
        titleView.onPageSelected(true, this.items.get(position).pagerTag);
        for (int i = 0; i < this.items.size(); i++) {
            if (titleView.getPagerTag().name.equals(this.items.get(i).pagerTag.name)) {
                // Scrolls the strip so the selected title's left edge lands at x plus the offset,
                // e.g. 400 + (-100) = 300.
                this.holder.scrollView.smoothScrollTo(((int) titleView.getX()) + getScrollOffset(), 0);
            }
        }
    }




}
