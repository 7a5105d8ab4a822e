/*
 * Reads the crash-collection flag from the JSON stored under "config.app.base"; a missing or
 * unparsable value yields a new AppConfig, so the flag defaults to false.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import global.config.GlobalConfigManager;

public class AppConfig {

    private static final String CONFIG_KEY = "config.app.base";

    @SerializedName("crashEnable")
    private boolean crashEnable = false;

    public static AppConfig load(){
        return GlobalConfigManager.getInstance().getConfig(CONFIG_KEY, AppConfig.class, new AppConfig());
    }

    public boolean getCrashEnable() {
        return crashEnable;
    }
}
