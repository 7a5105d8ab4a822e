/*
 * Shows every drama of one home-page section as a grid, with no network request. start puts the
 * section into the intent under "data", and readIntentData reads it back. initViews turns each
 * drama into a card item whose type comes from the section's card style, then hands the finished
 * list straight to listHelper. getLayoutManager picks the column count from the same card style.
 * applySkin recolours the back icon, title, page background and divider, but only once the views
 * exist.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;

import common.ClickListener;
import app.ad.ColumnConfig;
import app.ad.GradientSkinHelper;

import skin.manager.SkinManager;

public class ActivityMoreMovieList extends SwipeListActivity {

    /**
     * Null until initViews runs, which is why applySkin checks it before touching any widget.
     */
    private Views views;
    /**
     * The section read from the "data" extra; both initViews and getLayoutManager derive their
     * choices from its card style.
     */
    private SectionsCardInfo cardInfo;

    /**
     * The section travels as a Serializable extra, since readIntentData reads it with
     * getSerializableExtra, so SectionsCardInfo and its drama list must stay serializable for the
     * page to open.
     */
    public static void start(Context context, SectionsCardInfo extra) {
        Intent starter = new Intent(context, ActivityMoreMovieList.class);
        starter.putExtra("data", extra);

        context.startActivity(starter);
    }

    @Override
    public void applySkin() {
        super.applySkin();

        if (views != null) {
            // SRC_IN keeps only the icon's shape, so every opaque pixel takes the title colour.
            views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            views.titleView.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color));
            // The background may be a plain colour or a gradient; the helper gets the switch and
            // direction ids plus the plain, start and end colours to choose between them.
            GradientSkinHelper.apply(views.movieLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start, R.color.skin_default_page_bg_gradient_end);
            views.lineView.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color));
        }
    }

    @Override
    protected void readIntentData(Bundle savedInstanceState) {
        super.readIntentData(savedInstanceState);
        cardInfo = (SectionsCardInfo) getIntent().getSerializableExtra("data");
        // A missing section or a null drama list closes the page. finish() does not stop the rest
        // of creation, so later steps still guard against both.
        if (cardInfo == null || cardInfo.getVodList() == null) {
            finish();
        }
    }

    @Override
    public void initViews() {
        views = new Views(this);
        // Repeats the null checks because finish() in readIntentData does not prevent initViews
        // from running.
        if (cardInfo != null && cardInfo.getVodList() != null) {
            views.titleView.setText(cardInfo.getSectionName());
            List<CardItem> list = new ArrayList<>();
            for (DramaBean dramaBean : cardInfo.getVodList()) {
                // The card type is chosen per drama from the section's card style. Styles 1, 4 and
                // 6 give 39, style 2 gives 40, and styles 3, 5 and 7 give 41. Any other value, 0
                // included, keeps 800, so for example cardStyle 5 makes every card type 41.
                int style = 800;
                if (cardInfo.getCardStyle() == 1) {
                    style = 39;
                } else if (cardInfo.getCardStyle() == 2) {
                    style = 40;
                } else if (cardInfo.getCardStyle() == 3) {
                    style = 41;
                } else if (cardInfo.getCardStyle() == 4) {
                    style = 39;
                } else if (cardInfo.getCardStyle() == 5) {
                    style = 41;
                } else if (cardInfo.getCardStyle() == 6) {
                    style = 39;
                } else if (cardInfo.getCardStyle() == 7) {
                    style = 41;
                }
                list.add(new CardItem(style, dramaBean));
            }
            // The prebuilt list is handed over directly, since getRequestUrl returns an empty
            // string and buildItems is never expected to supply items.
            listHelper.setCardList(list, true);
        }

        // Tapping the back row closes the page.
        views.backLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
    }

    @Override
    public String getRequestUrl() {
        return "";
    }

    @Override
    public BaseCardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {

        // The base column count follows the same groups as the card types. Styles 2, 3, 5 and 7
        // (card types 40 and 41) get 2, and all others get 3. The starting 0 is always
        // overwritten, because default shares the first branch.
        int spanCount = 0;
        switch (cardInfo.getCardStyle()) {
            case 0:
            case 1:
            case 4:
            case 6:
            default:
                spanCount = 3;
                break;
            case 2:
            case 3:
            case 5:
            case 7:
                spanCount = 2;
                break;
        }

        // ColumnConfig turns the base into the final span, so a style 3 section asks it for 2.
        return new GridLayoutManager(getBaseContext(), ColumnConfig.getInstance().getSpanCount(spanCount));
    }

    /**
     * No items come from a response; the grid is filled only by initViews.
     */
    @Override
    public List<CardItem> buildItems(String response) {
        return null;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return null;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * Paging is off, since the whole section already arrives in the intent.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_movie_list;
    }

    /**
     * Widgets looked up once from activity_more_movie_list. Each id must exist in that layout, or
     * findViewById leaves the field null and later calls on it fail.
     */
    class Views {
        LinearLayout backLayout;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;
        RelativeLayout movieLayout;
        ImageView backImage;
        View lineView;

        Views(SwipeListActivity activity) {
            backLayout = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
            movieLayout = activity.findViewById(R.id.more_movie_layout);
            backImage = activity.findViewById(R.id.image_back);
            lineView = activity.findViewById(R.id.view_line);
        }
    }

}
