package com.galvivo.adv.model;

/**
 * One self-served ad from the config: its config key, position, click type (0 web page,
 * 1 download), picture and target url.
 */
public class AdvItemModel {
    private String adKey;
    private int adPosition;
    private int adType;
    private String adPic;
    private String adUrl;

    public String getAdKey() {
        return adKey;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
