/*
 * Feeds AdManager a hand-written ad setting and checks how it turns per-scene intervals into a map
 * of millisecond values. It also checks that daily play and download counts stamped today survive
 * PlayCountStore.refreshDailyLimits.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ad.remote.AdManager;
import app.ad.PlayCountStore;
import app.ad.SpManager;
import adcallback.AdSdkInitCallback;
import config.ConfigRepository;

/** The configured show intervals, in seconds, are kept in milliseconds per scene. */
@RunWith(RobolectricTestRunner.class)
public class AdsIntervalTest {

    @Test
    public void intervalsAreTrimmedSecondsInMillisAndBadValuesAreZero() {
        // Covers three inputs: a padded number, a non-number and a plain number, in the
        // interstitial and reward groups.
        ConfigRepository.getInstance().put("config.ad.setting", "{\"appId\":\"5100001\","
                + "\"interstitial\":{\"home_interstitial_interval\":\" 30 \",\"rankings_interstitial_interval\":\"abc\"},"
                + "\"reward\":{\"indexReward_interval\":\"5\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().init(activity, "app", "channel", "name", new AdSdkInitCallback() {
            @Override
            public void onInitSuccess(boolean success) {
            }

            @Override
            public void onInitFail() {
            }
        });

        // Each "_interval" key from the setting becomes a "_show_interval" key here.
        Map<?, ?> intervals = AdManager.getInstance().getShowIntervals();
        // " 30 " is trimmed to 30 s, then multiplied by 1000.
        assertEquals(30000L, intervals.get("home_interstitial_show_interval"));
        assertEquals(5000L, intervals.get("indexReward_show_interval"));
        // "abc" cannot be parsed, so it gives 0 rather than failing.
        assertEquals(0L, intervals.get("rankings_interstitial_show_interval"));
        // A scene missing from the setting also gets 0.
        assertEquals(0L, intervals.get("my_page_interstitial_show_interval"));
    }

    @Test
    public void aDailyCountUsedTodayIsNotRefilled() {
        // Stamps both counts with the current time, so they count as today's.
        long now = org.robolectric.shadows.ShadowSystem.currentTimeMillis(); // "today" as the host's DateUtils sees it
        // Stored as the time followed by two numbers joined by underscores.
        SpManager.getInstance().putString("sp_play_count_key", now + "_4_5");
        SpManager.getInstance().putString("sp_down_count_key", now + "_3_5");
        PlayCountStore.refreshDailyLimits();
        // The trailing "_4_5" surviving shows an entry from today is left as it was.
        assertTrue(SpManager.getInstance().getString("sp_play_count_key", null).endsWith("_4_5"));
        assertTrue(SpManager.getInstance().getString("sp_down_count_key", null).endsWith("_3_5"));
    }
}
