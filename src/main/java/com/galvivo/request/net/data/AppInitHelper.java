package com.galvivo.request.net.data;

import androidx.annotation.NonNull;

import global.config.ConfigCallback;
import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;

/**
 * One entry of the ranking config ({"id":1,"name":"热播榜","sortIndex":1}); also the home page's
 * late init: init() fetches the global config when the splash left it empty.
 */
public class AppInitHelper {
    private int id;
    private String name;
    private int sortIndex;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public static void init() {
        if (!GlobalConfigManager.getInstance().isConfigEmpty()) {
            return;
        }
        GlobalConfigManager.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(@NonNull GlobalConfigModel configModel) {
            }
        });
    }
}
