/*
 * Starts AdManager with a chosen ad setting, then checks scene calls: a splash preload and a
 * points reward load each pass the SDK's no-ad error to the listener, and a slot set to "0" shows
 * a toast without loading. The listener only collects errors, and waitForAnswer idles the main
 * looper until one arrives.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ad.remote.AdManager;
import adcallback.AdSdkInitCallback;
import adcallback.AdListener;
import config.ConfigRepository;

/** Scene calls reach the stand-in SDK, and its no-ad answer reaches the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdsSceneTest {
    private Activity activity;
    /**
     * Filled by the listener; each test starts with it empty because JUnit builds a new instance
     * per test.
     */
    private final List<CSJAdError> errors = new ArrayList<>();
    /**
     * Only load errors are overridden; any other callback uses the interface's default.
     */
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
            errors.add(adError);
        }
    };

    @Before
    public void setUp() {
        // A running activity is needed by init and the load calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void initWith(String adSetting) {
        // Stores the setting first, because init reads it from ConfigRepository.
        ConfigRepository.getInstance().put("config.ad.setting", adSetting);
        AdManager.getInstance().init(activity, "app", "channel", "name", new AdSdkInitCallback() {
            @Override
            public void onInitSuccess(boolean success) {
            }

            @Override
            public void onInitFail() {
            }
        });
    }

    /**
     * Up to 50 idle passes with no sleep, so the answer must come through work posted to the main
     * looper.
     */
    private void waitForAnswer() {
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void splashPreloadGetsNoAdThroughItsListener() {
        initWith("{\"appId\":\"5100001\",\"interstitial\":{\"launch_complete_interstitial\":\"887001\"}}");
        AdManager.getInstance().preloadSplashAd(activity, listener);
        waitForAnswer();
        assertEquals(1, errors.size());
        // The no-ad error code reaches the caller unchanged.
        assertEquals(20001, errors.get(0).getCode());
    }

    @Test
    public void pointsRewardGetsNoAdAndRecordsItsRequest() {
        initWith("{\"appId\":\"5100001\",\"reward\":{\"pointsReward\":\"887002\"}}");
        // True means a request went out.
        assertTrue(AdManager.getInstance().loadPointsRewardAd(activity, listener));
        waitForAnswer();
        assertEquals(1, errors.size());
        // The request time is recorded even though no ad is shown.
        assertNotNull(AdManager.getInstance().getLastShowTimes().get("pointsReward_last_show_time"));
    }

    @Test
    public void switchedOffSlotTellsTheUserInsteadOfLoading() {
        // A slot id of "0" switches the slot off.
        initWith("{\"appId\":\"5100001\",\"reward\":{\"pointsReward\":\"0\"}}");
        AdManager.getInstance().loadPointsRewardAd(activity, listener);
        // One idle pass lets the posted toast show.
        ShadowLooper.idleMainLooper();
        // The toast says the placementId is empty and this ad slot is not turned on.
        assertEquals("placementId 为空，当前广告位没有开启", ShadowToast.getTextOfLatestToast());
        // No load error: nothing was requested.
        assertTrue(errors.isEmpty());
    }
}
