package com.galvivo.module.find;

import com.galvivo.adapter.core.CardItem;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * "发现" page of the find tab: the catalogue by id, each page shuffled; otherwise the recommend
 * page.
 */
public class FragmentFindRandomPagerList extends FragmentFindRecommendPagerList {

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        params.put("orderBy", "vod_id");
        return params;
    }

    @Override
    public List<CardItem> buildItems(String data) {
        List<CardItem> cardItems = super.buildItems(data);
        Collections.shuffle(cardItems);
        return cardItems;
    }
}
