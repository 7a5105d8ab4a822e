package com.galvivo.request.utils;

import logging.Logger;

/**
 * Page and error statistics. (Minimal version for AdManager's call, written by the ads helper; the
 * core helper owns this class and adds the other members.)
 */
public class PageStatsReporter {
    public static final PageStatsReporter instance = new PageStatsReporter();

    public void reportError(String key, String message) {
        Logger.w("PageStats", key + ": " + message);
    }
}
