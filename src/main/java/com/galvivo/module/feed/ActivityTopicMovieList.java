/*
 * Shows the dramas of one topic in a paged grid loaded from the drama list endpoint. The topic
 * arrives either as a serialized bean through start, or by name from a config entry through
 * startByConfigKey. readIntentData resolves it into topicBean and vodIds, and getRequestParams
 * sends vodIds with the request. buildItems turns the response into cards whose type depends on
 * the topic style, and getLayoutManager takes the column count from the same style. When no topic
 * is found the page finishes, getRequestUrl returns null and the layout falls back to the default
 * column rule.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.DeviceUtils;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import global.config.GlobalConfigManager;

import common.ClickListener;
import app.ad.ColumnConfig;
import app.ad.GradientSkinHelper;

import json.JsonUtil;

import skin.manager.SkinManager;

public class ActivityTopicMovieList extends SwipeListActivity {

    /**
     * Copied from the resolved topic's list and sent as the vodIds request parameter.
     */
    private String vodIds;

    /**
     * Replaced in readIntentData by the extra, which is null when the caller passed none. The same
     * value is both the title and the name matched in config.
     */
    private String topicName = "";
    /**
     * Set only through startByConfigKey, and used only when no bean came in.
     */
    private String configKey;
    private Views views;
    private ConfigIndexTopics topicConfig;

    /**
     * Null means no topic was resolved; getRequestUrl and getLayoutManager both branch on that.
     */
    private ConfigIndexTopics.TopicListBean topicBean;

    /**
     * When a bean is supplied, readIntentData takes it as is and never consults the config.
     */
    public static void start(Context context, ConfigIndexTopics.TopicListBean extra, String topicName) {
        Intent starter = new Intent(context, ActivityTopicMovieList.class);
        starter.putExtra("topicName", topicName);
        starter.putExtra("topicList", extra);
        context.startActivity(starter);
    }

    /**
     * Lookup by name: readIntentData searches the config stored under configKey for a topic called
     * topicName.
     */
    public static void startByConfigKey(Context context, String configKey, String topicName) {
        Intent starter = new Intent(context, ActivityTopicMovieList.class);
        starter.putExtra("topicName", topicName);
        starter.putExtra("configKey", configKey);
        context.startActivity(starter);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        if (views != null) {
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleView.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            GradientSkinHelper.apply(views.topicLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            views.lineView.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color));
        }
    }

    @Override
    protected void readIntentData(Bundle savedInstanceState) {
        super.readIntentData(savedInstanceState);
        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");
        topicBean = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");
        if (topicBean == null) {
            // The null default means a missing config entry leaves topicConfig null, and no topic
            // is looked up then.
            topicConfig = GlobalConfigManager.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);
            for (int i = 0; topicConfig != null && i < topicConfig.getTopicList().size(); i++) {
                final ConfigIndexTopics.TopicListBean topicsBean = topicConfig.getTopicList().get(i);
                String topicNameNet = topicsBean.getName();
                // The first topic whose name equals topicName wins. If none matches, both vodIds
                // and topicBean stay null and the page closes.
                if (TextUtils.equals(topicNameNet, topicName)) {
                    vodIds = topicConfig.getTopicList().get(i).getList();
                    topicBean = topicConfig.getTopicList().get(i);
                    break;
                }
            }
            // finish() does not stop the rest of creation, so no request is made and the layout
            // manager takes the default style.
            if (topicBean == null) {
                finish();
            }
        } else {
            // A bean passed in directly supplies its own ids.
            vodIds = topicBean.getList();
        }
    }

    @Override
    public void initViews() {
        views = new Views(this);
        views.titleView.setText(topicName);
        views.backLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getRequestUrl() {
        // The query flag brief=false is fixed in the path; the topic itself is selected only
        // through the vodIds parameter.
        return topicBean == null ? null : "/api/v3/drama/list?brief=false";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Starts from the base class parameters so shared ones are kept, and creates a map only
        // when the base returns null. Map.put replaces any existing vodIds entry.
        Map<String, String> params = super.getRequestParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("vodIds", vodIds);
        return params;
    }

    @Override
    public List<CardItem> buildItems(String response) {
        List<CardItem> list = new ArrayList<>();

        DramaListResponse data = JsonUtil.getInstance().fromJson(response, DramaListResponse.class);
        if (data != null && data.getData() != null && data.getData().getList() != null) {
            for (int i = 0; i < data.getData().getList().size(); i++) {
                // Topic styles sit one below the section card styles. Styles 0, 3 and 5 give 39,
                // style 1 gives 40, styles 2, 4 and 6 give 41, and anything else keeps 800. For
                // example, topic style 1 makes every card type 40 and, in getLayoutManager, a base
                // of 2 columns.
                int style = 800;
                if (topicBean.getStyle() == 0) {
                    style = 39;
                }
                if (topicBean.getStyle() == 1) {
                    style = 40;
                }
                if (topicBean.getStyle() == 2) {
                    style = 41;
                }
                if (topicBean.getStyle() == 3) {
                    style = 39;
                }
                if (topicBean.getStyle() == 4) {
                    style = 41;
                }
                if (topicBean.getStyle() == 5) {
                    style = 39;
                }
                if (topicBean.getStyle() == 6) {
                    style = 41;
                }
                list.add(new CardItem(style, data.getData().getList().get(i)));
            }
        }
        return list;
    }

    @Override
    public BaseCardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Styles 0, 3 and 5 (card type 39) get 3 columns, and styles 1, 2, 4 and 6 get 2. Any
        // other value, including -1 for a missing topic, keeps 3 on phones but gets 2 on tablets,
        // so style 7 on a tablet asks ColumnConfig for 2.
        int spanCount = 3;

        switch (topicBean == null ? -1 : topicBean.getStyle()) {
            case 0:
            case 3:
            case 5:
                spanCount = 3;
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                spanCount = 2;
                break;
            default:
                if (DeviceUtils.isTablet()) {
                    spanCount = 2;
                }
                break;
        }

        return new GridLayoutManager(getBaseContext(), ColumnConfig.getInstance().getSpanCount(spanCount));
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * Paging is on here, unlike the other two lists, because items come from the API response
     * rather than from data already on hand.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_movie_list;
    }

    /**
     * Widgets looked up once from activity_topic_movie_list. The ids must exist in that layout, or
     * the fields stay null.
     */
    class Views {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        View lineView;
        ImageView backImage;
        RelativeLayout topicLayout;

        Views(SwipeListActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            lineView = activity.findViewById(R.id.view_divider);
            backImage = activity.findViewById(R.id.img_back);
            topicLayout = activity.findViewById(R.id.topic_movie_layout);
        }
    }
}
