/*
 * Loads the remote ad placement settings from the JSON string stored under "config.ad.setting" and
 * exposes them through getters. loadConfig never returns null, because a parse exception or a null
 * result yields an empty config. The three item getters return empty items for missing sections,
 * so callers can chain getReward().preReward without null checks, but appId and splashId can still
 * be null.
 */
package ad.remote;

import com.google.gson.annotations.SerializedName;

import config.ConfigRepository;

import json.JsonUtil;

public class RemoteAdConfig {

    @SerializedName("appId")
    public String appId;

    @SerializedName("splashId")
    public String splashId;

    @SerializedName("infoFlow")
    private RemoteAdFlowItem infoFlow;

    @SerializedName("reward")
    private RemoteAdRewardItem reward;

    @SerializedName("interstitial")
    private RemoteAdInterstitialItem interstitial;

    /**
     * Each call parses the stored string again and nothing is cached here, so a newer stored value
     * shows up on the next call.
     */
    public static RemoteAdConfig loadConfig() {
        final RemoteAdConfig defaultConfig = new RemoteAdConfig();

        RemoteAdConfig cacheModel = null;
        try {
            String json = ConfigRepository.getInstance().getString("config.ad.setting", "");
            cacheModel = JsonUtil.getInstance().fromJson(json, RemoteAdConfig.class);
        } catch (Exception e) {
            return defaultConfig;
        }

        if (cacheModel == null) {
            return defaultConfig;
        }

        return cacheModel;
    }

    public String getAppId() {
        return appId;
    }

    public RemoteAdFlowItem getInfoFlow() {
        // The substitute is a new object on every call and is not stored, so changes made to it
        // are lost.
        return infoFlow == null ? new RemoteAdFlowItem() : infoFlow;
    }

    public RemoteAdInterstitialItem getInterstitial() {
        return interstitial == null ? new RemoteAdInterstitialItem() : interstitial;
    }

    public RemoteAdRewardItem getReward() {
        return reward == null ? new RemoteAdRewardItem() : reward;
    }

    @Override
    public String toString() {
        return "RemoteAdConfig{" +
                "appId='" + appId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", infoFlow=" + infoFlow +
                ", reward=" + reward +
                ", interstitial=" + interstitial +
                '}';
    }
}
