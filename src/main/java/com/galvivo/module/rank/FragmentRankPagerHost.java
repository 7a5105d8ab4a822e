/*
 * Hosts the ranking screen's tab pager: it shows a loading state, reads the cached ranking config
 * on a worker thread, builds one FragmentRankingPagerList per config entry, and refreshes the
 * config over the network. When the cache has entries they are shown at once and the network
 * result only updates the cache; when it has none, the network result builds the pages or shows
 * the error view with a retry. Page setup and error display always happen on the main thread. Skin
 * colors drive the tab text, the bitmap indicator under the selected tab, the page background
 * gradient and the status bar style, and all of them are reapplied when pages change.
 */
package com.galvivo.module.rank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aucuvo.wpw.R;
import com.google.gson.reflect.TypeToken;
import com.galvivo.feature.skin.widget.SkinStatefulLayout;
import com.galvivo.request.net.data.AppInitHelper;
import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.RequestCallback;
import com.galvivo.request.utils.RequestManager;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTabCallbacks;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ad.remote.AdManager;

import app.ad.AppContext;
import app.ad.GradientSkinHelper;

import threads.MainThreadPoster;
import threads.ThreadExecutor;

import json.JsonUtil;
import util.ResourceLoader;

import skin.manager.SkinManager;

import config.ConfigRepository;

