/*
 * Holds whether the points service plug-in is on and the url of its service.
 */
package com.galvivo.request.net.data;

/**
 * The "pointService" plug-in config.
 */
public class ConfigPointsServicePluginInfo {
    private boolean enable;
    private String serviceUrl;

    public boolean enable() {
        return enable;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
