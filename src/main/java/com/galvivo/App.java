package com.galvivo;

import android.app.Application;

import app.ad.AppContext;
import app.url.UrlManager;

/**
 * The application: makes its context available to the rest of the app and starts the server
 * lookup that the splash screen waits for.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        UrlManager.getInstance().initConfig();
    }
}
