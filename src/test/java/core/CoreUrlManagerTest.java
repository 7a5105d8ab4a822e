/*
 * Exercises UrlManager's domain lookup from the ossUrls list in AppConfig, and its plugin info
 * fetch, against the StubServer. Each test starts from a null singleton and a null main domain,
 * both set through reflection, and the oss list is cleared afterwards. A listener built by
 * listener() counts successes and failures into the instance's counters, which JUnit creates fresh
 * for each test.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.request.net.data.ConfigRoomPluginInfo;
import com.galvivo.request.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import api.HostConfig;
import app.ad.ApiUrls;
import app.url.UrlManager;
import config.ConfigRepository;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoreUrlManagerTest {
    private static String BASE;
    private final AtomicInteger set = new AtomicInteger();
    private final AtomicInteger failed = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        BASE = StubServer.baseUrl();
    }

    @Before
    public void freshManager() throws Exception {
        // Clearing the private static instance means the next getInstance starts with no stored
        // manager, so no result from an earlier test carries over.
        setField(UrlManager.class, null, "instance", null);
        ApiUrls.mainDomain = null;
    }

    @After
    public void resetOssUrls() throws Exception {
        setField(AppConfig.class, AppConfig.INSTANCE, "ossUrls", null);
    }

    /**
     * Writes a private field by reflection; target is null for a static field.
     */
    private static void setField(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private UrlManager.UrlListener listener() {
        return new UrlManager.UrlListener() {
            @Override
            public void onServerUrlSet() {
                set.incrementAndGet();
            }

            @Override
            public void onAllFailed() {
                failed.incrementAndGet();
            }
        };
    }

    @Test
    public void initConfigSetsDomains() throws Exception {
        // ossUrls holds a JSON array string; with one reachable URL the success callback fires and
        // the domains below all equal BASE, with h5Domain as BASE/h5.
        setField(AppConfig.class, AppConfig.INSTANCE, "ossUrls", "[\"" + BASE + "/oss/domain.json\"]");
        UrlManager.getInstance().setListener(listener());
        UrlManager.getInstance().initConfig();
        assertTrue(TestSupport.until(10_000, 0, () -> set.get() > 0));
        assertEquals(BASE, ApiUrls.mainDomain);
        assertEquals(BASE + "/h5", ApiUrls.h5Domain);
        assertEquals(BASE, HostConfig.host);
        assertEquals(BASE, UrlManager.getInstance().getServerUrl());
        assertEquals(0, failed.get());
    }

    @Test
    public void allFailedReportedOnce() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so both URLs fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + port;
        setField(AppConfig.class, AppConfig.INSTANCE, "ossUrls",
                "[\"" + dead + "/a.json\",\"" + dead + "/b.json\"]");
        UrlManager.getInstance().setListener(listener());
        UrlManager.getInstance().initConfig();
        assertTrue(TestSupport.until(10_000, 0, () -> failed.get() > 0));
        // The 300 ms pause gives a second report, if any, time to arrive before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(1, failed.get());
        assertFalse(UrlManager.getInstance().hasServerUrl());
        // a listener set after the result hears it at once
        UrlManager.getInstance().setListener(listener());
        // Both listeners share the same counters, so the immediate report raises the count from 1
        // to 2.
        assertEquals(2, failed.get());
    }

    @Test
    public void fetchWatchTogetherPluginInfo() throws Exception {
        ApiUrls.mainDomain = BASE;
        HostConfig.watchSearchHttpUrl = null;
        UrlManager.fetchPluginInfo("watchTogether");
        assertTrue(TestSupport.until(10_000, 0, () -> HostConfig.watchSearchHttpUrl != null));
        assertEquals(BASE + "/room", HostConfig.watchSearchHttpUrl);
        assertEquals(BASE + "/relay", HostConfig.watchSearchSocketUrl);
        assertNotNull(ConfigRepository.getInstance().get(ConfigRoomPluginInfo.class, "watchTogether"));
    }
}
