// Stand-in for the Pangle (CSJ) mediation layer's MediationNativeManager: a loaded ad's mediation handle.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager extends MediationBaseManager {
    boolean isExpress();
}
