package app.ads.video;

import android.app.Activity;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huijin.ads.enity.AdsResourceEnum;

import adcallback.AdListener;
import app.ads.util.AdLog;

/**
 * Holds the listener of an ad manager and hands it the SDK's events. The trailing boolean of an
 * event is true for the "play again" round of a reward video.
 */
public abstract class BaseAdManager {

    private AdListener adListener;

    /**
     * Replaces the listener that gets all later events; null drops it.
     */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    protected CSJAdError createError(int code, String msg) {
        return new CSJAdError(code, msg);
    }

    /**
     * Tells the user why no ad comes, e.g. that the placement is switched off.
     */
    protected void notifyError(Activity activity, String msg) {
        AdLog.warn(msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void onLoadFailed(CSJAdError error, String codeId, AdsResourceEnum adsResourceEnum) {
        if (adListener != null) adListener.onAdLoadError(error, codeId, adsResourceEnum);
    }

    protected void onAdLoaded(String codeId, AdsResourceEnum adsResourceEnum) {
        if (adListener != null) adListener.onAdLoadSuccess(codeId, adsResourceEnum);
    }

    protected void handleRenderSuccess(MediationBaseManager manager, AdsResourceEnum adsResourceEnum) {
        if (adListener != null) adListener.onAdRenderSuccess(manager, adsResourceEnum);
    }

    protected void reportShow(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdShowSuccess(manager, adsResourceEnum, isPlayAgain);
    }

    protected void reportDisplay(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdPlayStart(manager, adsResourceEnum, isPlayAgain);
    }

    protected void reportBarClick(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdClicked(manager, adsResourceEnum, isPlayAgain);
    }

    protected void reportClose(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdClosed(manager, adsResourceEnum, isPlayAgain);
    }

    protected void reportComplete(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdPlayEnd(manager, adsResourceEnum, isPlayAgain);
    }

    /**
     * A skipped video has no event of its own: the close that follows, without a reward, tells it.
     */
    protected void reportSkip(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        AdLog.info("skipped " + adsResourceEnum);
    }

    protected void reportReward(MediationBaseManager manager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdRewarded(manager, adsResourceEnum, isPlayAgain);
    }

    protected void reportVideoError(CSJAdError error, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
        if (adListener != null) adListener.onAdPlayError(error, codeId, adsResourceEnum, isPlayAgain);
    }
}
