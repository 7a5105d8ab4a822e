package com.galvivo.request.utils;

import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ad.AppContext;
import config.ConfigRepository;

/**
 * Facts about this device.
 */
public class DeviceUtils {

    /** An empty list: the default for list configs the server did not send. */
    public static <T> List<T> getDefaultValue() {
        return new ArrayList<>();
    }

    public static boolean isTablet() {
        Configuration configuration = AppContext.getContext().getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    /** A random id made on first use and kept from then on. */
    public static synchronized String getDeviceId() {
        String id = ConfigRepository.getInstance().getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ConfigRepository.getInstance().put("device_id", id);
        }
        return id;
    }
}
