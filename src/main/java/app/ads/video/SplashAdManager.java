/*
 * Holds one shared splash-ad configuration: a fallback mediation request built from an app id and
 * slot id, plus a timeout that starts at 5000.
 */
package app.ads.video;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

/**
 * @Description: 开屏广告的简单管理类
 */
public class SplashAdManager extends BaseAdManager {

    private static SplashAdManager mSplashAdManager;
    private MediationSplashRequestInfo mMediationSplashRequestInfo;
    /**
     * Default value, replaceable through setTimeout, which does not check the range.
     */
    private int timeout = 5000;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        // 加锁创建单例
        synchronized (SplashAdManager.class) {
            if (mSplashAdManager == null) {
                mSplashAdManager = new SplashAdManager();
            }
        }
        return mSplashAdManager;
    }

    /**
     * 初始化开屏广告的兜底请求信息
     */
    public void initRequestInfo(String pAppId, String pSlotId) {
        // Replaces any earlier request with an anonymous subclass that has a fixed network name
        // and an empty last argument. getRequestInfo returns null until this runs.
        mMediationSplashRequestInfo = new MediationSplashRequestInfo("pangle", pSlotId
                , pAppId, "") {
        };
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public MediationSplashRequestInfo getRequestInfo() {
        return mMediationSplashRequestInfo;
    }
}
