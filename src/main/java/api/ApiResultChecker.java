package api;

import app.ad.ApiUrls;

/**
 * Reads server results: success codes and the server's image paths.
 */
public class ApiResultChecker {
    public static boolean isSuccess(int code) {
        return code == 200;
    }

    /** Null becomes ""; a path relative to the server gets the main domain in front. */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("/") && ApiUrls.mainDomain != null) {
            return ApiUrls.mainDomain + url;
        }
        return url;
    }
}
