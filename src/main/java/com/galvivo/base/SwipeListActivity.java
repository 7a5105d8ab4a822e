package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.views.StatefulLayout;

import java.util.Map;

/**
 * A full-screen card list: readIntentData, then the list (recycler_view, layout_refresh,
 * layout_state) and initViews; page 1 loads when the screen names a URL. An empty first page
 * shows the empty state when isEmptyStateEnabled.
 */
public abstract class SwipeListActivity extends BaseActivity implements BaseListHelper.Host {
    public BaseListHelper listHelper;
    private StatefulLayout stateLayout;

    @Override
    public void initViews(Bundle savedInstanceState) {
        readIntentData(savedInstanceState);
        stateLayout = findViewById(R.id.layout_state);
        listHelper = new BaseListHelper(this, (RecyclerView) findViewById(R.id.recycler_view),
                (SwipeRefreshLayout) findViewById(R.id.layout_refresh), stateLayout, null);
        initViews();
        String url = getRequestUrl();
        if (url != null && !url.isEmpty()) {
            if (stateLayout != null) stateLayout.showLoading();
            listHelper.loadPage(1, true);
        }
    }

    protected void readIntentData(Bundle savedInstanceState) {
    }

    public abstract void initViews();

    /** A search entry in the title bar; none of the list screens has one. */
    public boolean isSearchEnabled() {
        return false;
    }

    public boolean isEmptyStateEnabled() {
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return null;
    }

    @Override
    public abstract CardFactory getCardFactory();

    @Override
    public void onRefresh() {
        listHelper.loadPage(1, true);
    }

    /** A failed first page shows the error state; a tap on it loads page 1 again. */
    @Override
    public void onLoadError(int page, Throwable e) {
        if (page == 1 && stateLayout != null && listHelper.getItems().isEmpty()) {
            stateLayout.showError(v -> {
                stateLayout.showLoading();
                listHelper.loadPage(1, true);
            });
        }
    }

    @Override
    public void onDataChanged() {
        if (isEmptyStateEnabled() && stateLayout != null && listHelper.getItems().isEmpty()) {
            stateLayout.showEmpty();
        }
    }

    @Override
    public void onItemEvent(int action, Object data, AbsCardItemView view) {
    }
}
