/*
 * Checks GlobalConfigManager against the StubServer. It covers three cases: a fetched config list
 * read back through typed getters, a key suffixed with the package name winning over the plain
 * key, and the cache-config request handing the server's item to its callback.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvivo.request.net.data.SecurityConfig;
import com.galvivo.request.net.data.UserLevelConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ad.ApiUrls;
import app.config.AppConfig;
import global.config.ConfigCallback;
import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;
import server.StubServer;
import util.GsonProvider;

@RunWith(RobolectricTestRunner.class)
public class CoreGlobalConfigTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void fetchConfigThenTypedReads() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        AtomicReference<GlobalConfigModel> fetched = new AtomicReference<>();
        // onFailure does nothing, so a failed fetch shows up only as the 10 s wait below timing
        // out.
        GlobalConfigManager.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GlobalConfigModel configModel) {
                fetched.set(configModel);
            }
        });
        // A step of 0 idles the main looper without moving its clock, which is enough to deliver a
        // callback posted to it.
        assertTrue(TestSupport.until(10_000, 0, () -> fetched.get() != null));

        GlobalConfigManager manager = GlobalConfigManager.getInstance();
        assertTrue(manager.getConfig("config.app.security", SecurityConfig.class, null)
                .getJumpUrl().endsWith("/h5/official.html"));
        // The server's list has three levels, and the second has a play count of 20.
        List<UserLevelConfig> levels = manager.getList("config.user.levels", UserLevelConfig.class, null);
        assertEquals(3, levels.size());
        assertEquals(20, levels.get(1).getPlayCount());
        assertFalse(AppConfig.load().getCrashEnable());
        // a value that is not a number or "true" gives the default / false; a missing key the default
        assertEquals(7, manager.getInt("config.app.base", 7));
        assertEquals(4, manager.getInt("no.such.key", 4));
        assertFalse(manager.getBoolean("config.app.base", true));
        assertTrue(manager.getBoolean("no.such.key", true));
    }

    @Test
    public void packageSuffixedKeyWins() {
        // The saved list gives k the value 1 plainly and 2 under the package suffix, so getInt
        // reads 2. For plain it gives true plainly and an empty string suffixed, and
        // getBoolean(plain, false) still reads true, so an empty suffixed value does not displace
        // the plain one.
        GsonProvider.getGson().fromJson("{\"code\":200,\"data\":["
                + "{\"keyName\":\"k\",\"keyValue\":\"1\"},{\"keyName\":\"k_com.aucuvo.wpw\",\"keyValue\":\"2\"},"
                + "{\"keyName\":\"plain\",\"keyValue\":\"true\"},{\"keyName\":\"plain_com.aucuvo.wpw\",\"keyValue\":\"\"}]}",
                GlobalConfigModel.class).save();
        GlobalConfigManager manager = GlobalConfigManager.getInstance();
        assertEquals(2, manager.getInt("k", 0));
        assertTrue(manager.getBoolean("plain", false));
    }

    @Test
    public void cacheConfigRequestHandsOnTheServersItem() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        AtomicReference<GlobalConfigModel.ConfigItem> item = new AtomicReference<>();
        GlobalConfigManager.getInstance().requestCacheConfig(configItem -> {
            item.set(configItem);
            // The callback's int result is not checked here; only the item it receives is.
            return 0;
        });
        assertTrue(TestSupport.until(10_000, 0, () -> item.get() != null));
        assertEquals("clearCache", item.get().getKeyName());
    }
}
