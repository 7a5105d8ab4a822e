// Stand-in for the Pangle (CSJ) mediation layer's MediationBaseManager: a loaded ad's mediation handle.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {}
