package com.galvivo.request.utils;

import app.ad.AppContext;
import config.ConfigRepository;
import util.CacheStore;

/**
 * Saved page data for the next start: the rank tabs in ConfigRepository, a rank list's first page in
 * CacheStore, where BaseListHelper reads a list's cache key.
 */
public class PageCacheManager {
    public static final PageCacheManager INSTANCE = new PageCacheManager();

    /** The CacheStore key of a rank's first page. */
    public String getRankListCacheKey(int rankId) {
        return "cache.rank.list." + rankId;
    }

    public void saveRankListCache(int rankId, String json) {
        CacheStore.put(AppContext.getContext(), getRankListCacheKey(rankId), json, null);
    }

    public String getRankConfigCache() {
        return ConfigRepository.getInstance().getString("cache.rank.config", null);
    }

    public void saveRankConfigCache(String json) {
        ConfigRepository.getInstance().put("cache.rank.config", json);
    }
}
