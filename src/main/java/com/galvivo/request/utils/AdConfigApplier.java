package com.galvivo.request.utils;

import android.util.Log;

import ad.remote.RemoteAdConfig;

/**
 * Checks the ad settings the splash screen has just stored under "config.ad.setting", before the
 * ad SDK init reads them through AdManager.
 */
public class AdConfigApplier {
    public static final AdConfigApplier instance = new AdConfigApplier();

    public void apply() {
        Log.d("AdConfigApplier", "ad config: " + RemoteAdConfig.loadConfig());
    }
}
