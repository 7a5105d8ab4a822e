package com.galvivo.module.personal;

import android.content.Context;
import android.text.TextUtils;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.widgets.AbsStatefulLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cards.HomeCardFactory;
import history.PlayHistoryHelper;
import json.JsonUtil;

/**
 * The watch history: the dramas played so far, as rows; a row opens the drama's detail page.
 */
public class FragmentRecord extends BaseListFragment {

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
        if (PlayHistoryHelper.getWatchedIds().isEmpty()) {
            listHelper.setState(AbsStatefulLayout.State.EMPTY);
        }
    }

    @Override
    public String getRequestUrl() {
        return PlayHistoryHelper.getWatchedIds().isEmpty() ? null : "/api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("vodIds", TextUtils.join(",", PlayHistoryHelper.getWatchedIds()));
        return params;
    }

    @Override
    public List<CardItem> buildItems(String data) {
        List<CardItem> items = new ArrayList<>();
        DramaListResponse response = JsonUtil.getInstance().fromJson(data, DramaListResponse.class);
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (DramaBean drama : response.getData().getList()) {
                items.add(new CardItem(40, drama));
            }
        }
        return items;
    }

    @Override
    public CardFactory getCardFactory() {
        return HomeCardFactory.getInstance();
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
