/*
 * Shows one tab of search results as a grid of drama cards, which PagerListFragment's listHelper
 * loads from the search endpoint. The host calls searchKeyword or submitSearch to reload page 1.
 * getRequestUrl and getRequestParams build the request from the tab's category id and the current
 * keyword. parseResult handles a protobuf reply and buildItems a JSON reply, turning each into
 * cards. onLoadFinished shows or hides the empty notice. Later pages load when the outer
 * NestedScrollView reaches its bottom. When an ad is configured, a feed ad is loaded again each
 * second until its container has height.
 */
package com.galvivo.module.search;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.engineer.DebugLog;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.SecurityErrorHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import cards.HomeCardFactory;

import ad.remote.AdManager;

import api.ApiResultChecker;

import event.SearchSwitchEvent;

import app.ad.ColorfulHeaderHelper;
import app.ad.ColumnConfig;

import threads.MainThreadPoster;

import util.GsonProvider;
import json.JsonUtil;

import org.greenrobot.eventbus.EventBus;

public class FragmentSearchPager extends PagerListFragment {
    private SearchEmptyLayout emptyLayout;
    /**
     * Set only by submitSearch and never cleared. Once set, getRequestUrl returns the search path
     * even when the keyword is empty.
     */
    private boolean searchRequested;

    private Gson gson;
    private ViewGroup adContainer;
    private StatefulLayout stateLayout;
    private NestedScrollView scrollView;

    /**
     * Null whenever no polling is running. It is cancelled when the ad shows or the view is
     * destroyed.
     */
    private Timer adTimer;

    /**
     * Stops ad polling so no tick outlives the view and reloads the ad into a stale container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Empty until searchKeyword sets it. It is copied into every DramaBean so the cards know the
     * search term.
     */
    private String keyword = "";

