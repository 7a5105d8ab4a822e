/*
 * Hosts the home screen's tabbed pager. It watches the cached category list through
 * CacheRefreshHelper, turns each enabled category into a pager entry carrying a HomePageData
 * payload, and hands the entries to the base pager host through setItems. While the list is empty
 * it shows loading, then shows an error with a retry action, either after a 10-second delayed
 * check or when a HomeTagDataEvent reports failure. Page selection, banner switches and
 * colorful-mode events feed updateHeaderForCurrentPage or updateBannerColor, which set the header
 * image and, through updateTabColors, the tab text colors, search bar mode and status bar style.
 * EventBus registration in onViewCreated is paired with unregistration and retry cancellation in
 * onDestroy.
 */
package com.galvivo.module.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.feed.FragmentTopics;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.request.net.data.AppInitHelper;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerEntry;
import com.galvivo.views.fragment.PagerTabCallbacks;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.remote.AdManager;

import callback.ColorfulModeHost;

import event.ColorfulModeEvent;
import events.PageStateEvent;
import events.BannerSwitchEvent;
import event.HomeTagDataEvent;

import app.ad.ColorfulHeaderHelper;
import app.ad.DownloadNavigator;
import app.ad.AppContext;
import app.ad.GradientSkinHelper;

import skin.manager.SkinManager;

import event.UserEvent;

import global.config.GlobalConfigManager;

import util.ListUtils;
import util.ResourceLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页的宿主
 * <p>
 * 根据类型(分类列表)初始化子fragment
 */
public class FragmentHomeHost extends PagerHostFragmentN<HomeTitleView> implements View.OnClickListener, PagerTabCallbacks.PagerTabListener, ColorfulModeHost {

    /**
     * Views looked up in initPages. The holder is null until initPages runs, which is why several
     * methods check it before use.
     */
    private HomeViewHolder viewHolder;

    /**
     * Index of the selected pager page. onPageSelected sets it, and updateHeaderForCurrentPage
     * uses it to pick the entry from items.
     */
    private int currentPosition = 0;

    /**
     * Last mode passed to updateTabColors. onResume, onResume2 and onHiddenChanged reapply the
     * status bar style from it.
     */
    private boolean isColorfulMode;

    /**
     * Keyed by category id, this holds the last colorful switch state from a ColorfulModeEvent.
     * updateHeaderForCurrentPage treats a missing key as switched on.
     */
    private final HashMap<Integer, Boolean> tagColorfulStates = new HashMap<>();

    /**
     * Banner position from the latest BannerSwitchEvent. updateBannerColor uses it to choose which
     * header drawable of the category to show. It starts at 0, matching the first image chosen in
     * buildPages.
     */
    private int bannerIndex = 0;

    /**
     * Loaded in initPages. onDrawIndicator draws nothing while it is null.
     */
    private Bitmap indicatorBitmap;

    /**
     * Created on the first indicator draw. The skin focus color is read only at that creation,
     * because the paint is reused while non-null.
     */
    private Paint indicatorPaint;

    /**
     * Indicator drawing helper. onIndexDraw attaches this fragment as its listener before each
     * draw.
     */
    private final PagerTabCallbacks indicatorDrawer = new PagerTabCallbacks();

    /**
     * Handler and task for the delayed empty-data check; set only when a non-security cate list
     * arrives empty, and cancelled when a HomeTagDataEvent arrives or the fragment is destroyed.
     */
    private Handler retryHandler;
    private Runnable pendingRetryRunnable;

    /**
     * Puts the content area back into the loading state before asking CacheRefreshHelper to
     * refresh. The later HomeTagDataEvent then passes the PROGRESS-state check in
     * onHomeTagDataLoadEvent and can build pages or show empty/error.
     */
    private void onRetryClick(View view) {
        viewHolder.contentLayout.showLoading();
        CacheRefreshHelper.instance.refresh(true);
    }

