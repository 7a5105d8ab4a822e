package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.List;

import global.config.GlobalConfigManager;

/**
 * The search tabs of the global config key "config.search": {"items":[{"name":…,"web":false,"url":…}]}.
 */
public class SearchConfig {
    private List<Item> items;

    /** The current config, or null when the key is missing. */
    public static SearchConfig getInstance() {
        return GlobalConfigManager.getInstance().getConfig("config.search", SearchConfig.class, null);
    }

    public List<Item> getItems() {
        return items;
    }

    /** One tab; a web tab searches on the page of url, where "{keyword}" stands for the keyword. */
    public static class Item implements Serializable {
        private String name;
        private boolean web;
        private String url;

        public String getName() {
            return name;
        }

        public boolean isWeb() {
            return web;
        }

        public String getUrl() {
            return url;
        }
    }
}
