/*
 * Shows one home category tab as a paged drama list with a header built from the tab's category
 * config. Pages come from the drama list endpoint filtered by the tab's type id, and each drama
 * becomes a type 800 card. The header holds an optional banner, one dynamic card per config
 * section, and a list title. Scrolling fades the host's colour view in or out around a fixed
 * offset, and each finished fade is posted as a ColorfulModeEvent. Pull-to-refresh asks the shared
 * cache helper to refresh, starts a 5 second timeout, and completes when a HomeTagDataEvent
 * arrives; initPages registers for events and onDestroyView unregisters.
 */
package com.galvivo.module.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.DividerScrollListener;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import app.ad.ColorfulHeaderHelper;
import app.ad.ColumnConfig;

import event.ColorfulModeEvent;
import event.HomeTagDataEvent;

import json.JsonUtil;

import skin.manager.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * 常规自定义tag页面
 *
 */
public class FragmentRegularTag extends PagerListFragment {

    private static String TAG = "FragmentRegularTag";
    private ViewGroup cardContainer;
    /**
     * Set once initPages has attached the divider and scroll listeners, so later calls skip
     * attaching them again.
     */
    private boolean dividerInitialized = false;
    private GridLayoutManager gridLayoutManager;
    private DividerScrollListener scrollListener;
    private View dividerLine;
    /**
     * True while the list is dragged or settling; onScrolled ignores offset changes while this is
     * false.
     */
    private boolean scrolling;
    /**
     * The state last asked of animateImmersive, set when a fade starts rather than when it ends;
     * themeVisible records the finished state.
     */
    private boolean themeColorActive;
    private boolean pendingScrollToTop;
    /**
     * The pending refresh timeout, kept so the data event handler can remove it once the refresh
     * has answered.
     */
    private Runnable timeoutTask;
    private TextView titleView;
    private View immersiveView;
    private ValueAnimator alphaAnimator;

