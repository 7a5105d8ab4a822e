/*
 * Runs the start-up chain against a local test server: fetch the global config, copy its ad
 * setting into ConfigRepository, start AdManager, then check that the ad SDK holds the app id from
 * that setting. Callbacks only set flags, and the test polls the main looper until the config
 * arrives.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ad.remote.AdManager;
import adcallback.AdSdkInitCallback;
import app.ad.ApiUrls;
import config.ConfigRepository;
import global.config.ConfigCallback;
import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;
import server.StubServer;

/** The splash chain: the served ad setting is stored, then the ad SDK starts with its app id. */
@RunWith(RobolectricTestRunner.class)
public class AdsInitTest {
    /**
     * Set by the config callback; the polling loop waits on it.
     */
    private boolean configArrived;
    /**
     * Set by the init callback.
     */
    private boolean initSucceeded;

    @Test
    public void sdkStartsWithTheRemoteAppId() {
        StubServer.start();
        // Points every API request at the local server.
        ApiUrls.mainDomain = "http://127.0.0.1:" + StubServer.port();
        GlobalConfigManager.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GlobalConfigModel config) {
                configArrived = true;
            }
        });
        // Up to 100 rounds of 50 ms, about 5 s; each round runs work posted to the main looper, so
        // a callback delivered there can fire.
        for (int i = 0; i < 100 && !configArrived; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue(configArrived);

        // as SplashActivity.initWhenConfigExists does
        ConfigRepository.getInstance().put("config.ad.setting",
                GlobalConfigManager.getInstance().getStringOrDefault("config.ad.setting", null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three strings are arbitrary; only the copied ad setting decides the app id.
        AdManager.getInstance().init(activity, "Y6WT", "ZHvq", "Glzf", new AdSdkInitCallback() {
            @Override
            public void onInitSuccess(boolean success) {
                initSucceeded = success;
            }

            @Override
            public void onInitFail() {
            }
        });

        // Checked straight after init, so the success callback must run before init returns.
        assertTrue(initSucceeded);
        // The app id the test expects inside the server's ad setting.
        assertEquals("5100001", TTAdSdk.getConfig().getAppId());
    }
}
