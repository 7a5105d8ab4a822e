package adinit;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import adcallback.AdSdkInitCallback;

/**
 * Starts the ad SDK and reports the outcome to the callback.
 */
public class AdSdkInitializer {

    /**
     * @param siteConfig the SDK's local mediation config, read from the app's assets
     * @param channel    the channel written into the APK, or null; then the app's channel id is used
     */
    public static void init(Context context, AdSdkInitCallback callback, String appName, String siteConfig,
                            String appId, String channel, String channelId) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .channel(channel != null ? channel : channelId)
                .customLocalConfig(siteConfig)
                .build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                callback.onInitSuccess(true);
            }

            @Override
            public void fail(int code, String msg) {
                callback.onInitFail();
            }
        });
    }
}
