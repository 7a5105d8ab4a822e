package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a home category page: a titled block of dramas drawn in one card style.
 */
public class SectionsCardInfo implements Serializable {
    private String sectionName;
    private int cardStyle;
    private List<DramaBean> vodList;

    public String getSectionName() {
        return sectionName;
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public List<DramaBean> getVodList() {
        return vodList;
    }
}
