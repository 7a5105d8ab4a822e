/*
 * Shows a movie's detail page: a header with info, tag, episode and extra cards plus a feed ad
 * container, above a three-column grid of recommended dramas. setMovie must come first, because
 * the request parameters and the cache key read the movie id. The recommendations come either from
 * the proto endpoint through parseResult or from a JSON string through buildItems, which also
 * stores the string in MovieCache. A Handler started in initViews reloads the feed ad at random 5
 * to 9 second intervals, a limited number of times, until cancelScheduledRefresh removes it.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.MovieExtraCardImpl;
import com.galvivo.card.MovieInfoCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.module.player.episode_pager.EpisodeListLayout;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.MovieCache;
import com.galvivo.request.utils.RequestHeaders;
import com.galvivo.views.DetailTopScrollTextView;
import com.galvivo.views.view_pager.PagerListLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.CardFactoryProvider;

import ad.remote.AdManager;

import api.ApiResultChecker;

import app.ad.ColorfulHeaderHelper;

public class MovieDetailPager extends PagerListLayout {


    /**
     * Must be set before any request or cache lookup, because getMovieId reads it directly.
     */
    private CardItem movie;

    /**
     * Counted down once per ad reload. Starting at 5, the sixth scheduled message cancels the
     * timer instead of loading an ad.
     */
    private int remainingRetries=5;
    private View headerView;
    private View footerView;
    private DetailCardHolder cardHolder;
    private Handler refreshHandler;

    public MovieDetailPager(Context context) {
        super(context);
    }

    public MovieDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDetailPager(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_detail_pager;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // With three columns, the page size of 9 fills three rows.
        return new GridLayoutManager(getContext(),3);
    }

    @Override
    public int getPageSize() {
        return 9;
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
        // The loader's own cache is turned off here. setMovie and buildItems use MovieCache for
        // this instead.
        return false;
    }



    @Override
    public void initViews() {
        RecyclerView recyclerView = pageHolder.recycler;
        recyclerView.setNestedScrollingEnabled(false);
        DetailTopScrollTextView detailTopViewTip = this.findViewById(R.id.top_tip_view);
        detailTopViewTip.setRecyclerView(recyclerView);

        refreshHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    scheduleNextRefresh();
                }
            }
        };
        // The first reload is delayed by 5 to 9 seconds. For example, a random value of 2 gives 7,
        // so the delay is 7000 ms.
        refreshHandler.sendEmptyMessageDelayed(1,1000 * getRandomDelay());

    }

    // Reloads the feed ad a limited number of times at random intervals
    private void scheduleNextRefresh(){
        if(remainingRetries == 0){
            cancelScheduledRefresh();
            return;
        }

        long delay = getRandomDelay();
        // Without a card holder no ad is loaded, but the attempt still uses up one retry.
        if (cardHolder != null) {
            AdManager.getInstance().loadPlayPageFeed((Activity)getContext(),cardHolder.adContainer);
        }
        remainingRetries--;
        refreshHandler.sendEmptyMessageDelayed(1,1000 * delay);

    }

    /**
     * Removes every pending message and drops the Handler, so no further reloads run. A second
     * call does nothing.
     */
    public void cancelScheduledRefresh(){
        if (refreshHandler != null){
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }


    private String getMovieId(){
        return String.valueOf(movie.getId());
    }
    // Delay in seconds, between 5 and 9
    private long getRandomDelay(){
        // nextInt(5) returns a value from 0 to 4, so the result is between 5 and 9.
        return new SecureRandom().nextInt(5) + 5;
    }
    public void setMovie(CardItem movie){
        this.movie = movie;
        loader.getAdapter().notifyDataSetChanged();
        String cached = MovieCache.getInstance().get(getMovieId());
        // A cached non-empty response is replayed with network loading turned off. Otherwise
        // loading is turned back on and page 1 is requested.
        if (!TextUtils.isEmpty(cached)){
            loader.setLoadingEnabled(false);
            loader.loadCache(cached,true);
        }else {
            loader.setLoadingEnabled(true);
            loader.loadPage(1,true);
        }
    }

    @Override
    public View getHeaderView() {
        return getHeaderLayout();
    }

    @Override
    public View getFooterView() {
        return getFooterLayout();
    }

    /**
     * Inflated only once. Creating the holder also loads the feed ad straight away.
     */
    public View getHeaderLayout(){
        if(headerView == null){
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_header,null);
            cardHolder = new DetailCardHolder(headerView);

        }
        return headerView;
    }
    public View getFooterLayout(){
        if(footerView == null){
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.movie_detail_pager_footer,null);
            // This replaces cardHolder, so the holder built last is the one whose adContainer
            // scheduleNextRefresh uses.
            cardHolder = new DetailCardHolder(footerView);
        }
        return footerView;
    }


    @Override
    public List<CardItem> parseResult(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        // A success code gives one 801 card per parsed drama. Any other code is handled by the
        // base class.
        if (ApiResultChecker.isSuccess((int) result.getCode())){
            List<CardItem> list = new ArrayList<>();
            for (DramaBean it : ColorfulHeaderHelper.parseDramas(result.getData())){
                list.add(new CardItem(801,it));
            }
            return list;
        }
        return super.parseResult(result);

    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/drama/recommend";
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return RequestHeaders.getDefault();
    }

    @Override
    public Map<String, String> getRequestParams() {
        // A new map is built on each call, with only the current movie id.
        Map<String,String> params = new HashMap<>();
        params.put("id",getMovieId());
        return params;
    }


    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.create();
    }
    class DetailCardHolder{
        MovieInfoCardImpl infoCard;
        MovieTagsCardImpl tagsCard;
        EpisodeListLayout episodeCard;
        MovieExtraCardImpl extraCard;
        ViewGroup adContainer;
        TextView titleView;

        public DetailCardHolder(View view){
            infoCard = view.findViewById(R.id.movie_info_card);
            tagsCard = view.findViewById(R.id.movie_tag_card);
            episodeCard = view.findViewById(R.id.movie_episode_card);
            extraCard = view.findViewById(R.id.movie_extra_card);
            adContainer = view.findViewById(R.id.ad_feed_content);
            titleView = view.findViewById(R.id.tv_title);

            // Each holder loads an ad into its container as soon as it is built.
            AdManager.getInstance().loadPlayPageFeed((Activity)getContext(),adContainer);

        }
    }

    @Override
    public List<CardItem> buildItems(String response) {
        List<CardItem> list = new ArrayList<>();
        // Without a movie, nothing is parsed. An unsuccessful response, or one with no list,
        // returns before the caching step.
        if(movie != null){
            JsonResponse jsonResponse = new JsonResponse(response);
            if (!jsonResponse.isSuccess()) return list;
            DramaListResponse.Result result = jsonResponse.parse(DramaListResponse.Result.class,true);
            if (result == null || result.getList() == null) return list;
            for (DramaBean it : result.getList()) {
                list.add(new CardItem(801,it));
            }
        }
        // The raw response is cached under the movie id only when ads are enabled, the ad position
        // is 1 and the response is not empty. setMovie replays it later.
        if(loader.isAdEnabled() && loader.getAdPosition() == 1 && !TextUtils.isEmpty(response)){
            MovieCache.getInstance().save(getMovieId(),response);
        }
        return list;
    }

    /**
     * Left empty and does not call super, so nothing extra runs when a load finishes.
     */
    @Override
    public void onLoadFinished() {


    }
}
