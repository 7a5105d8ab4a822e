/*
 * Lists either hot actors or tags in a grid built from JSON held in the global config, with no
 * network request. start passes a content type under "type", and initViews reads it. initViews
 * then sets the title, reads both config strings and gives the chosen one to listHelper.setData.
 * buildItems parses that text into cards of type 37 for actors or 38 for tags.
 */
package com.galvivo.module.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.request.net.data.ActorListResponse;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import cards.HomeCardFactory;

import global.config.GlobalConfigManager;

import common.ClickListener;
import app.ad.ColumnConfig;
import app.ad.GradientSkinHelper;

import json.JsonUtil;

import skin.manager.SkinManager;

public class ActivityTagsAndActors extends SwipeListActivity {

    /**
     * Null until initViews runs, so applySkin checks it before recolouring.
     */
    private Views views;
    private int contentType = 0;//0演员，1标签
    /**
     * Raw JSON strings from the global config. Both are read, though only the one matching
     * contentType is shown.
     */
    private String tagsConfig;
    private String actorsConfig;

    /**
     * Any value other than 0 shows tags, because every check on contentType compares only against
     * 0.
     */
    public static void start(Context context, int contentType) {
        Intent starter = new Intent(context, ActivityTagsAndActors.class);
        starter.putExtra("type", contentType);
        context.startActivity(starter);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        if (views != null) {
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleView.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            GradientSkinHelper.apply(views.tagsActorsLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            views.lineView.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color));
        }
    }

    @Override
    public void initViews() {
        views = new Views(this);

        // Read in initViews rather than in readIntentData; a missing extra defaults to 0, the
        // actor list.
        contentType = getIntent().getIntExtra("type", 0);
        views.titleView.setText(contentType == 0 ? "热门演员列表" : "热门频道列表");

        // Both keys default to null, so a missing entry passes null into setData and on to
        // buildItems, which then lists nothing.
        actorsConfig = GlobalConfigManager.getInstance().getString("config.index.actors", null);
        tagsConfig = GlobalConfigManager.getInstance().getString("config.index.tags", null);

        views.backLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });


        // The config text itself is the data here, so getRequestUrl can return null.
        listHelper.setData(contentType == 0 ? actorsConfig : tagsConfig, true);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItem> buildItems(String response) {
        List<CardItem> list = new ArrayList<>();

        // Actors and tags share one response shape. A config that is missing or has no list gives
        // an empty list.
        ActorListResponse data = JsonUtil.getInstance().fromJson(response, ActorListResponse.class);
        // The loop condition re-checks data and its list on every pass. Each entry becomes one
        // card, type 37 when contentType is 0 and 38 otherwise.
        for (int i = 0; data != null && data.getList() != null && i < data.getList().size(); i++) {
            list.add(new CardItem(contentType == 0 ? 37 : 38, data.getList().get(i)));
        }

        return list;
    }

    @Override
    public BaseCardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from ColumnConfig's no-argument span, with no per-style base as
        // in the two drama grids.
        return new GridLayoutManager(getBaseContext(), ColumnConfig.getInstance().getSpanCount());
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * The empty state is switched off for this page, even though buildItems can return an empty
     * list.
     */
    @Override
    public boolean isEmptyStateEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tags_and_actors;
    }

    /**
     * This layout uses the ids view_divider and img_back, not the view_line and image_back used by
     * the more-movies page.
     */
    class Views {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        View lineView;
        ImageView backImage;
        RelativeLayout tagsActorsLayout;

        Views(Activity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            lineView = activity.findViewById(R.id.view_divider);
            backImage = activity.findViewById(R.id.img_back);
            tagsActorsLayout = activity.findViewById(R.id.tags_actors_layout);
        }
    }
}
