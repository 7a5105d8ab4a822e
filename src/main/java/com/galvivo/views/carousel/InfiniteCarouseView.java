/*
 * Shows a list of objects as ViewPager pages and can advance them on a timer. setData wraps each
 * object in a CardItem, hands the items to InfiniteViewPagerAdapter and jumps to a start page.
 * scheduleNext then adds one to currPosition and posts message 1 to CarouselHandler, whose
 * callback moves the pager there and schedules again. currPosition is shared by the timer,
 * onPageSelected and the adapter's view cache. Looping multiplies the page count by 5000, and it
 * must be set before setData to move the start page away from 0. Page creation and binding are
 * delegated to the CarouselListener given to setCarouseAdapter.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardViewHolder;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import event.EventListener;

/**
 * 无限滚动轮播图
 */
public class InfiniteCarouseView extends BaseLayout implements ViewPager.OnPageChangeListener, EventListener {
    // 页面重复次数，开启轮播时为5000
    public int loopCount = 1;
    public PagerHolder pagerHolder;
    private List<Object> dataList;
    /**
     * Milliseconds between automatic page changes; -1, or any value up to 0, disables auto-play
     * because scheduleNext then returns early.
     */
    private int autoPlayDelay = -1;
    /**
     * Pager position the next timer tick moves to; it is one ahead of the shown page while a tick
     * is pending, and onPageSelected resets it to the shown page.
     */
    private int currPosition;
    private CarouselHandler carouselHandler;
    private int pageMargin = 0;
    private int pagePadding = 0;
    private float pageScale = 1.0f;
    /**
     * Cleared by onPause; while false, scheduleNext posts nothing and a tick that has already
     * fired ends the chain.
     */
    private boolean autoPlayEnabled = true;
    private InfiniteViewPagerAdapter viewPagerAdapter;
    private InfinitePagerListener pagerListener;
    private CarouselListener carouselListener;
    private final int defaultCount = 1;

    public InfiniteCarouseView(Context context) {
        super(context);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports false before initView creates the handler, and true only when no tick is pending, so
     * callers start the timer at most once.
     */
    private boolean isHandlerIdle() {
        if (carouselHandler == null) return false;
        return !carouselHandler.hasMessages(1);
    }

    /**
     * Runs on each timer tick: it moves to the position prepared by scheduleNext, then queues the
     * following tick.
     */
    private void handleMessage(Message message) {
        // 继续发送通知
        if (autoPlayEnabled) {
            // The target index can pass the end of the adapter; it then wraps to the first page,
            // a jump made without animation.
            if (currPosition >= viewPagerAdapter.getCount()) {
                // E.g. 3 items without looping give a count of 3, so the tick after page 2 targets
                // 3 and is reset to 0.
                currPosition = 0;
                pagerHolder.pager.setCurrentItem(currPosition, false);
            } else {
                pagerHolder.pager.setCurrentItem(currPosition, true);
            }

            // Calling setCurrentItem first lets onPageSelected reset currPosition to the shown
            // page, when this view is the page listener, before scheduleNext adds one.
            scheduleNext(autoPlayDelay);
        }
    }

    /**
     * The adapter wires every page holder to this view, so holder events arrive here and are
     * forwarded as item binds with their data.
     */
    @Override
    public void onItemEvent(int position, Object data, AbsCardItemView view) {
        if (carouselListener != null) {
            carouselListener.onItemBind(position, data);
        }
    }

    /**
     * Dimensions are read as pixels and truncated to int; missing attributes give no margin, no
     * padding and a scale of 1.
     */
    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);

