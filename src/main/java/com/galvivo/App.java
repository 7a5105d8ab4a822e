package com.galvivo;

import android.app.Application;

import app.ad.AppContext;

/**
 * The application: makes its context available to the rest of the app.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
