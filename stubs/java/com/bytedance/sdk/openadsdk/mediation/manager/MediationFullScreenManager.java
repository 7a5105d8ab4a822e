// Stand-in for the Pangle (CSJ) mediation layer's MediationFullScreenManager: a loaded ad's mediation handle.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationFullScreenManager extends MediationBaseManager {}
