package ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.aucuvo.wpw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ad.AppContext;
import skin.manager.SkinManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiSkinTest {

    @Test
    public void appliedPackChangesTheColoursAndDefaultRestoresThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File pack = new File(app.getFilesDir(), "skin/red");
        pack.mkdirs();
        Files.write(new File(pack, "config.json").toPath(), ("{\"pkg\":\"red\",\"theme\":{"
                + "\"default\":{\"page_bg_color\":\"#FF112233\",\"sub_text_color\":\"#FF445566\"},"
                + "\"home\":{\"focous_text_color\":\"#FF00AA00\"}}}").getBytes(StandardCharsets.UTF_8));
        SkinManager skin = SkinManager.getInstance();
        skin.init(app);
        int defaultBg = app.getColor(R.color.skin_default_page_bg_color);

        skin.changeSkin(app, "red");
        assertEquals(0xFF112233, skin.getColor(app, R.color.skin_default_page_bg_color));
        assertEquals(0xFF445566, skin.getColor(app, R.color.skin_default_sub_text_color));
        assertEquals(0xFF00AA00, skin.getColor(app, R.color.skin_home_focous_text_color));
        // a colour the pack leaves out keeps the app's own value
        assertEquals(app.getColor(R.color.skin_home_main_text_color), skin.getColor(app, R.color.skin_home_main_text_color));

        skin.changeSkin(app, "missing");
        assertEquals(defaultBg, skin.getColor(app, R.color.skin_default_page_bg_color));
    }
}
