/*
 * Reads blocked ids and URLs from the JSON under "config.web.blocks.config"; a missing or
 * unparsable value makes load return null, and either list may be null.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import global.config.GlobalConfigManager;

public class WebBlockConfig {

    @SerializedName("ids")
    private List<String> ids;

    @SerializedName("urls")
    private List<String> urls;

    public static WebBlockConfig load(){
        return GlobalConfigManager.getInstance().getConfig("config.web.blocks.config", WebBlockConfig.class, null);
    }

    public List<String> getIds() {
        return ids;
    }

    public List<String> getUrls() {
        return urls;
    }
}
