package com.galvivo;

import static org.junit.Assert.assertEquals;

import com.base.model.proto.ApiResultProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * A backend (at 18080, where oss_urls points) whose config names a launch ad and whose secondary key comes late:
 * the ad side releases the latch first (no ad config, no ad), and the key's arrival still opens the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSlowKeyTest {
    private static HttpServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // A cached pool gives each exchange its own thread, so the 3 s sleep in the key handler
        // does not hold back the domain and config routes.
        backend.setExecutor(Executors.newCachedThreadPool());
        // Both domains point back at this server, so every later request of the launch lands on
        // the routes below.
        backend.createContext("/oss/domain.json", exchange -> send(exchange,
                "{\"enabled\":true,\"domain\":\"http://127.0.0.1:18080\",\"domain2\":\"http://127.0.0.1:18080\"}".getBytes(StandardCharsets.UTF_8)));
        backend.createContext("/api/v2/config/getConfigList.do", exchange -> send(exchange,
                ("{\"code\":200,\"msg\":\"ok\",\"data\":[{\"keyName\":\"config.ad.setting\",\"keyValue\":"
                        + "\"{\\\"appId\\\":\\\"5100001\\\",\\\"interstitial\\\":{\\\"launch_complete_interstitial\\\":\\\"9001\\\"}}\"}]}")
                        .getBytes(StandardCharsets.UTF_8)));
        backend.createContext("/api/proto/v5/key/secondary", exchange -> {
            try {
                // The 3 s delay stays inside the 20 s wall-clock limit of StartTest.runUntil.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
            send(exchange, ApiResultProto.ApiResult.newBuilder().setCode(200).setMsg("ok")
                    .setData(ApiResultProto.SecondaryKeyVO.newBuilder().setKey("late-key").build().toByteString())
                    .build().toByteArray());
        });
        backend.start();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @AfterClass
    public static void stopBackend() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        backend.stop(0);
    }

    @Test
    public void keyAfterTheAdSideReleasedTheLatchStillOpensMainTabs() throws Exception {
        assertEquals(MainTabActivity.class.getName(), StartTest.launch().getComponent().getClassName());
    }
}
