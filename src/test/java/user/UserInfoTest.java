/*
 * Drives the user page end to end under Robolectric against the stub server. It logs in and opens
 * the page from the main window's mine tab, then compares nickname and username with the logged-in
 * user. It then chooses another avatar in the selector and checks both the stored avatar and the
 * colour the thumbnail draws. Each asynchronous step is awaited with waitFor, and native graphics
 * mode gives the thumbnail's bitmap real decoded pixels to compare.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;
import com.galvivo.module.personal.AvatarSelectorActivity;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.request.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.ad.ApiUrls;
import config.ConfigRepository;
import server.StubServer;

/** The user's page, opened by the main window's "mine" button, on the stand-in backend's user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Polls done up to 100 times, each time running the main looper's pending tasks and sleeping
     * 100 ms, so it gives up after about 10 s; one last idle and check follow, and a false result
     * fails with "timed out". Results posted to the main thread are handled only during these
     * idles, because the test itself holds that thread.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * True when the centre pixel is within 12 of rgb, summing the absolute red, green and blue
     * differences and ignoring alpha; for example, (100,150,200) against (104,147,203) gives 4+3+3
     * = 10, a match.
     */
    private static boolean near(Bitmap bitmap, int rgb) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb))
                + Math.abs(Color.blue(c) - Color.blue(rgb)) < 12;
    }

    @Test
    public void showsTheUserAndChangesTheAvatar() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        UserProvider users = UserProvider.getInstance();
        users.login();
        waitFor(() -> users.getUser() != null);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The click only records the started intent; Robolectric does not launch it, so the page
        // is built from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        assertEquals(users.getUser().getNickname(), ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(users.getUser().getUsername(), ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        // the avatar config arrives and shows the "more avatars" entry
        waitFor(() -> page.findViewById(R.id.iv_more_avatar).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.ll_avatar).performClick();
        Intent selectorIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(AvatarSelectorActivity.class.getName(), selectorIntent.getComponent().getClassName());
        AvatarSelectorActivity selector = Robolectric.buildActivity(AvatarSelectorActivity.class, selectorIntent).setup().get();
        ViewGroup avatars = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        String before = users.getUserDetail().getAvatar();
        List<String> urls = ConfigRepository.getInstance().get(ConfigAvatar.class, "app.config.userAvatar").getList();
        // Takes the URL after the current avatar, wrapping: with three URLs and the current one at
        // index 2, (2+1)%3 picks index 0; an avatar missing from the list gives indexOf -1 and so
        // index 0.
        String chosen = urls.get((urls.indexOf(before) + 1) % urls.size());
        // Assumes the selector's rows are in the same order as the configured URL list.
        avatars.getChildAt(urls.indexOf(chosen)).performClick();
        assertTrue(selector.isFinishing());

        ImageView thumb = page.findViewById(R.id.iv_thumb);
        waitFor(() -> thumb.getScaleType() == ImageView.ScaleType.CENTER_INSIDE);
        assertEquals(chosen, users.getUserDetail().getAvatar());
        // the new picture is drawn: the centre of the thumb has the colour of the chosen image
        int expected = ImageIO.read(new URL(chosen)).getRGB(48, 48);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) thumb.getDrawable()).getBitmap(), expected));
    }
}