    /**
     * Observer registered in initPages. A non-empty list always goes to buildPages. An empty or
     * null list is handled by the flag: with showSecurityErrorTip set, the cache is cleared and
     * the retry error is shown at once; without it, loading is shown and a 10-second check is
     * scheduled.
     */
    private Integer handleCateList(ConfigCateList cateList, Boolean showSecurityErrorTip) {
        if (showSecurityErrorTip) {
            if (cateList == null || cateList.isEmpty()) {
                DebugLog.log("SecurityError", "cateList=showSecurityErrorTip=");
                CacheRefreshHelper.instance.clearCache();
                bindRetryClick(); // 出错：绑定重试
            } else {
                buildPages(cateList);
            }
        } else {
            if (cateList == null || cateList.isEmpty()) {
                // 空数据：先显示加载中，10 秒后仍无页面则绑定重试
                viewHolder.contentLayout.showLoading();
                // Each empty result makes a new Handler and replaces the stored runnable, so the
                // earlier one is cancelled first; onHomeTagDataLoadEvent and onDestroy cancel the
                // latest.
                cancelPendingRetry();
                retryHandler = new Handler(Looper.getMainLooper());
                pendingRetryRunnable = () -> {
                    refreshIfNoPages();
                };
                // 10000 ms is 10 seconds. If no HomeTagDataEvent cancels the task first and the
                // adapter still has no pages at that point, refreshIfNoPages shows the error with
                // retry.
                retryHandler.postDelayed(pendingRetryRunnable, 10000);
            } else {
                buildPages(cateList);
            }
        }
        // Every path returns 0, so the value carries no result.
        return 0;
    }

    /**
     * Runs from the delayed task, possibly after the views or pages have changed. It bails out
     * when the view holder is gone. It also bails out when pages were already built, for example
     * by a later non-empty list or by onHomeTagDataLoadEvent, so the error screen never covers
     * loaded content.
     */
    private void refreshIfNoPages() {
        if (viewHolder == null || viewHolder.contentLayout == null) {
            return;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            return;
        }
        // 仍然无页面，再次绑定重试
        bindRetryClick();
    }

