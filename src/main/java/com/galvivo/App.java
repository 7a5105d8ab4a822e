package com.galvivo;

import android.app.Application;

import com.arialyy.aria.core.Aria;

import app.ad.AppContext;
import app.url.UrlManager;
import skin.manager.SkinManager;

/**
 * The application: makes its context available to the rest of the app, sets up Aria and the skin
 * system, and starts the server lookup that the splash screen waits for.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        Aria.init(this);
        SkinManager.getInstance().init(this);
        UrlManager.getInstance().initConfig();
    }
}
