/*
 * Ranking page of the Find pager: loads a drama list from /api/v3/drama/list into a grid of
 * type-43 cards, with four tabs that pick the orderBy sort sent with each request. The first load
 * happens the first time the page becomes visible. Each tab click stores a new orderBy, reloads
 * page 1 and restyles the tabs. A load error on page 0 or 1 shows a retry view that reloads page
 * 1, and every card carries the number from the host's PagerTag.
 */
package com.galvivo.module.find;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import app.ad.ColumnConfig;

import json.JsonUtil;

public class FragmentFindHotPagerList extends PagerListFragment implements View.OnClickListener {

    /**
     * Bound in initPages; onClick, onLoadError, onRefresh and updateTabStyle all read it.
     */
    private ViewHolder views;
    private GridLayoutManager layoutManager;
    /**
     * Starts with the daily ranking to match the tab styled in initPages.
     */
    private String orderBy = "vod_hits_day";
    /**
     * Copy of the PagerTag number, refreshed by each getTagValue call.
     */
    private int tagValue;
    /**
     * Set after the first visible load so that later visibility changes don't reload.
     */
    private boolean dataLoaded = false;

    private int getTagValue() {
        // Rereads the tag on each call. With no tag every card gets 0, and obj must hold an
        // Integer for the unboxing cast to succeed.
        pagerTag = getPagerTag();
        if (pagerTag == null) {
            return 0;
        }
        tagValue = (int) pagerTag.obj;
        return tagValue;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_hot_pager_list;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(),
                ColumnConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void initPages() {
        views = new ViewHolder(getRootView());
        views.tabDay.setOnClickListener(this);
        views.tabWeek.setOnClickListener(this);
        views.tabMonth.setOnClickListener(this);
        views.tabAll.setOnClickListener(this);
        updateTabStyle(views.tabDay);
        views.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onLoadError(int page, Throwable throwable) {
        // Only pages 0 and 1 show the retry view; other pages leave the state layout as it is.
        if (page == 0 || page == 1) {
            views.stateLayout.showError(this::onRetryClick);
        }
    }

    private void onRetryClick(View view) {
        // Shows loading, then reloads page 1 with the current orderBy.
        views.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public List<CardItem> buildItems(String data) {
        List<CardItem> cardItems = new ArrayList<>();
        DramaListResponse response = JsonUtil.getInstance().fromJson(data, DramaListResponse.class);
        // A null response, data or list yields an empty card list.
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (int i = 0; i < response.getData().getList().size(); i++) {
                // Type 43 picks the card layout in HomeCardFactory; each card carries the page's
                // tag value.
                CardItem cardItem = new CardItem(43, response.getData().getList().get(i));
                // getTagValue runs for each card, so the tag is reread for every item.
                cardItem.setTagValue(getTagValue());
                cardItems.add(cardItem);
            }
        }
        return cardItems;
    }

    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Inflated without a parent, so the layout attributes on the root of adv_card_view_pos_13
        // are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and tab clicks come here, so both restart from page 1 behind the
        // loading view.
        super.onRefresh();
        views.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> initParam = super.getRequestParams();
        // Every request, later pages included, uses the tab selected last.
        initParam.put("orderBy", orderBy);
        return initParam;
    }

    @Override
    public void onClick(View v) {
        // Each branch sets orderBy before onRefresh, because the reload reads it through
        // getRequestParams; clicking the current tab also reloads.
        if (v.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits_day";
            onRefresh();
            updateTabStyle((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_week";
            onRefresh();
            updateTabStyle((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_month";
            onRefresh();
            updateTabStyle((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits";
            onRefresh();
            updateTabStyle((TextDrawableView) v);
        }
    }

    /**
     * Looks up the tab strip, list and state views once from the root.
     */
    static class ViewHolder {

        TextDrawableView tabDay;

        TextDrawableView tabWeek;

        TextDrawableView tabMonth;

        TextDrawableView tabAll;

        LinearLayout titleLayout;

        RecyclerView recyclerView;

        SwipeRefreshLayout refreshLayout;

        StatefulLayout stateLayout;

        ViewHolder(View root) {
            tabDay = root.findViewById(R.id.tv_title_1);
            tabWeek = root.findViewById(R.id.tv_title_2);
            tabMonth = root.findViewById(R.id.tv_title_3);
            tabAll = root.findViewById(R.id.tv_title_4);
            titleLayout = root.findViewById(R.id.ll_title);
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            stateLayout = root.findViewById(R.id.layout_state);
        }
    }

    public void updateTabStyle(TextDrawableView targetView) {
        // Resets all four tabs to grey text with the white round-rect bottom drawable, then gives
        // the target red text and the red underline; every tab stays at size 12.
        Drawable underlineDrawable = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        Drawable transparentDrawable = getContext().getResources().getDrawable(R.drawable.xml_ffffff_round_rect_bg);
        views.tabDay.setDrawableBottom(transparentDrawable);
        views.tabWeek.setDrawableBottom(transparentDrawable);
        views.tabMonth.setDrawableBottom(transparentDrawable);
        views.tabAll.setDrawableBottom(transparentDrawable);
        views.tabDay.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        views.tabWeek.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        views.tabMonth.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        views.tabAll.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        views.tabDay.setTextSize(12);
        views.tabWeek.setTextSize(12);
        views.tabMonth.setTextSize(12);
        views.tabAll.setTextSize(12);
        targetView.setTextColor(getContext().getResources().getColor(R.color.colorRed));
        targetView.setTextSize(12);
        targetView.setDrawableBottom(underlineDrawable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Page 1 loads once, on the first visible call that finds listHelper set; an earlier
            // call leaves dataLoaded false, so a later call still loads.
            if (listHelper != null && !dataLoaded) {
                listHelper.loadPage(1, true);
                dataLoaded = true;
            }
        }
    }
}
