// Stand-in for the Pangle (CSJ) ad SDK's TTAdConfig: the settings the SDK is started with.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder customLocalConfig(String localConfig) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
