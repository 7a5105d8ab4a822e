package com.galvivo.request.utils;

/**
 * Resolves the app's hidden config values. Here the values are kept as they are.
 */
public class ConfigValueUtils {
    public static String resolve(String value) {
        return value;
    }
}
