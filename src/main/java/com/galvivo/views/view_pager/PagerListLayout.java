package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.base.BaseListHelper;
import com.galvivo.request.utils.RequestHeaders;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerTag;

import java.util.Map;

/**
 * One page of a pager host that is a view, not a fragment: a card list loaded page by page
 * through a BaseListHelper. Its layout (getLayoutId()) holds recycler_view and may hold
 * layout_refresh (SwipeRefreshLayout) and layout_state (StatefulLayout). The views exist when
 * initViews runs; the host tells the page when it is shown (setUserVisibleHint).
 */
public abstract class PagerListLayout extends FrameLayout implements BaseListHelper.Host {
    protected PageHolder pageHolder;
    protected PageLoader loader;
    private PagerTag pagerTag;

    public PagerListLayout(Context context) {
        super(context);
        init();
    }

    public PagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        pageHolder = new PageHolder(this);
        loader = new PageLoader(this, pageHolder);
        initViews();
    }

    public abstract int getLayoutId();

    public View getLayout() {
        return this;
    }

    public void initViews() {
    }

    public void onError(int pageIndex, Throwable e) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void setPagerTag(PagerTag tag) {
        pagerTag = tag;
    }

    public PagerTag getLayoutTag() {
        return pagerTag;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return RequestHeaders.getDefault();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onRefresh() {
        loader.loadPage(1, true);
    }

    @Override
    public void onLoadError(int page, Throwable e) {
        onError(page, e);
    }

    @Override
    public void onItemEvent(int action, Object data, AbsCardItemView view) {
    }

    public static class PageHolder {
        public RecyclerView recycler;
        public Refresher refresher;

        PageHolder(View root) {
            recycler = root.findViewById(R.id.recycler_view);
            refresher = new Refresher(root.findViewById(R.id.layout_refresh), root.findViewById(R.id.layout_state));
        }
    }

    /** The pull-to-refresh indicator and the error state with its retry action. */
    public static class Refresher {
        final SwipeRefreshLayout refreshLayout;
        final StatefulLayout stateLayout;

        Refresher(SwipeRefreshLayout refreshLayout, StatefulLayout stateLayout) {
            this.refreshLayout = refreshLayout;
            this.stateLayout = stateLayout;
        }

        /** Shows the error state; a tap on it goes to the listener. */
        public void setRetryListener(View.OnClickListener listener) {
            if (stateLayout != null) {
                stateLayout.showError(listener);
            }
        }

        /** Shows the refresh indicator until the next load finishes. */
        public void refresh() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    /** The page's loader: a BaseListHelper that can also show cards from cached text. */
    public static class PageLoader extends BaseListHelper {
        PageLoader(PagerListLayout page, PageHolder holder) {
            super(page, holder.recycler, holder.refresher.refreshLayout, holder.refresher.stateLayout, null);
        }

        public RecyclerListAdapter getAdapter() {
            return adapter;
        }

        public void loadCache(String response, boolean refresh) {
            setData(response, refresh);
        }

        /** True while page 1 is loading, so the page count is fetched with the first page. */
        public boolean isCommentLoadNeeded() {
            return getPage() == 1;
        }

        /** These lists carry no ad cards. */
        public boolean isAdEnabled() {
            return false;
        }

        public int getAdPosition() {
            return -1;
        }
    }
}
