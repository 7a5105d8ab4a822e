package com.galvivo.request.utils;

import com.aucuvo.wpw.R;

import app.ad.AppContext;

/**
 * The app's built-in settings, read from its resources.
 */
public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    private String ossUrls;

    /** The OSS domain file urls, as a JSON array. */
    public String getOssUrls() {
        if (ossUrls == null) {
            ossUrls = AppContext.getContext().getString(R.string.oss_urls);
        }
        return ossUrls;
    }

    public String getSignatureKey() {
        return AppContext.getContext().getString(R.string.app_signature_key);
    }

    public String getSignature() {
        return AppContext.getContext().getString(R.string.app_signature);
    }
}
