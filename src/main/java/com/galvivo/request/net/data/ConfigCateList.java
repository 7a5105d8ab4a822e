/*
 * A home category response that is itself a list, one CateBean per tab in list order. Each
 * CateBean only exposes its fields through getters; nothing in this class sets them, so all values
 * come from the filled-in response. The boolean flags are read through methods without an "is"
 * prefix, except isHorBannerStyle.
 */
package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home category list (/api/v3/index/cateList): one CateBean per home tab.
 */
public class ConfigCateList extends ArrayList<ConfigCateList.CateBean> {

    /** One home category with its banners, sections and footer. mode 1 = category page, 0 = regular page. */
    public static class CateBean implements Serializable {
        private int id;
        private String name;
        private int mode;
        private int typeId;
        private boolean enable;
        private boolean enableThemeColor;
        /**
         * May hold no banners; callers read it as given.
         */
        private ArrayList<ConfigIndexCarousel.ListBean> bannerList;
        private boolean horBannerStyle;
        private int borderRadius;
        private float bannerRate;
        private boolean autoPlay;
        private int playInterval;
        /**
         * The sections of the category, read as given through getSections.
         */
        private ArrayList<SectionsCardInfo> sections;
        private boolean enableFooterView;
        private String footerListText;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        public int getTypeId() {
            return typeId;
        }

        /**
         * Read as enable(), not isEnable(), like enableThemeColor(), autoPlay() and
         * enableFooterView().
         */
        public boolean enable() {
            return enable;
        }

        public boolean enableThemeColor() {
            return enableThemeColor;
        }

        public ArrayList<ConfigIndexCarousel.ListBean> getBannerList() {
            return bannerList;
        }

        public boolean isHorBannerStyle() {
            return horBannerStyle;
        }

        public int getBorderRadius() {
            return borderRadius;
        }

        public float getBannerRate() {
            return bannerRate;
        }

        public boolean autoPlay() {
            return autoPlay;
        }

        /** Milliseconds between two banners. */
        public int getPlayInterval() {
            return playInterval;
        }

        public ArrayList<SectionsCardInfo> getSections() {
            return sections;
        }

        public boolean enableFooterView() {
            return enableFooterView;
        }

        public String getFooterListText() {
            return footerListText;
        }
    }
}
