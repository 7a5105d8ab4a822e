package com.galvivo.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.StatefulLayout;

import java.util.List;
import java.util.Map;

import theme.ThemeManager;
import utils.DensityUtil;

/**
 * A fragment showing a card list through a BaseListHelper. Its layout holds recycler_view and may
 * hold layout_refresh (SwipeRefreshLayout), layout_state (StatefulLayout) and layout_header (a
 * container for the header view). After the views exist onInitListView runs, then page 1 loads
 * when isAutoLoad.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseListHelper.Host {
    public ListHolder listHolder;
    public BaseListHelper listHelper;
    /** Pixels per dp. */
    public int dp;

    public static class ListHolder {
        public RecyclerView recyclerView;
        public SwipeRefreshLayout refreshLayout;
        public StatefulLayout stateLayout;
        public View headerLayout;

        ListHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            stateLayout = root.findViewById(R.id.layout_state);
            headerLayout = root.findViewById(R.id.layout_header);
        }
    }

    @Override
    public void onInitView() {
        dp = DensityUtil.dp2px(getContext(), 1);
        listHolder = new ListHolder(getRootView());
        listHelper = new BaseListHelper(this, listHolder.recyclerView, listHolder.refreshLayout,
                listHolder.stateLayout, (ViewGroup) listHolder.headerLayout);
        ThemeManager.getInstance().register(this, listHelper);
        onInitListView();
        if (isAutoLoad()) {
            if (listHolder.stateLayout != null) {
                listHolder.stateLayout.showLoading();
            }
            listHelper.loadPage(1, true);
        }
    }

    public void onInitListView() {
    }

    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public abstract CardFactory getCardFactory();

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    /** Pull-to-refresh: reloads page 1. */
    @Override
    public void onRefresh() {
        listHelper.loadPage(1, true);
    }

    /** A failed first page over an empty list shows the retry state; a tap loads page 1 again. */
    @Override
    public void onLoadError(int page, Throwable e) {
        if (page <= 1 && listHolder.stateLayout != null && listHelper.getItems().isEmpty()) {
            listHolder.stateLayout.showError(v -> {
                listHolder.stateLayout.showLoading();
                listHelper.loadPage(1, true);
            });
        }
    }

    /** The page is about to show other data; a page clears what it keeps. */
    public void onReset() {
    }

    /** Binds the dynamic cards again to their items. */
    public void refreshDynamicCards() {
        listHelper.adapter.refreshItems();
    }

    public List<CardItem> getItems() {
        return listHelper.getItems();
    }

    public void notifyItemsChanged() {
        listHelper.adapter.notifyChanged();
    }

    @Override
    public void onItemEvent(int action, Object data, AbsCardItemView view) {
        onCardAction(action, data, view);
    }

    /** A card reported an action on its data. */
    public void onCardAction(int action, Object data, AbsCardItemView view) {
    }
}
