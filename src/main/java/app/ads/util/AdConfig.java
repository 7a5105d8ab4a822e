package app.ads.util;

import com.galvivo.request.utils.ConfigValueUtils;

/**
 * App-wide ad settings, and the mapping of a configured id to the id the ad SDK is asked for.
 */
public class AdConfig {
    private static String appName;

    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * Configured ids may be hidden strings; the SDK gets the resolved id.
     */
    public static String getCodeId(String id) {
        return id == null ? null : ConfigValueUtils.resolve(id);
    }
}
