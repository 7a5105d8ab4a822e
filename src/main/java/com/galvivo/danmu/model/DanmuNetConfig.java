package com.galvivo.danmu.model;

import java.util.ArrayList;

/**
 * The global config "app.config.danmu": the source keys whose play paths go to the danmu engine.
 */
public class DanmuNetConfig {
    private ArrayList<String> playGroup;

    public ArrayList<String> getPlayGroup() {
        return playGroup;
    }
}
