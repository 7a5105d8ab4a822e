package core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helpers shared by the test packages: a bounded main-looper poll, the sign-in, the category list and a drama from the stand-in backend. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds or timeoutMs pass; with stepMs > 0 each round also
     * moves the looper's clock on by stepMs, so delayed work runs.
     */
    public static boolean until(long timeoutMs, long stepMs, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (stepMs > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Signs the device's user in and waits up to timeoutMs for this sign-in's answer: a user that an earlier test left does not count. */
    public static void signIn(long timeoutMs) throws InterruptedException {
        UserResp earlierUser = UserProvider.getInstance().getUserInfo();
        UserProvider.getInstance().login();
        if (!until(timeoutMs, 0, () -> UserProvider.getInstance().getUserInfo() != null
                && UserProvider.getInstance().getUserInfo() != earlierUser)) {
            throw new AssertionError("no user");
        }
    }

    /** Fetches the home categories again and waits up to timeoutMs for this fetch's list: a list that an earlier test left does not count. */
    public static void refreshCateList(long timeoutMs) throws InterruptedException {
        ConfigCateList earlierList = CacheRefreshHelper.instance.getCateList();
        CacheRefreshHelper.instance.refresh(true);
        if (!until(timeoutMs, 0, () -> CacheRefreshHelper.instance.getCateList() != null
                && CacheRefreshHelper.instance.getCateList() != earlierList)) {
            throw new AssertionError("no category list");
        }
    }

    /** The drama as the stand-in backend's JSON detail route gives it. */
    public static DramaBean drama(int id) throws Exception {
        try (InputStream in = new URL(StubServer.baseUrl() + "/api/v3/drama/detail?id=" + id).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), DramaBean.class);
        }
    }
}
