package rooms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.MainTabActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.player.RoomDetailFragment;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.loading.RoomLoadingActivity;
import com.galvivo.user.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.HostConfig;
import app.ad.ApiUrls;
import server.StubServer;

/** The stand-in backend and the app's hosts as start-up leaves them, a signed-in user, and a second user ("other") talking to the backend directly. */
final class RoomTestSupport {
    static String BASE;
    static final long OTHER = 9001;

    /** port: each test class has its own, so classes run in parallel forks do not meet. */
    static long start(int port) throws Exception {
        BASE = "http://127.0.0.1:" + port;
        System.setProperty("stub.port", String.valueOf(port));
        StubServer.start();
        ApiUrls.mainDomain = BASE;
        HostConfig.watchSearchHttpUrl = BASE + "/room";
        HostConfig.watchSearchSocketUrl = BASE + "/relay";
        Context context = RuntimeEnvironment.getApplication();
        for (int ep = 1; ep <= 3; ep++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(BASE + "/media/video/101_" + ep + ".mp4"), new HashMap<>()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        core.TestSupport.signIn(45_000);
        return UserProvider.getInstance().getUser().getId();
    }

    /** Runs the main looper (and its clock) until done holds or 45 s pass (the machine may be busy). */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        return core.TestSupport.until(45_000, 50, done);
    }

    /** The user's page as the main window's "mine" tab opens it. */
    static UserInfoActivity minePage() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        return Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills the user page's room dialog (first field, when given, and password) and confirms it; runs the loading
     * screen it opens and returns the room page that screen opens.
     */
    static ActivityController<RoomDetailActvity> confirmRoomDialog(String first, String password) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        if (first != null) ((EditText) fields.getChildAt(0)).setText(first);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent loading = app.getNextStartedActivity();
        if (!RoomLoadingActivity.class.getName().equals(loading.getComponent().getClassName())) throw new AssertionError(loading);
        Robolectric.buildActivity(RoomLoadingActivity.class, loading).setup();
        Intent[] detail = new Intent[1];
        if (!until(() -> (detail[0] = app.getNextStartedActivity()) != null)) throw new AssertionError("no room page");
        return Robolectric.buildActivity(RoomDetailActvity.class, detail[0]).setup();
    }

    static RoomDetailFragment fragment(RoomDetailActvity page) {
        return (RoomDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    static int status(RoomDetailActvity page) {
        return fragment(page).getPlayerView().getCorePlayer().getCurrentStatus();
    }

    /** Creates a room for drama 101 as creator and returns it. */
    static ChatRoomProto.ChatRoomVO createRoom(long creator, String password) throws Exception {
        byte[] reply = http("POST", "/room/create", "userId=" + creator + "&title=t&videoId=101&playSource=lzm3u8&videoNum=1&password=" + password);
        return ChatRoomProto.ChatRoomVO.parseFrom(ApiResultProto.ApiResult.parseFrom(reply).getData());
    }

    static String text(String method, String path, String body) throws Exception {
        return new String(http(method, path, body), StandardCharsets.UTF_8);
    }

    /** The next messages the relay holds for uid (a JSON array). */
    static String poll(long uid) throws Exception {
        return text("GET", "/relay/poll?uid=" + uid + "&timeout=1000", null);
    }

    /** Polls uid's messages, running the main looper between polls, until one holds every part (15 s at most). */
    static boolean received(long uid, String... parts) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            until(() -> true);
            for (String message : poll(uid).replace("\\\"", "'").split("\\},\\{")) {
                boolean all = true;
                for (String part : parts) all &= message.contains(part);
                if (all) return true;
            }
        }
        return false;
    }

    static byte[] http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }
}
