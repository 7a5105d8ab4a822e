/*
 * Lists dramas for one category page. It requests /api/v3/drama/list with the parent's params,
 * plus typeId1 for category pages, parses the JSON response with Gson into DramaListResponse, and
 * wraps each list entry as a CardItem tagged 800. initData must run before buildItems, since it
 * supplies the Gson instance. onViewCreated picks up the header's SearchScrollingBehavior that
 * scrollToTop later resets, and filter params are cleared both at view creation and on destroy.
 */
package com.galvivo.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.aucuvo.wpw.R;
import com.google.gson.Gson;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.RequestHeaders;
import com.galvivo.views.SearchScrollingBehavior;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.GsonProvider;

/**
 * 显示具体某个分类的电影列表
 */
@Deprecated
public class FragmentMoviePager extends FragmentMoviesFilter {

    /**
     * Set in onViewCreated only when pagerTag is present; scrollToTop depends on it.
     */
    private SearchScrollingBehavior scrollBehavior;
    private Gson gson;
    private Map<String, String> requestParams;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_movies_list;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }


    @Override
    public List<CardItem> buildItems(String response) {
        List<CardItem> cards = new ArrayList<>();
        DramaListResponse jsonEntity = gson.fromJson(response, DramaListResponse.class);
        if (jsonEntity == null ||
                jsonEntity.getData() == null ||
                jsonEntity.getData().getList() == null) {
            return cards;
        }
        for (int index = 0; index < jsonEntity.getData().getList().size(); index++) {
            cards.add(new CardItem(800, jsonEntity.getData().getList().get(index)));
        }
        return cards;
    }

    @Override
    public void initData() {
        gson = GsonProvider.getGson();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        // Common headers from RequestHeaders are added on top of the parent's headers and
        // overwrite any with the same key.
        Map<String, String> headerParams = super.getHeaderParams();
        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        headerParams.putAll(RequestHeaders.getDefault());
        return headerParams;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_movies_pager_header, null);
    }

    @Override
    public Map<String, String> getRequestParams() {
        requestParams = super.getRequestParams();
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        PagerTag tag = pagerTag;
        if (tag == null) {
            return requestParams;
        }
        HomePageData pageData = (HomePageData) tag.obj;
        if (pageData.pageType == HomePageData.PAGE_TYPE_CATEGORY) {
            requestParams.put("typeId1", "" + pageData.typeId);
        }
        return requestParams;
    }

    /**
     * Called by FragmentHomeHost.onTitleClick when the selected tab is tapped again. It resets
     * both the list position and the header behavior.
     */
    public void scrollToTop() {
        listHolder.recyclerView.scrollToPosition(0);
        scrollBehavior.resetPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any filter values still held when the fragment is destroyed.
        if (filterParams != null) {
            filterParams.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a pagerTag the behavior, type id and filter setup are all skipped.
        if (pagerTag == null) {
            return;
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);

        // The header's layout params are cast to CoordinatorLayout params, whose behavior is cast
        // to SearchScrollingBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) listHolder.headerLayout.getLayoutParams();
        scrollBehavior = (SearchScrollingBehavior) layoutParams.getBehavior();
        HomePageData pageData = ((HomePageData) pagerTag.obj);
        // Passes the page's type id to the parent, and clears earlier filter values so they do not
        // carry over.
        setTypeId(pageData.typeId);
        if (filterParams != null) {
            filterParams.clear();
        }
    }
}
