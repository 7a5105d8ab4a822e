/*
 * Drives a paged card list for a Host screen. The constructor wires the adapter, layout manager,
 * header, footer, divider, scroll listener and pull-to-refresh. loadPage sends the request, and a
 * PageCallback turns the reply into cards, clears the loading flags and hands the cards to the
 * adapter. The fields page, loading, refreshing and hasMore are shared by loadPage, the callbacks
 * and canLoadMore, so scrolling asks for a new page only while no load is pending. A failed
 * request puts page back, and local lists or setCardList skip the network and end paging.
 */
package com.galvivo.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.RxSchedulers;
import event.EventListener;
import net.ResponseCallback;
import util.CacheStore;

/**
 * Loads a card list page by page for a list screen (the Host): the request goes to the host's URL
 * with its params plus page and pagesize; a "/api/proto/" URL is read as an ApiResult and turned
 * into cards by parseResult, any other reply by buildItems. Page 1 with refresh replaces the cards,
 * later pages append. The end of the list loads the next page while the last page was full.
 */
public class BaseListHelper {
    /**
     * REQUEST_LOCAL makes loadPage build the cards from buildItems(null) without any request;
     * REQUEST_NET fetches them by URL.
     */
    public enum RequestType {REQUEST_NET, REQUEST_LOCAL}

    /** What a list screen tells the helper; the defaults are those of a plain, uncached list. */
    public interface Host extends EventListener {
        Context getContext();

        /**
         * Null or empty means loadPage sends nothing; a path that starts with neither a slash nor
         * http gets a slash in front.
         */
        default String getRequestUrl() {
            return null;
        }

        /**
         * loadPage writes page and pagesize into the map returned here; a null map is replaced by
         * an empty one.
         */
        default Map<String, String> getRequestParams() {
            return new HashMap<>();
        }

        Map<String, String> getHeaderParams();

        default RequestType getRequestType() {
            return RequestType.REQUEST_NET;
        }

        /**
         * Also the full-page threshold: a reply with fewer cards than this ends paging. With
         * preload on, half of it is how far from the end the next page starts loading.
         */
        default int getPageSize() {
            return 20;
        }

        default RecyclerView.LayoutManager getLayoutManager() {
            return null;
        }

        CardFactory getCardFactory();

        default View getHeaderView() {
            return null;
        }

        default View getFooterView() {
            return null;
        }

        default boolean isRefreshEnabled() {
            return false;
        }

        default boolean isLoadMoreEnabled() {
            return false;
        }

        default boolean isPreloadEnabled() {
            return false;
        }

        default boolean shouldShowDivider() {
            return false;
        }

        default boolean isCacheEnabled() {
            return false;
        }

        default String getCacheKey() {
            return null;
        }

        /**
         * Parses a plain (non-proto) reply or cached JSON; setData passes its own data here, and
         * REQUEST_LOCAL passes null.
         */
        default List<CardItem> buildItems(String data) {
            return new ArrayList<>();
        }

        default List<CardItem> parseResult(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
            return new ArrayList<>();
        }

        void onRefresh();

        default void onLoadMore() {
        }

        void onLoadError(int page, Throwable e);

        default void onLoadFinished() {
        }

        default void onDataChanged() {
        }
    }

    public RecyclerListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Stays true until a reply brings fewer cards than getPageSize, or a ready list is set.
     */
    public boolean hasMore = true;
    private final Host host;
    private final RecyclerView recyclerView;
    private final StatefulLayout stateLayout;
    /**
     * Page last requested; 0 before any load, so the first loadMore asks for page 1.
     */
    private int page = 0;
    /**
     * True from the request until its callback runs; it blocks scroll paging and a repeated
     * request for the same page.
     */
    private boolean loading;
    private boolean refreshing;
    /**
     * Outside switch that turns off scroll paging alone; refresh and direct loadPage calls still
     * work.
     */
    private boolean loadingEnabled = true;