    /**
     * The banner from the latest header render, paused and resumed with the page; each render that
     * has banners replaces it.
     */
    private BannerPagerCard bannerCard;
    private boolean themeVisible = true;
    private TextView footerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_regular_tag;
    }

    @Override
    public boolean shouldShowDivider() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public Map<String, String> getRequestParams() {
        // Assumes the tag's obj is a HomePageData; its typeId is sent as the only query parameter.
        Map<String, String> map = new HashMap<>();
        map.put("typeId1", String.valueOf(((HomePageData) pagerTag.obj).typeId));
        return map;
    }

    @Override
    public void onLoadError(int page, Throwable e) {
        if (page == 0 || page == 1) {//刷新且数据没有时，显示错误布局
            // A failed refresh over a list that already has items keeps those items on screen
            // instead of the error layout.
            if (!listHelper.getItems().isEmpty()) {

                return;
            }
            listHolder.stateLayout.showError(view -> retryLoad(view));

        }

    }

    private void retryLoad(View view) {
        // Shows the loading state, then asks the list helper for page 1 again.
        listHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    /**
     * 执行颜色渐变动画
     */
    private void animateImmersive(boolean isShow) {

        if (pagerTag == null) {
            return;
        }
        ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);

        // The colour view belongs to the parent host and is looked up lazily; if the parent is not
        // a FragmentHomeHost it stays null and no fade runs.
        if (immersiveView == null) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof FragmentHomeHost) {
                immersiveView = ((FragmentHomeHost) fragment).getColorfulView();
            }
        }

        // 未启用主题色时不做动画
        if (themeColorActive == isShow || immersiveView == null || cateBean == null || !cateBean.enableThemeColor()) {
            return;
        }


        // 如果已经有动画在运行，先取消它
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            // Cancelling also delivers onAnimationEnd to the old listener, so its end work (hiding
            // the view, posting the event) runs before the new fade starts.
            alphaAnimator.cancel();
        }

        // Recorded before the fade runs, so further scroll callbacks asking for the same state
        // return early instead of restarting it.
        this.themeColorActive = isShow;

        // Fading in goes from 0 to 1 and fading out from 1 to 0, over 100 ms.
        float startAlpha = isShow ? 0f : 1f;
        float endAlpha = isShow ? 1f : 0f;

        alphaAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        alphaAnimator.addUpdateListener(this::onAlphaUpdate);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When hiding, the view becomes GONE only after the fade finishes, so it stays
                // visible while its alpha drops.
                if (!isShow) {
                    immersiveView.setVisibility(View.GONE);
                }
                FragmentRegularTag.this.themeVisible = isShow;//记录当前的主题色背景隐藏或者显示
                ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
                if (cateBean == null) {
                    return;
                }
                // Posted only when a fade ends, with the category id, so listeners learn the
                // finished state rather than the requested one.
                EventBus.getDefault().post(
                        new ColorfulModeEvent(isShow, cateBean.getId())
                );
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When shown with the skin's immersive gradient switch on, the view stays GONE (as
                // in FragmentHomeHost) and the alpha updates have no visible effect.
                if (isShow) {

                    boolean immersive = SkinManager.getInstance().isSwitchOn(R.id.skin_home_immersive_gradient_switch);

                    if (immersive) {
                        immersiveView.setVisibility(View.GONE);
                    } else {
                        immersiveView.setAlpha(0f);
                        immersiveView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        alphaAnimator.setDuration(100);
        alphaAnimator.start();


    }

    private void onAlphaUpdate(ValueAnimator animation) {
        // Copies each animated value to the colour view's alpha.
        float alpha = (float) animation.getAnimatedValue();
        immersiveView.setAlpha(alpha);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Banner auto-play follows the tab's visibility, in addition to onResume and onPause.
        if (bannerCard != null) {
            if (isVisibleToUser) {
                bannerCard.resumeBanner();
            } else {
                bannerCard.pauseBanner();
            }
        }

    }

    @Override
    public List<CardItem> buildItems(String jsonData) {
        List<CardItem> items = new ArrayList<>();

        // Each drama in the response becomes a CardItem of type 800; a null response or a missing
        // list gives an empty result.
        DramaListResponse dramaListResponse = JsonUtil.getInstance().fromJson(jsonData, DramaListResponse.class);
        if (dramaListResponse != null) {
            if (dramaListResponse.getData() != null && dramaListResponse.getData().getList() != null) {
                for (int i = 0; i < dramaListResponse.getData().getList().size(); i++) {
                    CardItem cardItem = new CardItem(800, dramaListResponse.getData().getList().get(i));
                    items.add(cardItem);
                }

                // The list title is inflated once, on the first response that carries a list, and
                // appended after the header cards; renderCards adds it back after clearing.
                if (titleView == null) {
                    titleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_card_title, cardContainer, false);
                    cardContainer.addView(titleView);
                }

            }
        }
        return items;
    }

    @Override
    public void initPages() {
        EventBus.getDefault().register(this);
        // The divider view and both scroll listeners are attached only on the first call.
        if (dividerInitialized) {
            return;
        }

        View rootView = getView();
        dividerLine = rootView.findViewById(R.id.view_line);
        // 标记分割线已初始化
        dividerInitialized = true;

        // 添加滚动监听（先移除旧的，再添加新的）
        if (scrollListener != null) {
            listHolder.recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new DividerScrollListener(dividerLine) {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;//如果为0 表示没有滑动

                // 如果有待执行的滚动到顶部操作，在滚动结束后执行
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScrollToTop) {
                    pendingScrollToTop = false;
                    setScrollOffset(0);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset changes outside a drag or settle, such as those from layout passes, don't
                // change the colour mode.
                if (scrolling == false) {
                    return;
                }
                // 计算滚动比例并触发动画
                float scrollProgress = getScrollOffset() / (dp * 167 * 1.f);
                boolean isShow = scrollProgress < 1;
                animateImmersive(isShow);
            }
        };
        listHolder.recyclerView.addOnScrollListener(scrollListener);

        // A second listener rechecks header ads each time scrolling comes to rest.
        listHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkAdReload(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public View getHeaderView() {
        // The header is built once and reused; cards are rendered into it only when the tab has
        // category config.
        if (cardContainer == null) {
            cardContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_feed_header, null);
            ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
            if (cateBean != null) {
                renderCards(cateBean);
            }
        }
        return cardContainer;
    }

    private void renderCards(ConfigCateList.CateBean cateBean) {
        // 如果cardContainer为null，直接返回，避免空指针异常
        if (cardContainer == null) {
            return;
        }

        // The container is cleared first, so a re-render after a refresh replaces the old banner
        // and section cards instead of appending to them; the title is added back at the end.
        cardContainer.removeAllViews();

        // 添加轮播广告卡片
        ArrayList<ConfigIndexCarousel.ListBean> bannerList = cateBean.getBannerList();
        DebugLog.log("MovieDynamicCardImpl", "bannerList=" + JsonUtil.getInstance().toJson(cateBean.getBannerList()));
        if (bannerList != null && !bannerList.isEmpty()) {

            // A new banner is built for each render, in the style the config chooses, and it
            // replaces the field that the lifecycle callbacks pause and resume.
            bannerCard = new BannerPagerCard(getContext(), cateBean.isHorBannerStyle());

            cardContainer.addView(bannerCard);

            bannerCard.setTagPagePos(pagerTag.position);
            bannerCard.setBannerRadius(cateBean.getBorderRadius());
            bannerCard.setBannerRate(cateBean.getBannerRate());
            bannerCard.setBannerData(bannerList, cateBean.autoPlay(), cateBean.getPlayInterval());//设置数据
        }

        // 添加分类卡片（MovieDynamicCardImpl）
        ArrayList<SectionsCardInfo> sections = cateBean.getSections();
        if (sections != null && !sections.isEmpty()) {
            for (SectionsCardInfo section : sections) {
                MovieDynamicCardImpl dynamicCard = new MovieDynamicCardImpl(getContext());

                cardContainer.addView(dynamicCard);

                // Each section is bound as a CardItem of type 42 and refreshed right away.
                CardItem cardItem = new CardItem(42, section);
                DebugLog.log("MovieDynamicCardImpl", "data=" + ((SectionsCardInfo) cardItem.getData()).getSectionName());
                dynamicCard.bindData(cardItem);
                dynamicCard.onRefresh();
            }
        }

        // The title added by buildItems was cleared with the cards, so it goes back after them.
        if (titleView != null) {
            cardContainer.addView(titleView);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new one for each list view: the pager makes the page's view again when it comes back to it.
        gridLayoutManager = new GridLayoutManager(getContext(), ColumnConfig.getInstance().getSpanCount());
        return gridLayoutManager;
    }

    /**
     * 检查并重新加载广告
     *
     * @param recyclerView
     */
    public void checkAdReload(RecyclerView recyclerView) {

        // Only the first attached child is checked, and only when it is a SkinCompatLinearLayout;
        // its MovieDynamicCardImpl children are then scanned.
        View view = recyclerView.getChildAt(0);
        if (view instanceof SkinCompatLinearLayout) {
            SkinCompatLinearLayout linearLayout = (SkinCompatLinearLayout) view;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View itemView = linearLayout.getChildAt(i);

                if (itemView instanceof MovieDynamicCardImpl) {

                    MovieDynamicCardImpl movieDynamicCardImpl = (MovieDynamicCardImpl) itemView;
                    // A card counts as on screen when it overlaps 0 to the list height, using its
                    // top and bottom inside that layout: with a list 1000 high, a card from -50 to
                    // 200 reloads, one from 1100 to 1400 does not.
                    boolean isTop = movieDynamicCardImpl.getBottom() > 0 && movieDynamicCardImpl.getTop() < recyclerView.getHeight();

                    if (isTop) {
                        DebugLog.log(TAG, "reLoadAd");
                        movieDynamicCardImpl.reloadAd();
                    }
                }

                DebugLog.log(TAG, i + "linearLayout=" + linearLayout.getChildAt(i));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerCard != null) {
            bannerCard.resumeBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerCard != null) {
            bannerCard.pauseBanner();
        }
    }

    @Override
    public void onDestroyView() {
        // 注销事件监听
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // After the parent has torn the view down, the cached content view is detached from its
        // parent and the reference is dropped.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            contentView = null;
        }
    }

    @Override
    public void onRefresh() {
        // 设置下拉刷新超时功能
        listHelper.refreshLayout.postDelayed(timeoutTask = new Runnable() {
            @Override
            public void run() {
                // 超时，关闭进度条
                Log.d(TAG, "下拉刷新超时 ... ");
                listHelper.refreshLayout.setRefreshing(false);
            }
        }, 5000);

        // The result arrives later as a HomeTagDataEvent, whose handler stops the spinner and
        // removes the 5000 ms timeout; if none comes, the timeout stops the spinner.
        CacheRefreshHelper.instance.refresh(true);
    }

    /**
     * 接收首页请求数据的事件通知
     * 主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataEvent event) {
        // Any exception in the handler is caught and dropped; if it occurs before the post below,
        // the spinner is stopped only by the timeout.
        try {
            if (listHelper == null) {
                return;
            }

            // Events that arrive while this page is not refreshing are ignored.
            if (listHelper.refreshLayout.isRefreshing()) {

                ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
                List cateBeans = CacheRefreshHelper.instance.getCateList();//获得刷新后的分类列表
                if (cateBean != null && cateBeans != null) {
                    for (Object item : cateBeans) {

                        if (item == null) {
                            continue;
                        }

                        ConfigCateList.CateBean cate = (ConfigCateList.CateBean) item;
                        // The refreshed entry with the same id replaces the tab's category, then
                        // the header and list items are redrawn; only the first match is used.
                        if (cate.getId() == cateBean.getId()) {
                            pagerTag = ColorfulHeaderHelper.updatePagerTag(pagerTag, cate);
                            // 重新渲染卡片
                            renderCards(cate);

                            listHelper.adapter.refreshItems();
                            break;
                        }
                    }
                }

                // The timeout is removed before the spinner stops, so it cannot fire later during
                // a new refresh.
                listHelper.refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (timeoutTask != null) {
                            // 移除下拉刷新超时任务
                            Log.d(TAG, "下拉刷新完成，移除超时任务 ... ");
                            listHelper.refreshLayout.removeCallbacks(timeoutTask);
                            timeoutTask = null;
                        }
                        listHelper.refreshLayout.setRefreshing(false);
                    }
                });
            }

        } catch (Exception e) {

        }


    }

    private TextView createFooterView() {
        // Sizes scale with dp: 8 times dp of padding above and below, text of 12 times dp in
        // pixels, and side margins of 16 times dp; RecyclerView.LayoutParams are used because the
        // view sits in the list.
        TextView view = new TextView(getContext());
        view.setPadding(0, dp * 8, 0, dp * 8);
        view.setBackgroundResource(R.drawable.footer_bg);
        view.setGravity(Gravity.CENTER);
        view.setClipToOutline(false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp * 12);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = dp * 16;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public View getFooterView() {
        // Built once; it shows the configured text only when the category enables the footer, and
        // is GONE otherwise.
        if (footerView == null) {
            footerView = createFooterView();
            ConfigCateList.CateBean cateBean = ColorfulHeaderHelper.getCateBean(pagerTag);
            if (cateBean != null && cateBean.enableFooterView()) {
                footerView.setText(cateBean.getFooterListText());
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
        return footerView;
    }

    @Override
    public void refreshDynamicCards() {
        super.refreshDynamicCards();
        // Only the MovieDynamicCardImpl section cards in the header are refreshed; the banner and
        // title are left as they are.
        if (cardContainer != null) {
            int childCount = cardContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {

                View view = cardContainer.getChildAt(i);
                if (view instanceof MovieDynamicCardImpl) {
                    MovieDynamicCardImpl movieDynamicCard = (MovieDynamicCardImpl) view;
                    movieDynamicCard.refreshCard();
                }
            }
        }
    }
}
