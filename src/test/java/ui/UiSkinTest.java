/*
 * Writes a skin pack into the app's files, opens the main tab activity and switches skins through
 * SkinManager. It checks colours looked up by resource as well as the live colours of views
 * already shown on the home tab. It then checks that an unknown pack name brings back the app's
 * own colours. The activity is set up before any switch, so the test covers recolouring of views
 * that are already on screen.
 */
package ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import skin.manager.SkinManager;

/** Skin packs as the app sets the skin system up at its start (App.onCreate). */
@RunWith(RobolectricTestRunner.class)
public class UiSkinTest {

    /**
     * Works only for a plain colour background; any other drawable fails the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aPackAppliedWithTheMainWindowOpenRecoloursTheHomeTabAtOnceAndDefaultRestoresIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File pack = new File(app.getFilesDir(), "skin/red");
        pack.mkdirs();
        // The pack sets page_bg_color in both its default and home sections with different values.
        // The home tab below takes the home value, 0xFF330000, not 0xFF112233.
        Files.write(new File(pack, "config.json").toPath(), ("{\"pkg\":\"red\",\"theme\":{"
                + "\"default\":{\"page_bg_color\":\"#FF112233\",\"sub_text_color\":\"#FF445566\"},"
                + "\"home\":{\"head_tab_normal_text_color\":\"#FF0000CC\",\"page_bg_color\":\"#FF330000\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        SkinManager skin = SkinManager.getInstance();
        // This value is read from app resources before any switch; the missing pack must bring the
        // home tab back to it.
        int defaultBg = app.getColor(R.color.skin_home_page_bg_color);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        View home = main.get().findViewById(R.id.layout_host_content);
        TextView search = main.get().findViewById(R.id.search_layout);
        assertEquals(defaultBg, background(home));

        skin.changeSkin(app, "red");
        assertEquals(0xFF112233, skin.getColor(app, R.color.skin_default_page_bg_color));
        assertEquals(0xFF445566, skin.getColor(app, R.color.skin_default_sub_text_color));
        // a colour the pack leaves out keeps the app's own value
        assertEquals(app.getColor(R.color.skin_home_main_text_color), skin.getColor(app, R.color.skin_home_main_text_color));
        // the open home tab takes the pack at once
        assertEquals(0xFF330000, background(home));
        // The search view takes head_tab_normal_text_color from the pack's home section.
        assertEquals(0xFF0000CC, search.getCurrentTextColor());

        // a pack that is not there falls back to the app's own skin
        skin.changeSkin(app, "missing");
        // Both views go back to the app's resource values, not to the red pack's.
        assertEquals(defaultBg, background(home));
        assertEquals(app.getColor(R.color.skin_home_head_tab_normal_text_color), search.getCurrentTextColor());
    }
}
