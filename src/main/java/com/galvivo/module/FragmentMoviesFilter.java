package com.galvivo.module;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.views.filter.FilterMenuBarView;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.ColumnConfig;
import cards.HomeCardFactory;

/**
 * A drama grid that can be filtered: the selections of the filter menu are kept in filterParams
 * and sent with every page request; a new selection reloads the list from page 1.
 */
public abstract class FragmentMoviesFilter extends PagerListFragment implements FilterMenuBarView.OnFilterSelectListener {
    protected Map<String, String> filterParams = new HashMap<>();
    /** The bar in the header view (R.id.filter_menu_bar); null when the header has none. */
    protected FilterMenuBarView filterBar;

    /**
     * Called with the page's category: sets the filter menus up, all at their first option. The
     * menus (R.array.movies_filter_menus) are the same for every category. A page that comes back
     * with a selection left (its view is kept) drops it and reloads, so the list matches the menus.
     */
    public void setTypeId(int typeId) {
        if (filterBar == null) return;
        if (!filterParams.isEmpty()) {
            filterParams.clear();
            reloadFromTop();
        }
        filterBar.clear();
        for (String menu : getResources().getStringArray(R.array.movies_filter_menus)) {
            String[] parts = menu.split("\\|");
            List<String[]> options = new ArrayList<>();
            for (String option : parts[2].split(",")) options.add(option.split(":", -1));
            filterBar.addMenu(parts[0], parts[1], options);
        }
    }

    @Override
    public void onFilterSelected(String key, String value) {
        if (value.isEmpty()) {
            filterParams.remove(key);
        } else {
            filterParams.put(key, value);
        }
        reloadFromTop();
    }

    /** Loads page 1 again with the current filter, the list back at its top. */
    private void reloadFromTop() {
        listHolder.recyclerView.scrollToPosition(0);
        listHelper.loadPage(1, true);
    }

    /** Runs once the list exists, before the first page loads. */
    public void initData() {
    }

    @Override
    public void initPages() {
        filterBar = getRootView().findViewById(R.id.filter_menu_bar);
        if (filterBar != null) filterBar.setup((ViewGroup) getRootView(), this);
        initData();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>(filterParams);
    }

    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), ColumnConfig.getInstance().getSpanCount());
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }
}
