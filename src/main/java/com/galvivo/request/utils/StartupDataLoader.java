package com.galvivo.request.utils;

import global.config.GlobalConfigModel;

/**
 * Start-up work off the main thread: reads the cached global config so that the screens find it
 * before the fresh fetch returns.
 */
public class StartupDataLoader {
    public static final StartupDataLoader instance = new StartupDataLoader();

    public void load() {
        GlobalConfigModel.getInstance();
    }
}
