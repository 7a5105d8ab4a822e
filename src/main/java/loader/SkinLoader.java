package loader;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.SkinPackConfig;
import org.json.JSONObject;
import skin.parser.SkinConfigParser;
import strategy.SkinChangeListener;
import strategy.SkinStrategy;
import theme.SkinThemeConfig;

/**
 * Loads skin packs into the skin config and tells the listeners. A pack is the folder at
 * SkinThemeConfig.getSkinPath(name) with its config.json; "default" drops the pack.
 */
public class SkinLoader {
    private static final SkinLoader instance = new SkinLoader();
    private final List<SkinChangeListener> listeners = new ArrayList<>();
    private Application application;
    private SkinThemeConfig config;
    private boolean debug;
    private boolean preload;

    public static SkinLoader getInstance() {
        return instance;
    }

    public static SkinLoader with(Application application) {
        instance.application = application;
        return instance;
    }

    public SkinLoader setConfig(SkinThemeConfig config) {
        this.config = config;
        return this;
    }

    public SkinLoader addStrategy(SkinStrategy strategy) {
        config.addStrategy(strategy);
        return this;
    }

    public SkinLoader setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SkinLoader setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public void addListener(SkinChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SkinChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Applies the named pack. A pack that cannot be read leaves the skin as it was; priority
     * orders competing loads, and as loads run at once in call order it is only recorded.
     */
    public void loadSkin(String name, int priority) {
        SkinPackConfig pack = null;
        if (!"default".equals(name)) {
            String path = SkinThemeConfig.getSkinPath(application, name);
            try {
                String json = new String(Files.readAllBytes(new File(path, "config.json").toPath()), StandardCharsets.UTF_8);
                pack = SkinConfigParser.parse(new JSONObject(json));
                pack.rootPath = path;
            } catch (Exception e) {
                Log.e("SkinLoader", "skin " + name + " (priority " + priority + ") not loaded: " + e);
                return;
            }
        }
        if (debug) {
            Log.d("SkinLoader", "skin applied: " + name);
        }
        config.setSkinPack(pack);
        for (SkinChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSkinChanged();
        }
    }
}
