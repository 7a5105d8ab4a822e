/*
 * Fills a grid with dramas from "/api/v3/drama/list", ordered by the orderBy parameter ("vod_hits"
 * here, which subclasses may overwrite), with an inflated ad view as header, pull-to-refresh and
 * load-more. No load starts on creation. The first setUserVisibleHint(true) that finds listHelper
 * ready loads page 1 once. buildItems parses each response into type-800 cards stamped with the
 * pager tag's int value, and HomeCardFactory builds their views. A failure on page 0 or 1 shows a
 * retry view, and a click on it shows loading and reloads page 1.
 */
package com.galvivo.module.find;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import app.ad.ColumnConfig;

import json.JsonUtil;

/**
 * "热点" page of the find tab: the most watched dramas of all time.
 */
public class FragmentFindRecommendPagerList extends PagerListFragment {

    /**
     * Rebuilt on each getLayoutManager call; the field keeps only the newest instance.
     */
    private GridLayoutManager layoutManager;
    /**
     * Filled from the pager tag when cards are parsed; 0 without a tag, and obj must be an
     * Integer.
     */
    private int tagValue;
    /**
     * Set once the first visible load has started, and never reset in this class.
     */
    private boolean dataLoaded = false;
    /**
     * Writes the inherited pagerTag field and tagValue on every call, and buildItems calls it once
     * per card, so each card gets the tag current at that moment.
     */
    private int getTagValue() {
        pagerTag = getPagerTag();
        if (pagerTag == null) {
            return 0;
        }
        // Unboxing throws if obj is null or not an Integer.
        tagValue = (int) pagerTag.obj;
        return tagValue;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The base map comes first and orderBy is added to it. A subclass that calls this method
        // and then puts its own orderBy replaces "vod_hits".
        Map<String, String> params = super.getRequestParams();
        params.put("orderBy", "vod_hits");
        return params;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from the ColumnConfig singleton when the list asks for a layout
        // manager.
        layoutManager = new GridLayoutManager(getContext(),
                ColumnConfig.getInstance().getSpanCount());
        return layoutManager;
    }

    @Override
    public boolean isAutoLoad() {
        // Loading waits for setUserVisibleHint so hidden pages do not fetch on creation.
        return false;
    }

    @Override
    public void initPages() {
        listHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onLoadError(int page, Throwable throwable) {
        // Only pages 0 and 1 show the retry view; other pages leave the state layout as it is.
        if (page == 0 || page == 1) {
            // Later pages keep the items already shown.
            listHolder.stateLayout.showError(this::onRetryClick);
        }
    }

    private void onRetryClick(View view) {
        // The loading view is shown before the reload, so the error view goes away at once.
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public List<CardItem> buildItems(String data) {
        List<CardItem> cardItems = new ArrayList<>();
        // A null at any step of the chain (response, data or list) yields an empty list rather
        // than an exception.
        DramaListResponse response = JsonUtil.getInstance().fromJson(data, DramaListResponse.class);
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (int i = 0; i < response.getData().getList().size(); i++) {
                // Type 800 is the key the card factory from getCardFactory receives for each
                // drama.
                CardItem cardItem = new CardItem(800, response.getData().getList().get(i));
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
        // Inflating with a null parent drops the layout_ attributes of the layout's root view.
        View advView = LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_12, null);
        return advView;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads page 1 once on first becoming visible; later visibility changes do not reload.
            if (listHelper != null && !dataLoaded) {
                listHelper.loadPage(1, true);
                dataLoaded = true;
            }
        }
    }
}
