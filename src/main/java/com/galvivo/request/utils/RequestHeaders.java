package com.galvivo.request.utils;

import java.util.HashMap;
import java.util.Map;

import app.ad.AppContext;

/**
 * The headers every list request sends: the app and the device.
 */
public class RequestHeaders {
    public static Map<String, String> getDefault() {
        Map<String, String> headers = new HashMap<>();
        headers.put("pkg", AppContext.getContext().getPackageName());
        headers.put("deviceId", DeviceUtils.getDeviceId());
        return headers;
    }
}