public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> implements PagerTabCallbacks.PagerTabListener {


    /**
     * Root state container that switches between loading, content, empty and error views; assigned
     * in onInitView.
     */
    private SkinStatefulLayout statefulLayout;

    /**
     * True when the skin asks for light status bar text on this page; passed to
     * updateStatusBarStyle on resume and whenever the fragment is shown.
     */
    private boolean isStatusbarHueMode() {
        return SkinManager.getInstance().isLightFont(R.color.skin_rank_statusbar_text_hue_mode);
    }

    /**
     * Rounded bar in the skin's selected-tab color, 48 by 6 pixels with 20px corners. It is turned
     * into indicatorBitmap in initPages and again in onPagesChanged, so a skin change recolors it.
     */
    private Drawable createIndicatorDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_rank_head_tab_select_text_color));
        shape.setCornerRadius(20f);
        shape.setSize(48, 6);
        return shape;
    }

    private void applyRankList(ArrayList<AppInitHelper> configHelpList) {
        // setupPages changes views, so it must run on the main thread; this method is reached from
        // the worker thread that runs loadRankList as well as from request callbacks.
        Runnable task = () -> {
            setupPages(configHelpList);
        };
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadPoster.getInstance().post(task);
        } else {
            task.run();
        }
        // A fresh indicator drawer is made on each apply; until the first one exists, onIndexDraw
        // draws nothing.
        indicatorDrawer = new PagerTabCallbacks();
    }

    @Override
    public void onInitView() {
        // initPages calls statefulLayout.showLoading, so the layout must be found before the pages
        // are initialised.
        statefulLayout = getRootView().findViewById(R.id.fragment_prank_root);
        super.onInitView();
    }

    private void onRetryClick(View view) {
        // Content is shown first; requestRankList(true, true) then switches to loading and applies
        // the network result, or shows the error view again.
        statefulLayout.showContent();
        requestRankList(true, true);
    }

    private void setRetryListener() {
        // onRetryClick is the retry handler, so tapping retry asks the network again and applies
        // the result.
        if (null != statefulLayout) {
            statefulLayout.showError(this::onRetryClick);
        }
    }

    // Shows the cached ranking config first, then refreshes it from the network.
    private void loadRankList() {
        // success means the cache parsed into a non-empty list. A cache holding [] gives false, so
        // the network result is applied and failures show the error view. A cache holding two
        // entries builds two pages now, and the request only refreshes the stored copy. Loading is
        // not shown again because initPages already shows it.
        boolean success = false;
        Type type = new TypeToken<ArrayList<AppInitHelper>>() {
        }.getType();
        String data = PageCacheManager.INSTANCE.getRankConfigCache();
        ArrayList<AppInitHelper> list = JsonUtil.getInstance().fromJson(data, type);
        if (null != list && !list.isEmpty()) {
            success = true;
        }
        if (success) {
            applyRankList(list);
        }
        requestRankList(!success, false);
    }

    private void updateTabColors() {
        // Nothing to recolor before any tab views exist.
        if (titleViews == null || titleViews.isEmpty()) {
            return;
        }

        final int checkColor = SkinManager.getInstance().getColor(getContext(),
                R.color.skin_rank_head_tab_select_text_color);
        final int normalColor = SkinManager.getInstance().getColor(getContext(),
                R.color.skin_rank_head_tab_normal_text_color);

        // Tabs are the children of the scroll view's first child. Each is cast to RankTitleView,
        // and setSelectColor recomputes its color at its current scroll progress.
        ViewGroup container = (ViewGroup) holder.scrollView.getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            RankTitleView tabView = (RankTitleView) container.getChildAt(i);
            tabView.setSelectColor(checkColor, normalColor);
        }
    }

    private void setupPages(ArrayList<AppInitHelper> configHelpList) {
        // Only a null list counts as empty; a non-null list shows content even when it has no
        // entries.
        boolean empty = true;
        if (null != configHelpList) {
            for (AppInitHelper config : configHelpList) {
                // Each config entry becomes one list page whose pager tag carries the entry's name
                // and id; the list page reads the tag's obj as its ranking id.
                FragmentRankingPagerList pagerFragment = FragmentRankingPagerList.newInstance();
                pagerFragment.setPagerTag(new PagerTag(config.getName(), config.getId()));
                items.add(pagerFragment);
            }

            setItems(items);

            empty = false;
        }

        if (null != statefulLayout) {
            if (empty) {
                statefulLayout.showEmpty();
            } else {
                statefulLayout.showContent();
            }
        }
        // Posted rather than run inline, so the recoloring happens in a later main-loop pass,
        // after setItems.
        MainThreadPoster.getInstance().post(this::updateTabColors);
    }

    /**
     * applyResult decides whether a response rebuilds the pages and whether a failure shows the
     * error view; showLoading switches to the loading state before the request.
     */
    private void requestRankList(boolean applyResult, boolean showLoading) {
        if (showLoading) {
            statefulLayout.showLoading();
        }
        RequestManager.getInstance().requestRankConfig(getDefaultHeaderParams(),
                new RequestCallback<JsonResponse>() {
                    @Override
                    public void onFailure(@NonNull Throwable e) {
                        super.onFailure(e);
                        if (applyResult) {
                            showErrorLayout();
                        }
                    }

                    @Override
                    public void onSuccess(JsonResponse response) {
                        super.onSuccess(response);
                        if (response.isSuccess()) {
                            ArrayList<AppInitHelper> list = response.parse(
                                    new TypeToken<ArrayList<AppInitHelper>>() {
                                    }.getType(), true);
                            if (!list.isEmpty()) {
                                // Entries are ordered by ascending sort index before the pages are
                                // built; indexes 3, 1, 2 become 1, 2, 3.
                                Collections.sort(list, Comparator.comparingInt(AppInitHelper::getSortIndex));
                            }
                            if (applyResult) {
                                applyRankList(list);
                            }
                            // The raw data is saved even when applyResult is false, so the next
                            // loadRankList reads this version from the cache.
                            PageCacheManager.INSTANCE.saveRankConfigCache(response.getData());
                            ConfigRepository.getInstance().save(response, "config.ranking");
                        } else {
                            if (applyResult) {
                                showErrorLayout();
                            }
                        }
                    }
                });
    }

    private void showErrorLayout() {
        // The error view must change on the main thread; the task runs inline there and is posted
        // from any other thread.
        Runnable task = this::setRetryListener;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadPoster.getInstance().post(task);
        } else {
            task.run();
        }
    }

    private PagerTabCallbacks indicatorDrawer;
    private Paint indicatorPaint;
    private Bitmap indicatorBitmap;

    @Override
    public void onDrawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is built once, with the skin color of that moment; later skin changes recolor
        // only the bitmap.
        if (null == indicatorPaint) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(SkinManager.getInstance().getColor(AppContext.getContext(),
                    R.color.skin_rank_head_tab_select_text_color));
            indicatorPaint.setStrokeWidth(tabSpacing * 4);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Example: left 100 and right 260 give centerX 180; with tabSpacing 2 the bitmap is drawn
        // at x 152 and y top - 6.
        int centerX = left + (right - left) / 2;


        // Nothing is drawn until initPages or onPagesChanged has built the bitmap.
        if (null != indicatorBitmap) {
            canvas.drawBitmap(indicatorBitmap, centerX - tabSpacing * 14, top - tabSpacing * 3, indicatorPaint);
        }
    }

    protected int getAnchorViewId() {
        return R.id.anchor_view;
    }


    @Override
    protected boolean isIndicatorEnabled() {
        return true;
    }


    @Override
    public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas, int selectedPosition, float scrollProgress, int offsetPixels) {
        if (null != indicatorDrawer) {
            // The drawer draws for the selected position and scroll progress. This fragment is
            // registered as its listener through the interface it implements with onDrawIndicator.
            indicatorDrawer.draw(pagerTitleScroller, canvas, selectedPosition, scrollProgress);
            indicatorDrawer.setListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_host;
    }

    @Override
    protected void initPages() {
        // Old pages are dropped so that setupPages adds to an empty list.
        items.clear();

        indicatorBitmap = ResourceLoader.drawableToBitmap(createIndicatorDrawable());
        // Keeps two pages on each side of the current one alive in the ViewPager.
        holder.viewPager.setOffscreenPageLimit(2);
        statefulLayout.showLoading();
        // Cache reading and JSON parsing run off the main thread; applyRankList moves the page
        // setup back to it.
        ThreadExecutor.getInstance().execute(this::loadRankList);
    }

    @Override
    public void onPagesChanged() {
        super.onPagesChanged();
        // Same recoloring as updateTabColors, run inline here rather than posted.
        if (titleViews != null && !titleViews.isEmpty()) {
            final int checkColor = SkinManager.getInstance().getColor(getContext(),
                    R.color.skin_rank_head_tab_select_text_color);
            final int normalColor = SkinManager.getInstance().getColor(getContext(),
                    R.color.skin_rank_head_tab_normal_text_color);

            ViewGroup container = (ViewGroup) holder.scrollView.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                RankTitleView tabView = (RankTitleView) container.getChildAt(i);
                tabView.setSelectColor(checkColor, normalColor);
            }
        }
        if (null != titleViews && !titleViews.isEmpty()) {
            // updateStatus picks each tab's selected or normal color from its current scale.
            for (PagerTitleView view : titleViews) {
                view.updateStatus();
            }
        }

        // Rebuilt so the indicator takes the current skin's selected color.
        indicatorBitmap = ResourceLoader.drawableToBitmap(createIndicatorDrawable());
        GradientSkinHelper.apply(statefulLayout,
                R.id.skin_rank_page_bg_gradient_switch,
                R.color.skin_rank_page_bg_color,
                R.id.skin_rank_page_bg_gradient_direction,
                R.color.skin_rank_page_bg_gradient_start,
                R.color.skin_rank_page_bg_gradient_end);
        updateStatusBarStyle(SkinManager.getInstance().isLightFont(R.color.skin_rank_statusbar_text_hue_mode));
    }

    public void updateStatusBarStyle(boolean hueMode) {
        // The status bar background uses the tab-bar page color, not the ranking page color.
        super.setStatusBarStyle(hueMode, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateStatusBarStyle(isStatusbarHueMode());
            // Ad handling is told that the home section changed to the ranking page, but only
            // while an activity is attached.
            WeakReference<Activity> weakReference = new WeakReference<>(getActivity());
            if (weakReference.get() != null) {
                AdManager.getInstance().handleHomeChange(weakReference.get(), "rankPage");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarStyle(isStatusbarHueMode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WeakReference<Activity> weakReference = new WeakReference<>(getActivity());
        if (weakReference.get() != null) {
            AdManager.getInstance().handleHomeChange(weakReference.get(), "rankPage");
        }
    }
}