        // 初始化相关属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InfiniteCarouseView);
        pageMargin = (int) typedArray.getDimension(R.styleable.InfiniteCarouseView_pageMargin, 0);
        pagePadding = (int) typedArray.getDimension(R.styleable.InfiniteCarouseView_pagePadding, 0);
        pageScale = typedArray.getFloat(R.styleable.InfiniteCarouseView_pageScale, 1.0f);
        typedArray.recycle();
    }

    /**
     * Builds the holder, adapter and page listener once the layout is inflated; the adapter gets
     * this view both as its page source and as the event listener for each holder.
     */
    @Override
    protected void initView(View view) {
        loopCount = 1;

        // 初始化pages的Holder+ViewPager和Adapter
        pagerHolder = new PagerHolder(view);
        viewPagerAdapter = new InfiniteViewPagerAdapter(this, this);
        pagerListener = new InfinitePagerListener(viewPagerAdapter, this);
        pagerListener.setScale(pageScale);
        viewPagerAdapter.setItemScale(pageScale);
        viewPagerAdapter.setRepeatCount(loopCount);
        // Keeps three pages on each side alive, the same distance the adapter keeps in its view
        // cache.
        pagerHolder.pager.setOffscreenPageLimit(3);
        pagerHolder.pager.setAdapter(viewPagerAdapter);
        pagerHolder.pager.setPadding(pagePadding, 0, pagePadding, 0);
        pagerHolder.pager.setPageMargin(pageMargin);
        // Registers this view, not InfinitePagerListener, as the pager's page-change listener by
        // default.
        setLoopListener(false);

        // 初始化轮播事件处理器
        carouselHandler = new CarouselHandler(this);
    }

    // 是否开启轮播
    public void setLooping(boolean looping) {
        // 设置无限轮播中的页数边界
        loopCount = looping ? 5000 : 1;
        // Only the page count changes here; setData computes the start page from loopCount and
        // notifies the adapter, so call this before setData.
        viewPagerAdapter.setRepeatCount(loopCount);
    }

    public void setLoopListener(boolean freeBind) {
        // The pager keeps one listener from this setter: with freeBind true InfinitePagerListener
        // gets page events, and this view's onPageSelected stops updating currPosition and calling
        // bindItemView.
        pagerHolder.pager.setOnPageChangeListener(freeBind ? pagerListener : this);
    }

    // 如果是广告，则返回广告的item
    public CardViewHolder getItemView(int position) {
        // Requires setCarouseAdapter to have been called before the adapter creates pages; a null
        // result means the position shows a regular item.
        return carouselListener.getAdView(position);
    }

    public CardViewHolder createItemView(CardItem item) {
        return carouselListener.createItemView(item);
    }

    // 滑动至下一页
    public void showNext(boolean smooth) {
        // Wraps past the last page to 0, e.g. count 3 at page 2 goes to 0; a pending tick is not
        // rescheduled.
        currPosition = currPosition + 1;
        if (currPosition >= viewPagerAdapter.getCount()) {
            currPosition = 0;
        }
        pagerHolder.pager.setCurrentItem(currPosition, smooth);
    }

    /**
     * Replaces all pages and restarts from the start page; each CardItem keeps its list index in
     * position.
     */
    public void setData(List<Object> objects, int autoPlayDelay) {
        dataList = objects;
        this.autoPlayDelay = autoPlayDelay;

        // 初始化资源对象
        List<CardItem> items = new ArrayList<>();
        for (int index = 0; index < objects.size(); index++) {
            CardItem item = new CardItem(0, objects.get(index));
            item.position = index;
            items.add(item);
        }
        viewPagerAdapter.setItems(items);
        viewPagerAdapter.notifyDataSetChanged();
        // Starts a tenth of the way into the repeated pages: 3 items with looping give 3 × (5000 /
        // 10) = 1500, leaving room to swipe backwards; without looping 1 / 10 is 0, so it starts
        // at 0.
        currPosition = items.size() * (loopCount / 10);
        pagerHolder.pager.setCurrentItem(currPosition, false);

        // Starts the timer only if no tick is pending, using the delay from this call.
        if (isHandlerIdle()) {
            scheduleNext(autoPlayDelay);
        }
    }

    public int getCurrPosition() {
        return currPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.infinite_carouse_view;
    }

    public SpeedViewPager getViewPager() {
        return pagerHolder.pager;
    }

    // 轮播间隔，单位为毫秒
    protected void scheduleNext(int delay) {
        // A non-positive delay or a paused state returns without touching any tick that is already
        // queued.
        if (delay <= 0 || !autoPlayEnabled) {
            return;
        }
        this.autoPlayDelay = delay;
        // Advancing currPosition now means the tick only has to show it; removing message 1 first
        // keeps at most one tick queued.
        this.currPosition = currPosition + 1;
        carouselHandler.removeMessages(1);
        carouselHandler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restarts the timer after reattachment if no tick is pending.
        if (isHandlerIdle()) {
            scheduleNext(autoPlayDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (carouselListener != null) {
            carouselListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currPosition equal to the shown page, so auto-play continues from where a swipe
        // stopped.
        currPosition = position;

        // Maps the pager position to an item index, e.g. 1501 with 3 items gives 1; the item list
        // must not be empty here. The view passed on is the one cached under that index as key,
        // and can be null.
        int index = position % viewPagerAdapter.items.size();
        if (carouselListener != null) {
            carouselListener.bindItemView(viewPagerAdapter.getCachedView(index), viewPagerAdapter.items.get(index));
        }
    }

    /**
     * Stops auto-play: the flag blocks new ticks and the pending one is dropped.
     */
    public void onPause() {
        autoPlayEnabled = false;
        if (carouselHandler != null) {
            carouselHandler.removeMessages(1);
        }
    }

    /**
     * Re-enables auto-play and queues a tick with the last delay unless one is already pending.
     */
    public void onResume() {
        autoPlayEnabled = true;

        if (isHandlerIdle()) {
            scheduleNext(autoPlayDelay);
        }
    }

    public void setCarouseAdapter(CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }

    public void setCurrPosition(int position) {
        // Changes only the target of the next tick; the pager does not move here.
        currPosition = position;
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        pagerHolder.pager.setPageMargin(margin);
    }

    public void setPagePadding(int padding) {
        pagePadding = padding;
        pagerHolder.pager.setPadding(padding, 0, padding, 0);
    }

    public void setPageScale(float scale) {
        pageScale = scale;
        // Pages already instantiated keep the scale the adapter gave them; the page listener gets
        // the new value too.
        pagerListener.setScale(scale);
        viewPagerAdapter.setItemScale(scale);
    }

    public void setTouchScrollable(boolean enabled) {
        pagerHolder.pager.setTouchScrollable(enabled);
    }

    /**
     * 轮播事件通知器
     */
    public static class CarouselHandler extends Handler {
        /**
         * Weak, so a queued tick does not keep the view alive; once the view is collected the tick
         * does nothing.
         */
        private WeakReference<InfiniteCarouseView> viewRef;

        public CarouselHandler(InfiniteCarouseView carouseView) {
            viewRef = new WeakReference<>(carouseView);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().handleMessage(message);
        }
    }

    /**
     * 轮播图ViewPager的Holder
     */
    static class PagerHolder {
        public SpeedViewPager pager;

        PagerHolder(View view) {
            pager = view.findViewById(R.id.view_pager);
        }
    }
}
