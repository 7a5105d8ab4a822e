package com.galvivo.request.net.data;

/**
 * The "watchTogether" plug-in config: the room service's http and socket urls.
 */
public class ConfigRoomPluginInfo {
    private String watchSearchHttpUrl;
    private String watchSearchSocketUrl;

    public String getWatchSearchHttpUrl() {
        return watchSearchHttpUrl;
    }

    public String getWatchSearchSocketUrl() {
        return watchSearchSocketUrl;
    }
}
