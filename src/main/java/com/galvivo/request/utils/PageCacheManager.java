package com.galvivo.request.utils;

import config.ConfigRepository;

/**
 * Saved page data (rank tabs and rank lists) kept in ConfigRepository for the next start.
 */
public class PageCacheManager {
    public static final PageCacheManager INSTANCE = new PageCacheManager();

    /** The ConfigRepository key of a rank's first page. */
    public String getRankListCacheKey(int rankId) {
        return "cache.rank.list." + rankId;
    }

    public void saveRankListCache(int rankId, String json) {
        ConfigRepository.getInstance().put(getRankListCacheKey(rankId), json);
    }

    public String getRankConfigCache() {
        return ConfigRepository.getInstance().getString("cache.rank.config", null);
    }

    public void saveRankConfigCache(String json) {
        ConfigRepository.getInstance().put("cache.rank.config", json);
    }
}
