// Stand-in for the Pangle (CSJ) mediation layer's MediationSplashRequestInfo: a splash ad's fallback request.
package com.bytedance.sdk.openadsdk.mediation.ad;

public abstract class MediationSplashRequestInfo {
    public MediationSplashRequestInfo(String adnName, String slotId, String appId, String appKey) {
    }
}
