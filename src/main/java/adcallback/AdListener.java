/*
 * A no-op base for the ad events that BaseAdManager forwards. Load results carry the code id.
 * Render and later events carry the SDK's mediation manager, and the playback events add a flag
 * marking the play-again round of a reward video.
 */
package adcallback;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huijin.ads.enity.AdsResourceEnum;

/**
 * The events of one ad request, from load to close. Every method does nothing here; callers
 * override the events they care about.
 */
public class AdListener {

    /**
     * BaseAdManager's onAdLoaded passes through the code id and resource it was given.
     */
    public void onAdLoadSuccess(String codeId, AdsResourceEnum adsResourceEnum) {
    }

    public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
    }

    public void onAdRenderSuccess(MediationBaseManager manager, AdsResourceEnum adsResourceEnum) {
    }

    /**
     * isPlayAgain lets a close be matched to the reward of its own round.
     */
    public void onAdClosed(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    public void onAdPlayStart(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    /**
     * Like load errors, playback errors carry the code id instead of a manager.
     */
    public void onAdPlayError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    public void onAdShowSuccess(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    public void onAdRewarded(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    public void onAdClicked(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }

    public void onAdPlayEnd(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
    }
}
