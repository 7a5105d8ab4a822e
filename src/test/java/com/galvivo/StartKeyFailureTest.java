/*
 * Serves a fixed lookup answer on port 18080 from a local HttpServer, then launches the splash
 * screen. The test checks that it ends on the failure toast, starts no other activity and does not
 * finish. The server lives for the whole class.
 */
package com.galvivo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The OSS lookup (at 18080, where oss_urls points) names a domain where nothing answers, so the secondary key request fails twice:
 * the splash screen stays with its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartKeyFailureTest {
    private static HttpServer oss;

    @BeforeClass
    public static void startLookup() throws Exception {
        // A fixed port, so the test cannot start if another process holds 18080.
        oss = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        oss.createContext("/oss/domain.json", exchange -> {
            // Both domains point at port 9 on the local host.
            byte[] body = "{\"enabled\":true,\"domain\":\"http://127.0.0.1:9\",\"domain2\":\"http://127.0.0.1:9\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is sent as the exact body size before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange and flushes the response.
            exchange.close();
        });
        oss.start();
    }

    @AfterClass
    public static void stopLookup() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        oss.stop(0);
    }

    @Test
    public void keyFailingTwiceStaysOnSplashWithToast() throws Exception {
        // Building and setting up the splash screen starts the lookup.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Passes once the latest toast reads "Initialization failed, please exit and try again!".
        assertTrue(StartTest.runUntil(() -> "初始化失败，请退出重试！".equals(ShadowToast.getTextOfLatestToast())));
        // No activity was started from the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The splash screen is still open.
        assertTrue(!splash.isFinishing());
    }
}
