/*
 * Creates one instance lazily and reads, at that moment, whether the app carries the debuggable
 * flag; debug keeps that answer for the life of the process.
 */
package com.galvivo.engineer;

import android.content.pm.ApplicationInfo;

import app.ad.AppContext;

/**
 * Facts about the running build.
 */
public class AppEnvironment {
    private static AppEnvironment instance;

    public final boolean debug;

    private AppEnvironment() {
        debug = (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }
}
