package com.galvivo.request.net.data;

import java.io.Serializable;

/**
 * Banner carousel data of a home category.
 */
public class ConfigIndexCarousel {

    /** One banner: its image, the drama it opens and the colour of the home header behind it. */
    public static class ListBean implements Serializable {
        private int id;
        private String title;
        private int dramaId;
        private String image;
        private String headerColor;

        public String getTitle() {
            return title;
        }

        public int getDramaId() {
            return dramaId;
        }

        public String getImage() {
            return image;
        }

        public String getHeaderColor() {
            return headerColor;
        }
    }
}
