package com.galvivo.adv.views;

/**
 * The start-up image setting ("app.config.starupPic" in the global config).
 */
public class StartUpImageConfig {
    private boolean enabled;
    private String imageInfo;

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageInfo() {
        return imageInfo;
    }
}
