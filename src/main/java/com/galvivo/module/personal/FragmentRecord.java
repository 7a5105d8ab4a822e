/*
 * Lists the watched dramas by sending the watched ids from PlayHistoryHelper, joined by commas, as
 * vodIds. With no ids the request URL is null and the list is set to EMPTY. Each drama becomes a
 * type-40 card that RecordCardImpl draws. A cover tap reaches onCardAction, which looks up the
 * saved position, attaches the single floating player to that card's view and starts it. When the
 * player reports STATUS_PREPARED, it seeks to that position. Back goes to the floating player
 * first.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.text.TextUtils;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.player.CorePlayer;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import history.PlayHistoryHelper;
import json.JsonUtil;

/**
 * The watch history: the dramas played so far, the last played first, as rows; a row opens the
 * drama's detail page, a tap on its cover plays the saved episode over it from the saved position.
 */
public class FragmentRecord extends BaseListFragment implements CorePlayer.OnPlayerStatusListener {
    /**
     * Maps type 40, the type buildItems gives every card, to RecordCardImpl.
     */
    private final CardFactory cardFactory = new BaseCardFactory().register(40, RecordCardImpl.class);
    /**
     * A single floating player for all rows; it is re-attached to whichever card was tapped last.
     */
    private final ListFloatVideoFragment floatPage = new ListFloatVideoFragment();
    /**
     * Written on each cover tap and read when the player becomes prepared, so the latest tap's
     * value wins.
     */
    private int seekPosition;

    public static void start(Context context) {
        BirdCommentActivitySingleTop.start(context, FragmentRecord.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onInitListView() {
        getRootView().findViewById(R.id.layout_back).setOnClickListener(v -> getActivity().finish());
        // Puts the floating player into the layout_state container.
        getChildFragmentManager().beginTransaction().add(R.id.layout_state, floatPage).commit();
        // The watched ids are read again on each call here and in the request methods, so each
        // reflects the history at that time.
        if (PlayHistoryHelper.getWatchedIds().isEmpty()) {
            listHelper.setState(AbsStatefulLayout.State.EMPTY);
        }
    }

    @Override
    public String getRequestUrl() {
        // Returns null instead of the endpoint when the history is empty.
        return PlayHistoryHelper.getWatchedIds().isEmpty() ? null : "/api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // For example, watched ids 12 and 7 become "12,7", in the order getWatchedIds returns
        // them.
        params.put("vodIds", TextUtils.join(",", PlayHistoryHelper.getWatchedIds()));
        // The rows need the episodes and download paths to play a saved episode.
        params.put("brief", "false");
        return params;
    }

    @Override
    public List<CardItem> buildItems(String data) {
        List<CardItem> items = new ArrayList<>();
        DramaListResponse response = JsonUtil.getInstance().fromJson(data, DramaListResponse.class);
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (DramaBean drama : response.getData().getList()) {
                // The rows keep the server's order; no ids are removed or merged here.
                items.add(new CardItem(40, drama));
            }
        }
        return items;
    }

    @Override
    public CardFactory getCardFactory() {
        return cardFactory;
    }

    /** A row's cover was tapped: its saved episode plays over the cover. */
    @Override
    public void onCardAction(int action, Object data, AbsCardItemView view) {
        int id = ((DramaBean) data).getId();
        // The saved position belongs to the drama's last played episode, for example the episode
        // played most recently for id 12.
        seekPosition = PlayHistoryHelper.getPlayPosition(id, PlayHistoryHelper.getLastPlayed(id));
        // The listener is set again on every tap; onPlayerStatusChanged holds the seek step.
        floatPage.getPlayer().setOnPlayerStatusListener(this);
        floatPage.attachToView(view);
        floatPage.playUri(null);
    }

    @Override
    public void onPlayerStatusChanged(int status, Object extra) {
        if (status == CorePlayer.STATUS_PREPARED) {
            // The seek waits for the prepared status, and only this status acts.
            floatPage.getPlayer().seekTo(seekPosition);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The floating player's result is returned unchanged, so the list lets it handle back
        // first.
        return floatPage.onBackPressed();
    }

    @Override
    public boolean isCacheEnabled() {
        // Returns false, so the base list's cache is off for this page.
        return false;
    }
}