    /**
     * A search that found nothing shows the empty notice with its keyword; results hide it. An
     * empty "精选" tab asks the host to switch to its web tab.
     */
    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        emptyLayout.setKeyword(keyword);
        emptyLayout.setVisibility(listHelper.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        // An empty "精选" tab posts SearchSwitchEvent, which makes the host select its web page if
        // it has one.
        if (listHelper.getItems().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchSwitchEvent());
        }
    }

    /**
     * Reloads from page 1 with no new keyword, so a keyword set earlier stays in the request.
     * Before initPages, with no views or helper yet, it only sets the flag.
     */
    public void submitSearch() {
        searchRequested = true;
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * The keyword is stored before loadPage, because the reload reads it through getRequestUrl and
     * getRequestParams.
     */
    public void searchKeyword(String keyword) {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        this.keyword = keyword;
        if (emptyLayout != null) {
            emptyLayout.setKeyword(keyword);
        }
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public boolean isPreloadEnabled() {
        return true;
    }

    /** The next page loads from the NestedScrollView's bottom (onScrollLoadMore). */
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_pager;
    }

    /**
     * Nested scrolling is turned off on the RecyclerView, so the outer NestedScrollView does all
     * the scrolling and its scroll listener drives paging. The ad loads only when the config names
     * a search-result feed, and polling starts 1000 ms later.
     */
    @Override
    public void initPages() {
        gson = GsonProvider.getGson();
        emptyLayout = getRootView().findViewById(R.id.search_empty_layout);
        stateLayout = getRootView().findViewById(R.id.layout_state);
        adContainer = getRootView().findViewById(R.id.search_result_ad_layout);
        scrollView = getRootView().findViewById(R.id.nestedScrollView);
        listHolder.recyclerView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollLoadMore);
        if (!TextUtils.isEmpty(AdManager.getInstance().getConfig().getInfoFlow().searchResultPage)) {
            AdManager.getInstance().loadSearchResultFeed(requireActivity(), adContainer);
            adContainer.postDelayed(this::startAdPolling, 1000);
        }
    }

    // Reloads the search feed ad every second until the container gets a visible height.
    private void startAdPolling() {
        // A height under 10 px is treated as an ad that did not fill. The timer fires every 1000
        // ms and posts its check to the main thread because the layout and the ad load need the UI
        // thread. Once the view is destroyed no timer starts, since onDestroyView could not stop it.
        if (getView() != null && adContainer.getHeight() < 10) {
            // Makes sure only one timer runs even if polling is started twice.
            if (adTimer == null) {
                adTimer = new Timer();
                adTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MainThreadPoster.getInstance().post(this::checkAdHeight);
                    }

                    private void checkAdHeight() {
                        if (adContainer.getHeight() < 10) {
                            if (isAdded()) {
                                AdManager.getInstance().loadSearchResultFeed(requireActivity(), adContainer);
                            }
                        } else {
                            if (adTimer != null) {
                                adTimer.cancel();
                                adTimer = null;
                            }
                        }
                    }
                }, 1000, 1000);
            }
        }
    }

    /**
     * The bottom is reached when scrollY equals the content height minus the viewport height. For
     * example, content of 3000 px in a 1200 px view loads the next page at scrollY 1800. The test
     * is an exact match, so scrolling that skips over that value loads nothing. The next page is
     * appended, not reset.
     */
    private void onScrollLoadMore(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            if (listHelper != null) {
                if (listHelper.canLoadMore()) {
                    listHelper.loadPage(listHelper.getPage() + 1, false);
                }
            }
        }
    }

    /**
     * The View parameter lets it act as the error screen's retry callback. It shows loading and
     * reloads page 1 with a reset.
     */
    private void retryLoad(View view) {
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    /**
     * Returns null when the result code is not a success. A successful reply with no dramas gives
     * an empty list.
     */
    @Override
    @Nullable
    public List<CardItem> parseResult(@NonNull ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        if (ApiResultChecker.isSuccess((int) result.getCode())) {
            ArrayList<DramaBean> list = ColorfulHeaderHelper.parseDramas(result.getData());
            return toCardItems(list);
        }
        return null;
    }

    /**
     * Only a failed first page, index 0 or 1, replaces the list with the error screen. Failures on
     * later pages leave the loaded cards in place.
     */
    @Override
    public void onLoadError(int pageIndex, Throwable error) {
        if (pageIndex == 0 || pageIndex == 1) {
            listHolder.stateLayout.showError(this::retryLoad);
        }
    }

    /**
     * A null list gives an empty card list. Every drama becomes a card of type 9 that carries the
     * current keyword.
     */
    private List<CardItem> toCardItems(ArrayList<DramaBean> list) {
        List<CardItem> cardItems = new ArrayList<>();
        if (list == null) {
            return cardItems;
        }
        for (DramaBean dramaBean : list) {
            dramaBean.setKeyword(keyword);
            cardItems.add(new CardItem(9, dramaBean));
        }
        return cardItems;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count is read from ColumnConfig each time a layout manager is built.
        return new GridLayoutManager(this.getContext(), ColumnConfig.getInstance().getSpanCount());
    }

    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    /**
     * A fresh tab with an empty keyword and no submitSearch returns null. After
     * searchKeyword("abc"), or after submitSearch, it returns the search path.
     */
    @Override
    public String getRequestUrl() {
        if (searchRequested) {
            return "/api/proto/v5/drama/search";
        }
        if (pagerTag == null) {
            return null;
        }

        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        return "/api/proto/v5/drama/search";
    }

    /**
     * pagerTag.obj must hold an Integer, or the cast fails. A tab with id 5 and keyword "abc"
     * sends {typeId1=5, searchKeys=abc}. The "全部" tab (-1) with no keyword sends no parameters.
     */
    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();

        int classifyID = (int) pagerTag.obj;
        if (classifyID != -1) {
            params.put("typeId1", pagerTag.obj + "");
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("searchKeys", keyword);
        }

        return params;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    /**
     * A failed JSON reply is logged, shows the security error tip for its code, and yields no
     * cards. A successful reply with no list also yields an empty list.
     */
    @Override
    public List<CardItem> buildItems(String response) {
        List<CardItem> cardItems = new ArrayList<>();
        JsonResponse jsonResponse = new JsonResponse(response);
        if (!jsonResponse.isSuccess()) {
            DebugLog.log("SecurityError", "Search=showSecurityErrorTip=" + JsonUtil.getInstance().toJson(jsonResponse));
            SecurityErrorHelper.INSTANCE.showSecurityErrorTip(jsonResponse.getCode());
            return cardItems;
        }
        DramaListResponse.Result page = jsonResponse.parse(DramaListResponse.Result.class, true);
        if (page != null && page.getList() != null) {
            for (DramaBean dramaBean : page.getList()) {
                dramaBean.setKeyword(keyword);
                cardItems.add(new CardItem(9, dramaBean));
            }
        }
        return cardItems;
    }
}
