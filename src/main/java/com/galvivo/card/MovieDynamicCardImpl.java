/*
 * Turns one home section into a card: binding sets only the section name, while onRefresh rebuilds
 * the nested drama list from the section held in mCardItemData, so it must run after a bind.
 * refreshCard runs the two in that order. reloadAd fills the ad slot on its own, and only when the
 * card sits in an Activity. The nested list uses the home card factory, so each drama becomes a
 * CardItem that the factory turns into a drama card.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.SectionsCardInfo;

import java.util.ArrayList;
import java.util.List;

import ad.remote.AdManager;
import app.ad.ColumnConfig;
import cards.HomeCardFactory;

/**
 * A section of a home category page: its name, "more" (the whole section in ActivityMoreMovieList),
 * its dramas (rows for the wide styles 2, 3, 5, 7, else a cover grid) and a home feed ad slot.
 */
public class MovieDynamicCardImpl extends AbsCardItemView {
    private TextView nameText;
    private RecyclerView dramaList;
    private ViewGroup adContainer;
    /**
     * Created once in initView and kept; each refresh hands it a new item list instead of making a
     * new adapter.
     */
    private RecyclerListAdapter adapter;

    public MovieDynamicCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_movie_dynamic;
    }

    @Override
    protected void initView() {
        nameText = findViewById(R.id.tv_section_name);
        dramaList = findViewById(R.id.rv_section_dramas);
        adContainer = findViewById(R.id.fl_section_ad);
        // With nested scrolling off, the inner list does not join the outer page's nested scroll,
        // so the page scrolls as one.
        dramaList.setNestedScrollingEnabled(false);
        adapter = new RecyclerListAdapter(HomeCardFactory.getInstance(), null);
        dramaList.setAdapter(adapter);
        // The section is read from mCardItemData at tap time, so a card bound again later opens
        // the section it shows now.
        findViewById(R.id.tv_section_more).setOnClickListener(v ->
                ActivityMoreMovieList.start(getContext(), (SectionsCardInfo) mCardItemData.getData()));
    }

    public void bindData(CardItem item) {
        bind(item);
    }

    @Override
    protected void onBindData(CardItem item) {
        nameText.setText(((SectionsCardInfo) item.getData()).getSectionName());
    }

    /** Shows the section's dramas. */
    public void onRefresh() {
        SectionsCardInfo section = (SectionsCardInfo) mCardItemData.getData();
        int style = section.getCardStyle();
        // For example, style 3 gives one column and card type 40 per drama, while style 1 gives
        // ColumnConfig's span count and card type 39.
        boolean rows = style == 2 || style == 3 || style == 5 || style == 7;
        // A new layout manager is set on every refresh because the same card can be bound to
        // sections of row and grid styles in turn.
        dramaList.setLayoutManager(new GridLayoutManager(getContext(), rows ? 1 : ColumnConfig.getInstance().getSpanCount()));
        List<CardItem> items = new ArrayList<>();
        // A section without a vod list still gets an empty list, which clears the dramas shown
        // before.
        if (section.getVodList() != null) {
            for (DramaBean drama : section.getVodList()) {
                items.add(new CardItem(rows ? 40 : 39, drama));
            }
        }
        adapter.setItems(items, true);
    }

    public void refreshCard() {
        // Before the first bind there is no section, so nothing is done.
        if (mCardItemData != null) {
            bind(mCardItemData);
            onRefresh();
        }
    }

    public void reloadAd() {
        if (getContext() instanceof Activity) {
            AdManager.getInstance().loadHomeFeed((Activity) getContext(), adContainer);
        }
    }
}
