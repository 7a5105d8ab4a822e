/*
 * Turns a built-in bracketed list of name:value pairs into a map, parsing it on the first call and
 * caching it in a static field; all callers share and can modify the same HashMap.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public class AppKeyMap {
    private static volatile HashMap<String, String> keyCache;

    public static Map<String, String> getKeys() {
        // The cache is filled on first call and returned as is afterwards; it is published only
        // once filled, so a concurrent first call builds its own copy instead of a partial one.
        if (keyCache != null) {
            return keyCache;
        }
        HashMap<String, String> keyMap = new HashMap<>();
        try {
            String appKeyString = "[fbAdSplash:-, fbAppId:-, fbAdReward:-, fbAdNative:-, fbAdInterstitial:-, fbAdBanner:-, gitCommitId:9386fe8051314fdecd20772b78595fc6f45d0a49, gitCommitTime:5000, admobAdNative:YOUR_ADMOB_NATIVE_UNIT_ID, admobAdSplash:YOUR_ADMOB_SPLASH_UNIT_ID, admobAdInterstitial:YOUR_ADMOB_INTERSTITIAL_UNIT_ID, admobAdBanner:YOUR_ADMOB_BANNER_UNIT_ID, admobAdReward:YOUR_ADMOB_REWARD_UNIT_ID, mtAppId:YOUR_MT_APP_ID, mtAppKey:YOUR_MT_APP_KEY, mtRewardPId:YOUR_MT_REWARD_PID, mtRewardUId:YOUR_MT_REWARD_UID, mtBannerPId:YOUR_MT_BANNER_PID, mtBannerUId:YOUR_MT_BANNER_UID, mtNativePId:YOUR_MT_NATIVE_PID, mtNativeUId:YOUR_MT_NATIVE_UID, mtSplashPId:YOUR_MT_SPLASH_PID, mtSplashUId:YOUR_MT_SPLASH_UID, mtImageInterstitialPId:-, mtImageInterstitialUId:-, mtVideoInterstitialPId:YOUR_MT_VIDEO_INTERSTITIAL_PID, mtVideoInterstitialUId:YOUR_MT_VIDEO_INTERSTITIAL_UID]";
            // Dropping the first and last characters removes the surrounding brackets.
            String content = appKeyString.substring(1, appKeyString.length() - 1);
            String[] entries = content.split(",");
            for (int i = 0; i < entries.length; i++) {
                String[] nameAndValue = entries[i].split(":");
                // Only the name is stripped of spaces, turning " fbAppId:-" into key "fbAppId"
                // with value "-". Text after a second colon is dropped. An entry without a colon
                // throws, which ends parsing but still caches the pairs added so far.
                keyMap.put(nameAndValue[0].replace(" ", ""), nameAndValue[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyCache = keyMap;
        return keyMap;
    }
}
