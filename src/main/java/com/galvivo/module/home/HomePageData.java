package com.galvivo.module.home;

import com.galvivo.request.net.data.ConfigIndexCarousel;

import java.io.Serializable;

/**
 * What a home page is built from; travels in its PagerTag.
 */
public class HomePageData implements Serializable {
    /** A regular page (banners, sections, drama grid). */
    public static final int PAGE_TYPE_NORMAL = 0;
    /** A category page (the dramas of one typeId). */
    public static final int PAGE_TYPE_CATEGORY = 1;
    /** A topics page (the topic cards of the "config.index.topics" config). */
    public static final int PAGE_TYPE_TOPICS = 2;

    public int pageType;
    public int typeId;
    /** The page's source: the home category bean (or the topic config of a topic page). */
    public Object data;
    /** The banner whose header colour and image the colourful header shows; null = no colourful header. */
    public ConfigIndexCarousel.ListBean colorfulHeader;
    /** Page background colour. */
    public int mainColor;

    public HomePageData(int pageType, int typeId) {
        this.pageType = pageType;
        this.typeId = typeId;
    }
}
