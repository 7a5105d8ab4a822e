// Stand-in for the Pangle (CSJ) mediation layer's MediationRewardManager: a loaded ad's mediation handle.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager extends MediationBaseManager {}
