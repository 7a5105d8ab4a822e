/*
 * Shows a tab of topic cards taken from data already stored on its pager tag, with no request,
 * refresh or paging. initPages hands the list helper null data, and buildItems ignores its JSON
 * and turns each topic from the tag into a type 42 card, laid out in a grid whose column count
 * comes from ColumnConfig. The state layout takes the tab's main colour on init and again each
 * time the tab becomes visible.
 */
package com.galvivo.module.feed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

import cards.HomeCardFactory;

import app.ad.ColumnConfig;

public class FragmentTopics extends PagerListFragment {

    private LinearLayoutManager topicsLayoutManager;

    @Override
    public String getRequestUrl() {
        // No request URL; the items come from the pager tag.
        return null;
    }

    @Override
    public void onLoadError(int page, Throwable e) {
        // Failures of later pages show nothing; a failure of page 0 or 1 shows the error layout
        // whether or not items are already listed.
        if (page == 0 || page == 1) {//刷新时显示错误布局
            listHolder.stateLayout.showError(view -> retryLoad(view));

        }
    }

    private void retryLoad(View view) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    /** The cards are filled locally in initPages; there is no request to wait for. */
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topics;
    }

    @Override
    public boolean shouldShowDivider() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> buildItems(String jsonData) {
        // An empty list is returned when the tag or its data is missing or there are no topics;
        // otherwise each topic becomes a CardItem of type 42.
        if (getPagerTag() == null || getPagerTag().obj == null) {
            return new ArrayList<>();
        }
        HomePageData homePageData = (HomePageData) getPagerTag().obj;

        ConfigIndexTopics configIndexTopics = (ConfigIndexTopics) homePageData.data;
        List<CardItem> list = new ArrayList<>();
        if (configIndexTopics == null || configIndexTopics.getTopicList().size() == 0) {
            return list;
        }
        for (int i = 0; i < configIndexTopics.getTopicList().size(); i++) {
            list.add(new CardItem(42, configIndexTopics.getTopicList().get(i)));
        }
        return list;
    }

    @Override
    public void initPages() {
        listHolder.recyclerView.setPadding(0, 0, 0, 0);
        // Null data is passed because buildItems reads the topics from the pager tag, not from the
        // JSON; the list's padding is cleared first.
        listHelper.setData(null, true);
        applyHeaderColor();
    }


    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_top_search_bar_with_ad, null);
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The field is declared as LinearLayoutManager but holds a grid, since
        // GridLayoutManager is a subclass of LinearLayoutManager. A new one for each list view:
        // the pager makes the page's view again when it comes back to it.
        topicsLayoutManager = new GridLayoutManager(getContext(), ColumnConfig.getInstance().getTopicColumns());
        return topicsLayoutManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The colour is applied again each time the tab becomes visible, in addition to once in
        // initPages.
        if (isVisibleToUser == true) {
            applyHeaderColor();
        }
    }

    private void applyHeaderColor() {
        // Does nothing until the tag, its data and the root view exist; then it paints the state
        // layout with the tab's main colour.
        if (pagerTag != null && pagerTag.obj != null && getRootView() != null) {
            HomePageData homePageData = (HomePageData) pagerTag.obj;
            View layoutState = getRootView().findViewById(R.id.layout_state);
            if (layoutState != null) {
                layoutState.setBackgroundColor(homePageData.mainColor);
            }
        }
    }
}