    // 绑定重试按钮点击事件
    private void bindRetryClick() {
        // Null before initPages has created the holder.
        if (viewHolder == null) {
            return;
        }
        // The error state's click handler routes to onRetryClick, so each retry goes back through
        // loading and a cache refresh.
        viewHolder.contentLayout.showError(view -> onRetryClick(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_host;
    }

    @Override
    protected boolean isIndicatorEnabled() {
        return true;
    }

    /**
     * Runs from the base pager host and again from onPageStateEvent when its state is 1. Each run
     * creates a fresh view holder and registers the observer again. The holder must exist before
     * observeCateList and applyPageBackground, because handleCateList and the background code both
     * reach viewHolder.contentLayout.
     */
    @Override
    protected void initPages() {
        // 加载tab指示器图形
        indicatorBitmap = ResourceLoader.loadBitmap(R.drawable.xml_index_tab_indicator);

        viewHolder = new HomeViewHolder(getRootView());
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.historyButton.setOnClickListener(this);

        // Keeps one page on each side of the current page alive.
        viewHolder.viewPager.setOffscreenPageLimit(1);
        CacheRefreshHelper.instance.observeCateList(this::handleCateList);
        applyPageBackground();


        // 设置页头图显示状态
        updateHeaderVisibility();
    }

    /**
     * Returns the header image view, or null before initPages has built the holder.
     */
    public View getColorfulView() {
        return viewHolder == null ? null : viewHolder.colorfulView;
    }

    /**
     * Builds one pager entry per enabled, non-null category. Category-mode entries use
     * FragmentMoviesCategory, topics-mode entries FragmentTopics (on the topics config) and all
     * others FragmentRegularTag.
     */
    private void buildPages(List<ConfigCateList.CateBean> cateList) {
        if (cateList == null) {
            return;
        }
        List<PagerEntry> pageEntries = new ArrayList<>();
        // Counts every enabled category, including skipped ones with a negative id. A PagerTag
        // index is therefore the position among enabled categories, not among built pages. For
        // example, enabled ids 5, -1 and 7 give two entries with indexes 0 and 2.
        int index = 0;
        for (ConfigCateList.CateBean cate : cateList) {
            if (cate != null && cate.enable()) {
                PagerEntry pagerEntry;
                if (cate.getMode() == HomePageData.PAGE_TYPE_CATEGORY) {
                    pagerEntry = new PagerEntry(FragmentMoviesCategory.class);
                } else if (cate.getMode() == HomePageData.PAGE_TYPE_TOPICS) {
                    pagerEntry = new PagerEntry(FragmentTopics.class);
                } else {
                    pagerEntry = new PagerEntry(FragmentRegularTag.class);
                }
                // Categories with a negative id get no page but still advance index.
                if (cate.getId() >= 0) {
                    HomePageData pageData = new HomePageData(cate.getMode(), cate.getTypeId());
                    // Topics pages carry the topics config object from GlobalConfigManager rather
                    // than the CateBean. Every other page carries its CateBean.
                    pageData.data = cate.getMode() == HomePageData.PAGE_TYPE_TOPICS
                            ? GlobalConfigManager.getInstance().getConfig("config.index.topics", ConfigIndexTopics.class, null)
                            : cate;
                    // 读取第一张彩蛋图片
                    if (cate.getMode() != HomePageData.PAGE_TYPE_CATEGORY && cate.enableThemeColor()) {
                        // Index 0 picks the first header image. updateBannerColor later replaces
                        // it with the image for the current banner position.
                        int selectIndex = 0;
                        pageData.colorfulHeader = ColorfulHeaderHelper.getHeaderDrawable(cate, selectIndex);
                    }
                    pagerEntry.pagerTag = new PagerTag(cate.getName(), index, pageData);
                    pageEntries.add(pagerEntry);
                }
                index++;
            }
        }
        // Hands the entries to the base host, which builds the pages and calls createTitleView for
        // each tab.
        setItems(pageEntries);
    }

    @Override
    protected boolean isSmoothScroll() {
        return false;
    }

    @Override
    public void onResume2() {
        // Reapplies everything that depends on the current skin: status bar, page background,
        // header image, tab item status and the search layout.
        super.onResume2();

        updateStatusBarMode(isColorfulMode);


        // 检查皮肤
        applyPageBackground();
        updateHeaderForCurrentPage();
        // With the immersive gradient switch on, updateHeaderVisibility hides the header image, so
        // the banner-matched image is refreshed only when the switch is off.
        if (!SkinManager.getInstance().isSwitchOn(R.id.skin_home_immersive_gradient_switch)) {
            updateBannerColor();
        }

        if (titleViews != null && !titleViews.isEmpty()) {
            for (HomeTitleView tabItem : titleViews) {
                tabItem.updateStatus();
            }
        }

        // update searchlayout
        if (viewHolder != null) {
            viewHolder.searchLayout.updateSkin();
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int offsetPixels) {
        // The listener is set on every draw, right before delegating.
        indicatorDrawer.setListener(this);
        indicatorDrawer.draw(scroller, canvas, index, offset);
    }

    @Override
    public void onDrawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            int color = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_focous_text_color);
            indicatorPaint.setColor(color);
            // Stroke settings apply to the paint, but the shown drawing is a bitmap draw, which
            // uses the paint as given.
            indicatorPaint.setStrokeWidth(tabSpacing * 4);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Centers the bitmap over the tab. For example, left 100 and right 200 give centerX 150;
        // with tabSpacing 2 the bitmap is drawn at x 122, y top minus 20.
        final int centerX = left + (right - left) / 2;
        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, centerX - tabSpacing * 14, top - tabSpacing * 10, indicatorPaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Reports the tab name to PageStatsReporter. Any exception from this report is dropped, so
        // currentPosition and the header still update.
        try {
            PageStatsReporter.instance.recordPage(titleViews.get(position).mPagerTag.name);
        } catch (Exception e) {

        }
        // Must be set before updateHeaderForCurrentPage, which reads it.
        currentPosition = position;
        updateHeaderForCurrentPage();
    }

    /**
     * 根据页面数据更新页头图
     */
    public void updateHeaderForCurrentPage() {

        if (ListUtils.isEmpty(items)) {
            return;
        }
        try {
            // An out-of-range currentPosition or a wrong payload type throws here and is caught at
            // the end of the method.
            PagerTag pagerTag = items.get(currentPosition).pagerTag;
            HomePageData pageData = (HomePageData) pagerTag.obj;
            if (pageData != null) {
                viewHolder.searchLayout.setTypeId1(pageData.typeId);
                viewHolder.colorfulView.setImageRes(pageData.colorfulHeader);
                boolean enableColorfulFilter = false;
                // Only pages given a header drawable in buildPages qualify, meaning non-category
                // pages with theme color enabled, or pages later updated by updateBannerColor.
                boolean enableColorfulMode = pageData.colorfulHeader != null;
                Boolean isUserDefaultOpen = Boolean.FALSE;
                if (enableColorfulMode) {
                    ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
                    if (cateBean == null) {
                        // Without a CateBean the method returns early, leaving tab colors as they
                        // were.
                        return;
                    }
                    // 如果用户已经操作过，开关都是上次用户操作后的开关状态
                    isUserDefaultOpen = tagColorfulStates.get(cateBean.getId());
                    enableColorfulFilter = cateBean.enableThemeColor();
                    if (isUserDefaultOpen == null) {
                        // A category the user never toggled defaults to colorful on.
                        isUserDefaultOpen = true;
                    }
                    if (isUserDefaultOpen) {
                        viewHolder.colorfulView.setAlpha(1f);
                        // Even when the switch is on, the gradient skin switch still decides
                        // visibility through updateHeaderVisibility.
                        updateHeaderVisibility();
                    } else {
                        viewHolder.colorfulView.setAlpha(0f);
                        viewHolder.colorfulView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.colorfulView.setVisibility(View.GONE);
                }
                // For a page without a header this is updateTabColors(false, false), giving
                // default skin colors. For a header page the user switched off, it is
                // updateTabColors(false, cate's theme-color flag).
                updateTabColors(isUserDefaultOpen, enableColorfulFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-tapping the tab that is already selected scrolls its list to the top. The match requires
     * both the same tab name and the pager's current item. super.onTitleClick still runs in every
     * case to handle tab switching.
     */
    @Override
    public void onTitleClick(HomeTitleView titleView) {
        // 判断点击的tab和当前的tab是否一样
        for (int i = 0; i < items.size(); i++) {
            if (titleView.getPagerTag().name.equals(items.get(i).pagerTag.name)
                    && i == viewHolder.viewPager.getCurrentItem()) {
                Fragment fragment = pagerAdapter.getFragment(i);
                if (fragment instanceof BaseListFragment) {
                    BaseListFragment f = (BaseListFragment) fragment;
                    f.listHolder.recyclerView.scrollToPosition(0);
                }
                if (fragment instanceof FragmentMoviePager) {
                    ((FragmentMoviePager) fragment).scrollToTop();
                }
                break;
            }
        }
        super.onTitleClick(titleView);
    }

    /**
     * Updates the status bar first, and stores the mode even when the holder is missing. Text
     * colors are chosen this way: colorful with the gradient skin switch off gives white for both
     * states; colorful with the switch on, or not colorful, gives the skin's select and normal tab
     * colors.
     */
    public void updateTabColors(boolean isColorfulMode, boolean enableColorfulFilter) {
        // 状态栏模式和主题栏模式默认一致
        updateStatusBarMode(isColorfulMode);

        this.isColorfulMode = isColorfulMode;
        if (viewHolder == null) {
            return;
        }

        HorizontalScrollView scrollView = viewHolder.titleView;
        // The scroll view's first child holds the tab items. Each of its children is cast to
        // HomeTitleView.
        ViewGroup layout = (ViewGroup)(scrollView.getChildAt(0));

        viewHolder.searchLayout.setColorfulMode(isColorfulMode, enableColorfulFilter);
        for (int i = 0; i < layout.getChildCount(); i++) {
            HomeTitleView tabItem = (HomeTitleView) layout.getChildAt(i);
            tabItem.colorfulMode = isColorfulMode;
            int selectColor = 0;
            int normalColor = 0;
            if (isColorfulMode) {
                if (SkinManager.getInstance().isSwitchOn(R.id.skin_home_immersive_gradient_switch)) {
                    selectColor = SkinManager.getInstance().getColor(getContext(),R.color.skin_home_head_tab_select_text_color);
                    normalColor = SkinManager.getInstance().getColor(getContext(),R.color.skin_home_head_tab_normal_text_color);
                } else {
                    // 彩蛋模式下，设置为白色文字
                    selectColor = AppContext.getDefaultColor(com.kwad.sdk.R.color.white);
                    normalColor = AppContext.getDefaultColor(com.kwad.sdk.R.color.white);
                }
            } else { // 没有彩蛋，总是设置为默认色
                selectColor = SkinManager.getInstance().getColor(getContext(),R.color.skin_home_head_tab_select_text_color);
                normalColor = SkinManager.getInstance().getColor(getContext(),R.color.skin_home_head_tab_normal_text_color);
            }
            tabItem.setSelectColor(selectColor, normalColor);
        }

    }

    /**
     * Uses the skin's tab bar background color, and passes the inverse of isDarkMode as the style
     * flag.
     */
    public void updateTabBarBackground(boolean isDarkMode) {
        int normalBackgroundColor = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color);
        super.setStatusBarStyle(!isDarkMode, normalBackgroundColor);
    }

    @Override
    protected HomeTitleView createTitleView(PagerTag pagerTag, Object data) {
        HomeTitleView titleView = new HomeTitleView(getContext());
        titleView.setPagerTag(pagerTag);
        // Marks the tab whose PagerTag is the same object as the last entry's, so items must
        // already be set when titles are created.
        titleView.setLastItemFlag(pagerTag == items.get(items.size() - 1).pagerTag);
        return titleView;
    }

    protected int getSearchLayoutId() {
        return R.id.search_layout;
    }

    private boolean isDarkStatusBarMode() {
        // Dark when the skin's status bar text hue is not a light font.
        return !SkinManager.getInstance().isLightFont(R.color.skin_home_statusbar_text_hue_mode);
    }

    /**
     * With isReplaceFilter true and the gradient switch off, the header image sits under the
     * status bar, so dark mode is forced off. In every other case the skin's own setting is used.
     */
    private void updateStatusBarMode(boolean isReplaceFilter) {
        boolean isDarkMode = isDarkStatusBarMode();
        if (isReplaceFilter) {
            isDarkMode = SkinManager.getInstance().isSwitchOn(R.id.skin_home_immersive_gradient_switch) ? isDarkMode : false;
        }
        updateTabBarBackground(isDarkMode);
    }

    /**
     * Uses viewHolder without a check, so it must run after initPages. The gradient skin switch
     * hides the header image; otherwise it is shown.
     */
    public void updateHeaderVisibility() {
        if (SkinManager.getInstance().isSwitchOn(R.id.skin_home_immersive_gradient_switch)) {
            viewHolder.colorfulView.setVisibility(View.GONE);
        } else {
            viewHolder.colorfulView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the pager's current item rather than currentPosition. It overwrites
     * pageData.colorfulHeader with the drawable for bannerIndex, so a later
     * updateHeaderForCurrentPage shows the same banner-matched image. Pages without a header
     * drawable are left unchanged.
     */
    public void updateBannerColor() {
        try {
            if (ListUtils.isEmpty(items) || viewHolder == null || viewHolder.viewPager == null) {
                return;
            }

            PagerTag pagerTag = items.get(viewHolder.viewPager.getCurrentItem()).pagerTag;
            HomePageData pageData = (HomePageData) pagerTag.obj;
            if (pageData != null && pageData.colorfulHeader != null) {
                boolean enableColorfulMode = pageData.colorfulHeader != null;
                if (enableColorfulMode) {
                    ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
                    if (cateBean == null) {
                        return;
                    }
                    pageData.colorfulHeader = ColorfulHeaderHelper.getHeaderDrawable(cateBean, bannerIndex);
                    viewHolder.colorfulView.setImageRes(pageData.colorfulHeader);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the host's views by id from the root layout once, in initPages.
     */
    static class HomeViewHolder {

        ImageColorLayout colorfulView;
        HorizontalScrollView titleView;
        RelativeLayout titleLayout;
        ViewPager viewPager;
        ImageView historyButton;
        ImageView downloadButton;
        StatefulLayout contentLayout;
        FeedSearchLayoutCardImpl searchLayout;

        HomeViewHolder(View layout) {
            colorfulView = layout.findViewById(R.id.colorful_view);
            titleView = layout.findViewById(R.id.scroll_view);
            titleLayout = layout.findViewById(R.id.layout_title);
            viewPager = layout.findViewById(R.id.view_pager);
            historyButton = layout.findViewById(R.id.iv_history);
            downloadButton = layout.findViewById(R.id.iv_download);
            contentLayout = layout.findViewById(R.id.layout_host_content);
            searchLayout = layout.findViewById(R.id.search_layout);
        }

    }

    @Override
    public void onClick(View view) {
        // The two ids are checked separately; a click on any other view does nothing.
        if (view.getId() == R.id.iv_history) {
            FragmentRecord.start(getContext());
        }
        if (view.getId() == R.id.iv_download) {
            DownloadNavigator.open(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorfulModeChangeEvent(ColorfulModeEvent event) {
        // Always passes true for the filter flag, and applies to the current tabs whatever
        // category the event names.
        updateTabColors(event.isColorful(), true);
        // 记录每个分类的彩蛋开关状态
        tagColorfulStates.put(event.getCateId(), event.isColorful());
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public void onPageStateEvent(PageStateEvent event) {
        // State 1 reruns initPages, which rebuilds the holder and registers the category observer
        // again.
        if (event.state == 1) {
            initPages();
        }
    }

    /*
     * banner切换时更新页头图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagPageBannerSwitchEvent(BannerSwitchEvent event) {
        // Must be stored before updateBannerColor, which reads it.
        bannerIndex = event.getIndex();
        updateBannerColor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored mode, since another screen may have changed the status bar.
        updateStatusBarMode(isColorfulMode);
    }

    private void applyPageBackground() {
        // Applies the skin's gradient switch, solid color, direction, and start and end colors as
        // the background of the content area.
        GradientSkinHelper.apply(viewHolder.contentLayout,R.id.skin_home_page_bg_gradient_switch, R.color.skin_home_page_bg_color,
                R.id.skin_home_page_bg_gradient_direction, R.color.skin_home_page_bg_gradient_start,
                R.color.skin_home_page_bg_gradient_end);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataEvent event) {
        // 拉取完毕：清除 10 秒重试
        cancelPendingRetry();
        // Acts only while the content area is loading, which happens after an empty list or a
        // retry click. In any other state the event is ignored apart from the cancellation above.
        if (viewHolder.contentLayout.getState() != AbsStatefulLayout.State.PROGRESS) {
            return;
        }
        // Reads the list from the cache helper rather than from the event. Non-empty builds pages;
        // empty with success shows the empty state; empty with failure shows the retry error.
        List<ConfigCateList.CateBean> cateList = CacheRefreshHelper.instance.getCateList();
        boolean cateListNotEmpty = cateList != null && !cateList.isEmpty();
        if (cateListNotEmpty) {
            viewHolder.contentLayout.showContent();
            buildPages(cateList);
        } else {
            if (event.success) {
                if (viewHolder == null) {
                    return;
                }
                viewHolder.contentLayout.showEmpty();
            } else {
                bindRetryClick();
            }

        }
    }

    @Override
    public boolean onBackPressed() {return false;}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        // Stops the delayed check from running after destruction.
        cancelPendingRetry();
    }

    private void cancelPendingRetry() {
        // Removes only the most recently stored task. The fields are kept, so repeated calls do
        // nothing further.
        if (retryHandler != null && pendingRetryRunnable != null) {
            retryHandler.removeCallbacks(pendingRetryRunnable);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be matched by the unregistration in onDestroy.
        EventBus.getDefault().register(this);
        AppInitHelper.init();
        FragmentActivity activity = this.getActivity();
        if (activity != null && activity instanceof  MainTabActivity) {
        }
        // The activity is read once. When it is null, for example after detaching, the ad calls
        // are skipped.
        WeakReference<Activity> context = new WeakReference<>(getActivity());
        if (context.get() != null) {
            AdManager.getInstance().loadHomeAd(context.get());
            AdManager.getInstance().handleHomeChange(context.get(), "homePage");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the status bar style is restored and the same home ad calls
        // as in onViewCreated are repeated.
        if (!hidden) {
            updateStatusBarMode(isColorfulMode);
            WeakReference<Activity> context = new WeakReference<>(getActivity());
            if (context.get() != null) {
                AdManager.getInstance().loadHomeAd(context.get());
                AdManager.getInstance().handleHomeChange(context.get(), "homePage");
            }
        }
    }
}
