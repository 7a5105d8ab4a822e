/*
 * Shows one ranking's drama list as a paged, refreshable grid. The ranking id comes from the pager
 * tag and is sent as the id request parameter. Responses become cards of type 43, built either
 * from a protobuf result or from a JSON string; the JSON path caches only the first page of a
 * refresh, under a per-ranking key. Failures on the first page show an error view, and its retry
 * reloads page 1.
 */
package com.galvivo.module.rank;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.engineer.DebugLog;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.SecurityErrorHelper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import api.ApiResultChecker;

import app.ad.ColorfulHeaderHelper;
import app.ad.ColumnConfig;

import json.JsonUtil;

public class FragmentRankingPagerList extends PagerListFragment implements View.OnClickListener {
    @Override
    public void onReset() {
        // Clears the adapter's cards and notifies it, so a reset list shows no stale entries.
        super.onReset();
        if (listHelper != null) {
            RecyclerListAdapter adapter = listHelper.adapter;
            if (adapter != null) {
                adapter.clearData();
                listHelper.adapter.notifyChanged();
            }


        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * View lookups for the refresh layout, the state layout and the recycler; they are built in
     * initPages, so holder is null before that.
     */
    static class ListViews {
        SwipeRefreshLayout swipeRefresh;
        StatefulLayout stateLayout;
        RecyclerView recyclerView;

        ListViews(View view) {
            recyclerView = view.findViewById(R.id.recycler_view);
            swipeRefresh = view.findViewById(R.id.layout_refresh);
            stateLayout = view.findViewById(R.id.layout_state);
        }
    }

    private ListViews holder;
    private GridLayoutManager layoutManager;

    /**
     * 当前波次排行榜对应当前子Fragment所对应榜单id
     */
    private int rankId = 1;
    /**
     * Set by resolveCategoryId from the pager tag's obj, the same value that setPagerTag stores in
     * rankId.
     */
    private int categoryId;

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // obj must hold an Integer or this cast throws; rankId stays 1 until a tag is set.
        rankId = (int) pagerTag.obj;
    }

    @Nullable
    @Override
    public List<CardItem> parseResult(@NonNull ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        // A non-success code returns null rather than an empty list.
        if (ApiResultChecker.isSuccess((int) result.getCode())) {
            ArrayList<DramaBean> list = ColorfulHeaderHelper.parseDramas(result.getData());
            return buildCardItems(list);
        }
        return null;
    }

    @Override
    public String getCacheKey() {
        // The key depends on the ranking, so each tab keeps its own cached list.
        return PageCacheManager.INSTANCE.getRankListCacheKey(rankId);
    }

    @Override
    public void onLoadError(int page, Throwable e) {
        // The error view is shown only for pages 0 and 1. Other pages fail silently, leaving the
        // current content as it is.
        if (page == 0 || page == 1) {
            holder.stateLayout.showError(this::onRetryClick);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        Log.d("Ranking_TAG", "initView");
    }

    private List<CardItem> buildCardItems(ArrayList<DramaBean> list) {
        List<CardItem> items = new ArrayList<>();
        for (DramaBean itemData : list) {
            // Every drama becomes a card of type 43, tagged with this page's ranking id.
            CardItem cardItem = new CardItem(43, itemData);
            cardItem.setTagValue(resolveCategoryId());
            items.add(cardItem);
            Log.d("Ranking_TAG", " CardItemData = " + cardItem);
        }
        return items;
    }

    @Override
    public List<CardItem> buildItems(String response) {
        // Success with a list caches it and returns cards. Success with a null list, or any thrown
        // error, returns an empty list. A non-success code shows the security tip and returns
        // null.
        try {
            JsonResponse jsonResponse = new JsonResponse(response);
            if (jsonResponse.isSuccess()) {
                ArrayList<DramaBean> list = jsonResponse.parse(new TypeToken<ArrayList<DramaBean>>() {
                }.getType(), true);
                if (null != list) {
                    cacheResponse(response);
                    return buildCardItems(list);
                }
            } else {
                String json = JsonUtil.getInstance().toJson(jsonResponse);
                DebugLog.log("SecurityError", "Ranking=showSecurityErrorTip=" + json);
                SecurityErrorHelper.INSTANCE.showSecurityErrorTip(jsonResponse.getCode());
                return null;
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
        }
        return new ArrayList<>();
    }

    private void onRetryClick(View view) {
        holder.stateLayout.showLoading();
        // Retry shows loading and restarts from page 1.
        listHelper.loadPage(1, true);
    }

    private int resolveCategoryId() {
        PagerTag tag = getPagerTag();
        // Also stores the tag in the pagerTag field; with no tag the result is 0.
        pagerTag = tag;
        if (tag == null) return 0;
        categoryId = (int) tag.obj;
        return categoryId;
    }

    @Override
    public void initPages() {
        Log.d("Ranking_TAG", "initFragment");
        holder = new ListViews(getRootView());
        holder.stateLayout.setProgressFadeOutEnable(true);

    }

    @Override
    public com.galvivo.adapter.core.CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }


    @Override
    public View getHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout params on the header's XML root are not
        // applied.
        return inflater.inflate(R.layout.layout_rank_page_header_view, null);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from ColumnConfig for argument 1; the manager is kept in a field.
        layoutManager = new GridLayoutManager(getContext(), ColumnConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        final Map<String, String> params = super.getRequestParams();
        // Adds the ranking id to the base parameters; rankId 5 sends id=5.
        params.put("id", String.valueOf(rankId));
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/rank/dramaList";
    }

    public static FragmentRankingPagerList newInstance() {
        return new FragmentRankingPagerList();
    }

    // Only the first page of a refresh is cached.
    private void cacheResponse(String json) {
        // Example: a refresh that loads page 1 saves the JSON, while loading page 2, or page 1
        // outside a refresh, does not.
        if (listHelper.isRefreshing() && listHelper.getPage() == 1) {
            PageCacheManager.INSTANCE.saveRankListCache(rankId, json);
        }
    }
}