    public BaseListHelper(Host host, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout,
                          StatefulLayout stateLayout, ViewGroup headerLayout) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        adapter = new RecyclerListAdapter(host.getCardFactory(), host);
        View header = host.getHeaderView();
        // With a separate header container the view goes there; otherwise it becomes the adapter's
        // header, which is set even when null.
        if (header != null && headerLayout != null) {
            headerLayout.addView(header);
        } else {
            adapter.setHeaderView(header);
        }
        adapter.setFooterView(host.getFooterView());
        RecyclerView.LayoutManager layoutManager = host.getLayoutManager();
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(host.getContext()));
        if (host.shouldShowDivider()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(host.getContext(), DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls page, and only while canLoadMore holds, so a pending load
                // is not doubled.
                if (dy > 0 && canLoadMore() && isNearEnd()) {
                    loadMore();
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setEnabled(host.isRefreshEnabled());
            refreshLayout.setOnRefreshListener(host::onRefresh);
        }
    }

    private boolean isNearEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager and takes the position path; any other
        // manager pages only once the list cannot scroll further down.
        if (!(manager instanceof LinearLayoutManager)) {
            return !recyclerView.canScrollVertically(1);
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // Example: pageSize 20 with preload gives 10, so with 40 items the next page loads once
        // position 30 is visible; without preload the last or second-to-last position triggers it.
        int preload = host.isPreloadEnabled() ? host.getPageSize() / 2 : 1;
        return last >= adapter.getItemCount() - preload;
    }

    public List<CardItem> getItems() {
        return adapter.getItems();
    }

    public int getPage() {
        return page;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean canLoadMore() {
        return loadingEnabled && host.isLoadMoreEnabled() && hasMore && !loading;
    }

    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    public void loadMore() {
        host.onLoadMore();
        loadPage(page + 1, false);
    }

    public void setState(AbsStatefulLayout.State state) {
        if (stateLayout == null) return;
        switch (state) {
            case PROGRESS:
                stateLayout.showLoading();
                break;
            case EMPTY:
                stateLayout.showEmpty();
                break;
            case ERROR:
                // The error view's retry reloads page 1 as a refresh, which replaces the cards.
                stateLayout.showError(v -> loadPage(1, true));
                break;
            default:
                stateLayout.showContent();
        }
    }

    /**
     * Requests one page. A local list (REQUEST_LOCAL) is built by buildItems(null) instead; a
     * missing URL requests nothing. A second call for the page already loading is dropped.
     */
    public void loadPage(int pageIndex, boolean refresh) {
        if (host.getRequestType() == RequestType.REQUEST_LOCAL) {
            setData(null, refresh);
            return;
        }
        String url = host.getRequestUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        // Only a repeat of the page in flight is dropped; a different page index still goes
        // through while another is loading.
        if (loading && pageIndex == page) {
            return;
        }
        if (!url.startsWith("/") && !url.startsWith("http")) {
            url = "/" + url;
        }
        // Kept so a failed request can restore page, and the next loadMore asks for the failed
        // page again.
        final int previousPage = page;
        page = pageIndex;
        loading = true;
        refreshing = refresh;
        // Cached cards are shown only on a refresh of page 1 into an empty list; the network reply
        // then replaces them.
        if (refresh && pageIndex == 1 && adapter.getItems().isEmpty()) {
            showCache();
        }
        Map<String, String> params = host.getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("page", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(host.getPageSize()));
        // The URL alone picks format and parser: proto URLs are sent without getHeaderParams and
        // parsed by parseResult, all others by buildItems.
        if (url.contains("/api/proto/")) {
            ApiClient.getInstance().getProto(url, params).compose(RxSchedulers.ioToMain())
                    .subscribe(new PageCallback<ApiResultProto.ApiResult>(pageIndex, previousPage, refresh) {
                        @Override
                        List<CardItem> toCards(ApiResultProto.ApiResult result) throws Throwable {
                            return host.parseResult(result);
                        }
                    });
        } else {
            ApiClient.getInstance().get(url, host.getHeaderParams(), params).compose(RxSchedulers.ioToMain())
                    .subscribe(new PageCallback<String>(pageIndex, previousPage, refresh) {
                        @Override
                        List<CardItem> toCards(String json) {
                            return host.buildItems(json);
                        }
                    });
        }
    }

    private void showCache() {
        // Nothing is read unless caching is on and a key is given.
        String key = host.isCacheEnabled() ? host.getCacheKey() : null;
        if (key == null) return;
        String json = CacheStore.get(host.getContext(), key, String.class, null);
        if (json != null) {
            List<CardItem> cards = host.buildItems(json);
            // A null or empty parse leaves the list and the state view as they were.
            if (cards != null && !cards.isEmpty()) {
                adapter.setItems(cards, true);
                if (stateLayout != null) stateLayout.showContent();
            }
        }
    }

    private abstract class PageCallback<T> extends ResponseCallback<T> {
        final int pageIndex;
        final int previousPage;
        final boolean refresh;

        PageCallback(int pageIndex, int previousPage, boolean refresh) {
            this.pageIndex = pageIndex;
            this.previousPage = previousPage;
            this.refresh = refresh;
        }

        abstract List<CardItem> toCards(T result) throws Throwable;

        @Override
        public void onSuccess(T result) throws Throwable {
            List<CardItem> cards = toCards(result);
            loading = false;
            refreshing = false;
            // A full page keeps paging on: with pageSize 20, 20 cards leave hasMore true and 13
            // end it; a null list counts as empty.
            hasMore = cards != null && cards.size() >= host.getPageSize();
            // Only page 1 of a refresh replaces the cards; any later page, or page 1 without
            // refresh, appends.
            apply(cards, refresh && pageIndex == 1);
            finish();
        }

        @Override
        public boolean onError(Throwable throwable) {
            loading = false;
            refreshing = false;
            page = previousPage;
            // finish runs before onLoadError, so the refresh spinner has already stopped when the
            // host shows its error.
            finish();
            host.onLoadError(pageIndex, throwable);
            return true;
        }
    }

    private void finish() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        host.onLoadFinished();
    }

    private void apply(List<CardItem> cards, boolean replace) {
        adapter.setItems(cards, replace);
        // The content view shows even for an empty list; onDataChanged, called last, lets the host
        // switch to the empty state.
        if (stateLayout != null) {
            stateLayout.showContent();
        }
        host.onDataChanged();
    }

    /** Builds the cards from data here, without a request (buildItems(data)). */
    public void setData(String data, boolean refresh) {
        setCardList(host.buildItems(data), refresh);
    }

    /** Shows a ready list of cards. */
    public void setCardList(List<CardItem> cards, boolean refresh) {
        // A ready list has no further pages, so scroll paging stops until a network reply sets
        // hasMore again.
        hasMore = false;
        apply(cards, refresh);
        host.onLoadFinished();
    }
}
