/*
 * Checks that AppKeyMap gives its keys as trimmed strings and caches the parsed map.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppKeyMapTest {

    @Test
    public void keysAreParsedTrimmedAndCached() {
        Map<String, String> keys = AppKeyMap.getKeys();
        // Values are compared exactly, so surrounding spaces would fail.
        assertEquals("YOUR_MT_APP_ID", keys.get("mtAppId"));
        assertEquals("-", keys.get("fbAdSplash"));
        assertEquals("5000", keys.get("gitCommitTime"));
        // The same instance on a second call shows the map is parsed once and kept.
        assertSame(keys, AppKeyMap.getKeys());
    }
}
