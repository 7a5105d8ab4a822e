/*
 * Process-wide entry point to the skin system. init wires a new SkinThemeConfig and three
 * strategies into SkinLoader and keeps the same config for the lookups here. Before init, colors
 * fall back to the app defaults, drawables and properties are null, and every switch check is
 * false. changeSkin loads the named skin only when the name is not "default" and its path passes
 * SkinFileChecker; otherwise it loads "default".
 */
package skin.manager;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import logging.Logger;

import app.ad.AppContext;

import file.SkinFileChecker;

import theme.SkinThemeConfig;

import loader.SkinLoader;

import strategy.SkinAssetStrategy;
import strategy.SkinResourceStrategy;
import strategy.SkinChangeListener;

import attr.SkinAttrStrategy;

public class SkinManager {

    /**
     * Assigned only in init; while it is null, lookups use their fallbacks.
     */
    private SkinThemeConfig config;

    private SkinManager() {
    }

    private static SkinManager instance;

    /**
     * Locks on every call and creates the instance lazily on first use.
     */
    public static SkinManager getInstance() {
        synchronized (SkinManager.class) {
            if (instance == null) {
                instance = new SkinManager();
            }
        }
        return instance;
    }

    /**
     * True only for the exact string "close"; null or empty gives false.
     */
    public boolean isClose(int resId) {
        String prop = getStringProp(resId);
        if (TextUtils.isEmpty(prop)) {
            return false;
        }
        return "close".equals(prop);
    }

    /**
     * Listeners are held by the SkinLoader singleton, not by this class.
     */
    public void registerListener(SkinChangeListener listener) {
        SkinLoader.getInstance().addListener(listener);
    }

    public int getColor(Context context, int id) {
        if (config == null) {
            return AppContext.getDefaultColor(id);
        }
        return config.getColor(context, id);
    }

    public Drawable getDrawable(int id) {
        if (config == null) {
            return null;
        }
        // Always asks with the application context and an empty string as the second argument.
        return config.getDrawable(AppContext.getContext(), "", id);
    }

    public String getStringProp(int resId) {
        if (config == null) {
            return null;
        }
        return config.getProp(resId);
    }

    public String getSkinPath(Context context, String skinName) {
        return SkinThemeConfig.getSkinPath(context, skinName);
    }

    public void init(Application application) {
        // The config is assigned inside the argument, so the field and the loader share one
        // instance.
        SkinLoader.with(application)
                .setConfig(config = new SkinThemeConfig())
                .addStrategy(new SkinAssetStrategy())
                .addStrategy(new SkinAttrStrategy())
                .addStrategy(new SkinResourceStrategy())
                .setDebug(true)
                .setPreload(false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public boolean isSwitchOn(int id) {
        String prop = getStringProp(id);
        if (TextUtils.isEmpty(prop)) {
            return false;
        }
        return "open".equals(prop);
    }

    /**
     * Unlike isSwitchOn and isClose there is no empty check, but a null prop is still false because
     * the literal is compared against it.
     */
    public boolean isLightFont(int id) {
        String prop = getStringProp(id);
        Logger.d("MaxSkinManager", "isLightFont=" + prop);
        return "light".equals(prop);
    }

    public void changeSkin(Context context, String name) {
        //如果加载的是默认值，或者加载皮肤不为空则正常加载，否则加载默认值
        if (!"default".equals(name) && SkinFileChecker.isValid(SkinManager.getInstance().getSkinPath(context, name))) {

        } else {
            name = "default";
        }
        SkinLoader.getInstance().loadSkin(name, 2147483646);
    }
}
