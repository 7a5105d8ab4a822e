package ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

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

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void appliedPackRecoloursTheHomeTabAndDefaultRestoresIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File pack = new File(app.getFilesDir(), "skin/red");
        pack.mkdirs();
        Files.write(new File(pack, "config.json").toPath(), ("{\"pkg\":\"red\",\"theme\":{"
                + "\"default\":{\"page_bg_color\":\"#FF112233\",\"sub_text_color\":\"#FF445566\"},"
                + "\"home\":{\"focous_text_color\":\"#FF00AA00\",\"page_bg_color\":\"#FF330000\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        SkinManager skin = SkinManager.getInstance();
        int defaultBg = app.getColor(R.color.skin_home_page_bg_color);

        skin.changeSkin(app, "red");
        assertEquals(0xFF112233, skin.getColor(app, R.color.skin_default_page_bg_color));
        assertEquals(0xFF445566, skin.getColor(app, R.color.skin_default_sub_text_color));
        assertEquals(0xFF00AA00, skin.getColor(app, R.color.skin_home_focous_text_color));
        // a colour the pack leaves out keeps the app's own value
        assertEquals(app.getColor(R.color.skin_home_main_text_color), skin.getColor(app, R.color.skin_home_main_text_color));
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        View home = main.get().findViewById(R.id.layout_host_content);
        assertEquals(0xFF330000, background(home));

        // a pack that is not there falls back to the app's own skin, shown when the tab comes back
        skin.changeSkin(app, "missing");
        main.pause().resume();
        assertEquals(defaultBg, background(home));
    }
}
