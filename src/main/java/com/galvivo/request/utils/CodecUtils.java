package com.galvivo.request.utils;

/**
 * Decodes the app's hidden strings. Here the strings are kept as they are.
 */
public class CodecUtils {
    public static String decode(String value) {
        return value;
    }
}
