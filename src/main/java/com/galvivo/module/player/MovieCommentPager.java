/*
 * Shows the paged comment list for one drama episode and its sort tabs, edit button and comment
 * count. The base list loader asks this class for the URL and parameters and passes each JSON
 * response to buildItems, which turns it into cards. The sort tabs and getRequestParams share one
 * requestParams map: a tab click fills the map and reloads page 1. The refreshCache flag is set by
 * pull-to-refresh or a posted comment and adds a timestamp to the next request only. Episode
 * changes from bind or setVideos set pendingRefresh, and the reload runs on the next visibility
 * callback. The comment count is fetched separately and pushed to hostLayout.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.CommentListResponse;
import com.galvivo.request.utils.CommentApi;
import com.galvivo.request.utils.RequestCallback;
import com.galvivo.user.UserProvider;
import com.galvivo.views.CommentEditDialog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.CardFactoryProvider;

import app.ad.AppContext;
import app.ad.GradientSkinHelper;

import json.JsonUtil;

import skin.manager.SkinManager;

import graphics.DrawableParser;

public class MovieCommentPager extends PagerListLayout implements View.OnClickListener {

    private PagerTag pagerTag;
    private MovieHostLayout hostLayout;
    private DramaVideosBean videosBean;
    private DramaBean drama;

    private View headerView;
    private CommentTabHolder tabHolder;
    private TextView editButton;

    /**
     * The map is created by whichever of selectTab or getRequestParams runs first. selectTab
     * replaces its sort keys, and getRequestParams adds or removes the refreshCache key.
     */
    private HashMap<String, String> requestParams;

    /**
     * A one-shot flag. It is read and then cleared by the next getRequestParams call.
     */
    private boolean refreshCache = false;

    public MovieCommentPager(Context context) {
        super(context);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_pager;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public View getFooterView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.comment_footer_view,null);
    }

    @Override
    public void onError(int pageIndex, Throwable e) {
        // Only a failure on page index 0 or 1 installs the retry listener. Failures on later pages
        // leave the refresher unchanged.
        if (pageIndex == 0 || pageIndex == 1) {
            pageHolder.refresher.setRetryListener(this::onRetryClick);
        }

    }

    private void onRetryClick(View view) {
        // Shows the refresher state first, then asks again for page 1 with the current tab's
        // parameters.
        pageHolder.refresher.refresh();
        loader.loadPage(1,true);
    }

    @Override
    public void initViews() {
        headerView = findViewById(R.id.comment_header_view);
        // The tab holder and edit button must be assigned before applySkin, which reads both of
        // them.
        tabHolder = new CommentTabHolder(headerView);
        editButton = findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        applySkin();
    }

    @Override
    public List<CardItem> buildItems(String response) {

        // Each parsed response also reloads the count when the loader reports that the count is
        // needed.
        if(loader.isCommentLoadNeeded()) loadCommentCount();

        List<CardItem> list = new ArrayList<>();
        CommentListResponse resp = JsonUtil.getInstance().fromJson(response,CommentListResponse.class);
        // A response that cannot be parsed, or that has no list, gives an empty page instead of an
        // error.
        if (resp == null || resp.getList() == null) return list;
        for (int i = 0; i < resp.getList().size(); i++ ){
            list.add(new CardItem(28, resp.getList().get(i),drama));
        }
        return list;
    }

    /**
     * Can be called again after a skin change. It rebuilds the tab drawables with the colors read
     * at the time of the call.
     */
    public void applySkin(){
        if(tabHolder != null) {
            // Each tab gets its own StateListDrawable, because one Drawable instance keeps a
            // single set of bounds and state.
            tabHolder.tabHot.setBackground(buildTabBackground());
            tabHolder.tabLatest.setBackground(buildTabBackground());
            tabHolder.tabOldest.setBackground(buildTabBackground());

            // These text colors stay only until the next selectTab, because resetTabs and
            // selectTab overwrite them with the sub and main text colors.
            tabHolder.tabHot.setTextColor(GradientSkinHelper.blend(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color), SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color),1.0F));
            tabHolder.tabLatest.setTextColor(GradientSkinHelper.blend(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color), SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color),1.0F));
            tabHolder.tabOldest.setTextColor(GradientSkinHelper.blend(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color), SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color),1.0F));

            tabHolder.headLine.setBackgroundColor(SkinManager.getInstance().getColor(AppContext.getContext(),R.color.skin_detail_divider_bg_color));
        }

        // The edit button's background from the layout is tinted in place. If the layout gives it
        // no background, it is left as is.
        Drawable drawable = editButton.getBackground();
        if (null != drawable) {
            drawable = DrawableParser.tint(drawable,     SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_comment_input_bg_color));
            editButton.setBackground(drawable);
        }

        Drawable tabBackground = tabHolder.tabLayout.getBackground();
        if (null != tabBackground) {
            tabBackground = DrawableParser.tint(tabBackground,     SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_comment_tab_normal_bg_color));
            tabHolder.tabLayout.setBackground(tabBackground);
        }
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.create();
    }


    /**
     * Stores the drama and reads the login state. On the first bind videosBean is still null, so
     * no reload is queued; the first load comes from the default tab selection on first
     * visibility.
     */
    public void bind(DramaBean dramaBean, DramaVideosBean videos) {
        drama = dramaBean;
        commentDisabled = !UserProvider.getInstance().isLogin();
        // A different episode means the list has to be reloaded once the page becomes visible
        if (videosBean != null && videosBean != videos) {
            // Logged out too: only writing is turned off, the list is still shown.
            this.pendingRefresh = true;
        }
        // Logging out only changes the button text here, and only once the button exists.
        if (editButton != null && commentDisabled) {
            editButton.setText(R.string.disable_comment);
        }
        // Assigned after the comparison above, so that the comparison sees the previous episode.
        // loadCommentCount then uses the new one.
        videosBean = videos;
        loadCommentCount();
    }

    private boolean commentDisabled;
    /**
     * Makes sure the default tab, and with it the first page request, is selected only once.
     */
    private boolean tabLoaded = false;
    /**
     * Set from bind or setVideos and cleared on the visibility callback, so it is volatile for
     * reads from another thread.
     */
    private volatile boolean pendingRefresh = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!tabLoaded) {
                // The request URL needs the drama id, so the first selection waits for a visible
                // call that comes after bind.
                if (drama != null && !tabLoaded) {
                    this.tabHolder.selectDefault();
                    tabLoaded = true;
                }
            }
            // If this is also the first load, the hot tab is selected and page 1 is requested a
            // second time on the same call.
            if (this.pendingRefresh) {
                this.pendingRefresh = false;
                this.pageHolder.refresher.refresh();
                // Switching episodes always returns the list to the hot tab, whatever tab was
                // selected before.
                this.tabHolder.selectDefault();
            }
        }
    }

    @Override
    public void setPagerTag(PagerTag tab) {
        pagerTag = tab;
    }
    @Override
    public PagerTag getLayoutTag() {
        return pagerTag;
    }


    /**
     * Unlike bind, this leaves the drama, the login state and the comment count unchanged.
     */
    public void setVideos(DramaVideosBean data) {
        // Another episode is reloaded once the page becomes visible, as in bind
        if (videosBean != null && videosBean != data) {
            this.pendingRefresh = true;
        }
        this.videosBean = data;
    }


    public void handleCommentResult(int resultCode) {
        // Only result code 0 reloads. refreshCache is set before loadPage so that the request
        // skips the server cache, and then the host is told to update.
        if (resultCode == 0) {
            refreshCache = true;
            loader.loadPage(1, true);
            this.hostLayout.setVideos();
        }
    }

    @Override
    public void onRefresh() {
        // Set before super.onRefresh so the request that the refresh starts carries the timestamp.
        refreshCache = true;
        super.onRefresh();
    }


    @Override
    public String getRequestUrl() {
        // drama and videosBean must both be bound before any load. Uri.encode escapes characters
        // such as spaces and & in the title so they cannot break the query string.
        return "/api/comment/getMovieCommentList.do?movieId=" + drama.getId() + "&movieKey=" + android.net.Uri.encode(videosBean.getTitle());
    }

    @Override
    public Map<String, String> getRequestParams() {
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        // A timestamp parameter bypasses the server-side cache for one request
        if (refreshCache) {
            requestParams.put("refreshCache", System.currentTimeMillis() + "");
        } else {
            requestParams.remove("refreshCache");
        }
        // Cleared on every call. For example, a refresh followed by a tab change sends the
        // timestamp once, and the second request has no refreshCache key.
        refreshCache = false;
        return requestParams;
    }


    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    public void loadCommentCount() {
        // Without an episode there is nothing to count, so no request is sent.
        if (videosBean == null) return;
        CommentApi.getInstance().fetchCount( videosBean.getDramaId(),videosBean.getTitle(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (hostLayout != null) {
                    // The body is parsed only when a host is attached. A body that is not an
                    // integer makes Integer.parseInt throw NumberFormatException.
                    int size = Integer.parseInt(data);
                    hostLayout.setCommentCount(size);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            String dramaName = drama != null ? drama.getName(): "";
            // The dialog gets mode 0, the episode and the drama name, which is empty before bind.
            // Its result returns through onEditResult to handleCommentResult.
            CommentEditDialog.show(getContext(), 0, videosBean, dramaName, this::onEditResult);
        }
    }

    /**
     * The selected state must be added first: StateListDrawable uses the first matching entry, and
     * the empty state array matches every state.
     */
    private Drawable buildTabBackground() {
        StateListDrawable drawable = new StateListDrawable();
        int selected = android.R.attr.state_selected;
        int[] selectedState = new int[] { selected };
        drawable.addState(selectedState,getSelectDrawable());
        drawable.addState(new int[0], getNormalDrawable());
        return drawable;
    }

    private Drawable getNormalDrawable() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        // Both shapes use the same 40-pixel radius, so only the fill changes between states.
        shapeDrawable.setCornerRadius((float) 40);
        shapeDrawable.setColor(android.graphics.Color.TRANSPARENT);

        return shapeDrawable;
    }

    private Drawable getSelectDrawable() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setCornerRadius((float) 40);
        // The color is read at build time, so a skin change shows only after applySkin rebuilds
        // the backgrounds.
        shapeDrawable.setColor(SkinManager.getInstance().getColor(AppContext.getContext() , R.color.skin_detail_comment_tab_select_bg_color));
        return shapeDrawable;
    }
    private void onEditResult(int resultCode, Object data) {
        handleCommentResult(resultCode);
    }

    /**
     * Three sort tabs that control the loader's order parameters. Each selection updates
     * requestParams and reloads page 1.
     */
    class CommentTabHolder implements View.OnClickListener {
        TextView tabHot;
        TextView tabLatest;
        TextView tabOldest;
        View headLine;
        LinearLayout tabLayout;

        CommentTabHolder(View tabView) {
            tabHot = tabView.findViewById(R.id.tv_tab_1);
            tabLatest = tabView.findViewById(R.id.tv_tab_2);
            tabOldest = tabView.findViewById(R.id.tv_tab_3);
            headLine = tabView.findViewById(R.id.comment_head_line);
            tabLayout = tabView.findViewById(R.id.comment_tab_layout);

            tabHot.setOnClickListener(this);
            tabLatest.setOnClickListener(this);
            tabOldest.setOnClickListener(this);
        }

        private void resetTabs() {
            tabHot.setSelected(false);
            tabLatest.setSelected(false);
            tabOldest.setSelected(false);

            tabHot.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
            tabLatest.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
            tabOldest.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_sub_text_color));
        }

        public void selectDefault() {
            selectTab(tabHot);
        }

        /**
         * Example: tab 1 sends desc=true and orderBy=comment_up, tab 2 sends desc=true only, and
         * tab 3 sends desc=false. clear also removes any refreshCache timestamp.
         */
        public void selectTab(View tab) {
            resetTabs();
            tab.setSelected(true);
            ((TextView) tab).setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_main_text_color));
            if (requestParams == null) {
                requestParams = new HashMap<>();
            }
            requestParams.clear();

            if (tab.getId() == R.id.tv_tab_1) {
                requestParams.put("desc", "true");
                requestParams.put("orderBy", "comment_up");
            }

            if (tab.getId() == R.id.tv_tab_2) {
                requestParams.put("desc", "true");
            }

            if (tab.getId() == R.id.tv_tab_3) {
                requestParams.put("desc", "false");
            }

            loader.loadPage(1, true);
        }

        @Override
        public void onClick(View v) {
            // The check guards the TextView cast in selectTab.
            if(v instanceof  TextView)
            selectTab(v);
        }


    }
}
