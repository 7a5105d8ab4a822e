/*
 * Loads rewarded video ads through the TTAdSdk via a single lazily created instance, and can show
 * each one as soon as it arrives. Both public methods start a new load, but only loadAndShowAd
 * asks the load callbacks to show the ad. Each load rebuilds the load listener and two interaction
 * listeners around its activity, code id, type, callback and autoShow flag. Every callback
 * forwards to the callback, if any, and to the base class report methods, taking the mediation
 * manager from the ad stored in rewardVideoAd.
 */
package app.ads.video;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.huijin.ads.enity.AdsResourceEnum;

import app.ads.callback.AdCallback;
import app.ads.util.AdConfig;
import app.ads.util.AdLog;

public class RewardVideoAdManager extends BaseAdManager {

    /**
     * The most recently loaded ad. It is set by the load and cache callbacks and never cleared, so
     * interaction reports use whichever ad loaded last.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Replaced on every load, like the two interaction listeners below, so each request carries
     * its own captured arguments.
     */
    private TTAdNative.RewardVideoAdListener loadListener;
    private TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;
    /**
     * Attached for the play-again flow of the same ad. Its reports pass true as the last argument,
     * where rewardInteractionListener passes false.
     */
    private TTRewardVideoAd.RewardAdInteractionListener playAgainInteractionListener;

    private static RewardVideoAdManager instance;

    private RewardVideoAdManager() {

    }

    /**
     * Builds a slot with only the code id and orientation, creates a loader from the activity,
     * builds the listeners, then starts the asynchronous load. The listeners must exist first,
     * since loadListener is passed in and the interaction listeners are attached at show time.
     */
    private void loadRewardAd(Activity activity, String codeId, AdsResourceEnum adsTypeEnum, AdCallback callback, boolean autoShow) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)//必传参数，表来期望的视频播放方向：横屏或者竖屏
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        createListeners(activity, codeId, adsTypeEnum, callback, autoShow);
        ttAdNative.loadRewardVideoAd(adSlot, loadListener);
    }

    private void createListeners(final Activity activity, final String codeId, final AdsResourceEnum adsTypeEnum, AdCallback callback, final boolean autoShow) {
        loadListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Forwards the SDK message to the callback and reports the failure; rewardVideoAd
                // keeps any earlier ad.
                AdLog.info("RewardVideoAd onError errCode: " + code + ", errMsg: " + message);
                if (callback != null) {
                    callback.onEvent("onError", message);
                }
                onLoadFailed(createError(code, message), codeId, adsTypeEnum);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLog.info("RewardVideoAd onRewardVideoAdLoad");
                if (callback != null) {
                    callback.onEvent("onRewardVideoAdLoad", "");
                }

                // Stored before showRewardVideo runs, because that method reads the field rather
                // than taking the ad as an argument.
                rewardVideoAd = ad;
                // With autoShow set, the ad plays as soon as it loads, before onAdLoaded is
                // reported.
                if (autoShow) {
                    showRewardVideo(activity, codeId, callback);
                }

                onAdLoaded(codeId, adsTypeEnum);
            }

            @Override
            public void onRewardVideoCached() {
                // The argument-less form only logs; the overload below does the work.
                AdLog.info("RewardVideoAd onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                AdLog.info("RewardVideoAd onRewardVideoCached");
                if (callback != null) {
                    callback.onEvent("onRewardVideoCached", "");
                }
                // Runs the same steps as onRewardVideoAdLoad, unless that callback already handled
                // this ad, so the ad is shown and reported once.
                if (ad == rewardVideoAd) return;
                rewardVideoAd = ad;
                if (autoShow) {
                    showRewardVideo(activity, codeId, callback);
                }
                onAdLoaded(codeId, adsTypeEnum);
            }
        };

        rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdLog.info("RewardVideoAd onAdShow");
                if (callback != null) {
                    callback.onEvent("onAdShow", "");
                }

                // Read at event time, so if a newer load has replaced rewardVideoAd, the report
                // carries the newer ad's manager. A null manager is passed on when no ad is
                // stored.
                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportShow(mediationRewardManager, adsTypeEnum, false);
                // Both show and display are reported from this single SDK event.
                reportDisplay(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onAdVideoBarClick() {
                AdLog.info("RewardVideoAd onAdVideoBarClick");
                if (callback != null) {
                    callback.onEvent("onAdVideoBarClick", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportBarClick(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onAdClose() {
                AdLog.info("RewardVideoAd onAdClose");
                if (callback != null) {
                    callback.onEvent("onAdClose", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportClose(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onVideoComplete() {
                AdLog.info("RewardVideoAd onVideoComplete");
                if (callback != null) {
                    callback.onEvent("onVideoComplete", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportComplete(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onVideoError() {
                AdLog.info("RewardVideoAd onVideoError");
                if (callback != null) {
                    callback.onEvent("onVideoError", "");
                }
                // The SDK callback carries no error details, so a code of 0 and an empty message
                // are reported.
                reportVideoError(createError(0, ""), codeId, adsTypeEnum, false);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdLog.info("RewardVideoAd onRewardArrived");
                if (callback != null) {
                    callback.onEvent("onRewardArrived", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                // Reports the reward without reading isRewardValid, rewardType or extraInfo.
                reportReward(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onSkippedVideo() {
                AdLog.info("RewardVideoAd onSkippedVideo");
                if (callback != null) {
                    callback.onEvent("onSkippedVideo", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportSkip(mediationRewardManager, adsTypeEnum, false);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only logs; reward reporting happens in onRewardArrived.
                AdLog.info("RewardVideoAd onRewardVerify");
            }

        };

        // Mirrors rewardInteractionListener, with true as the last report argument. Its event
        // names carry a RewardVideoPlayAgainAd prefix, except those for bar click and video
        // complete.
        playAgainInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdLog.info("RewardVideoPlayAgainAd onAdShow");
                if (callback != null) {
                    callback.onEvent("RewardVideoPlayAgainAd onAdShow", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportShow(mediationRewardManager, adsTypeEnum, true);
                reportDisplay(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onAdVideoBarClick() {
                AdLog.info("RewardVideoPlayAgainAd onAdVideoBarClick");
                if (callback != null) {
                    callback.onEvent("onAdVideoBarClick", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportBarClick(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onAdClose() {
                AdLog.info("RewardVideoPlayAgainAd onAdClose");
                if (callback != null) {
                    callback.onEvent("RewardVideoPlayAgainAd onAdClose", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportClose(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onVideoComplete() {
                AdLog.info("RewardVideoPlayAgainAd onVideoComplete");
                if (callback != null) {
                    callback.onEvent("onVideoComplete", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportComplete(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onVideoError() {
                AdLog.info("RewardVideoPlayAgainAd onVideoError");
                if (callback != null) {
                    callback.onEvent("RewardVideoPlayAgainAd onVideoError", "");
                }
                reportVideoError(createError(0, ""), codeId, adsTypeEnum, true);
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                AdLog.info("RewardVideoPlayAgainAd onRewardArrived");
                if (callback != null) {
                    callback.onEvent("RewardVideoPlayAgainAd onRewardArrived", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                // The play-again reward is reported with true, separately from the first play's
                // reward.
                reportReward(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onSkippedVideo() {
                AdLog.info("RewardVideoPlayAgainAd onSkippedVideo");
                if (callback != null) {
                    callback.onEvent("RewardVideoPlayAgainAd onSkippedVideo", "");
                }

                MediationRewardManager mediationRewardManager = null;
                if (rewardVideoAd != null) {
                    mediationRewardManager = rewardVideoAd.getMediationManager();
                }
                reportSkip(mediationRewardManager, adsTypeEnum, true);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                AdLog.info("RewardVideoAd play again reward onRewardVerify");
            }

        };

    }

    /**
     * 获取实例
     */
    public static RewardVideoAdManager getInstance() {
        // The class lock makes concurrent first calls create a single instance; later calls return
        // that object.
        synchronized (RewardVideoAdManager.class) {
            if (instance == null) {
                instance = new RewardVideoAdManager();
            }
        }
        return instance;
    }

    /**
     * @param activity:      context
     * @param placementId: 广告位
     * @param adsTypeEnum:   广告类型
     * @param callback:      回调
     * @param autoShow:      是否自动显示
     */
    private void loadAndShowInner(Activity activity, String placementId, AdsResourceEnum adsTypeEnum, AdCallback callback, boolean autoShow) {
        // Every valid call starts a new load, whatever ad is already stored; autoShow only decides
        // whether the load callbacks show it. A null type returns after a log, and an empty or "0"
        // placement id goes to notifyError with the activity.
        if (adsTypeEnum == null) {
            AdLog.error("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && !"0".equals(placementId)) {
            loadRewardAd(activity, placementId, adsTypeEnum, callback, autoShow);
        } else {
            AdLog.error("loadAnsShowAdInner, but adsTypeEnum is null");
            notifyError(activity, "placementId 为空，当前广告位没有开启");
        }
    }

    /**
     * Attaches both interaction listeners from the latest load before showing, so normal and
     * play-again events are both reported. The ad stays stored after showing, and with no stored
     * ad this only logs.
     */
    private void showRewardVideo(Activity activity, String placementId, AdCallback callback) {
        if (rewardVideoAd == null) {
            AdLog.info("请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
        rewardVideoAd.setRewardPlayAgainInteractionListener(playAgainInteractionListener);
        rewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * 预加载广告
     */
    public void preloadAd(Activity activity, String placementId) {
        AdLog.debug("preloadRewardAd");
        // Maps the placement id through AdConfig.getCodeId and loads with autoShow off. A later
        // loadAndShowAd starts its own load rather than showing this one.
        loadAndShowInner(activity, AdConfig.getCodeId(placementId), AdsResourceEnum.CSJ_REWARD, null, false);
    }

    /**
     * 加载并自动播放广告
     */
    public void loadAndShowAd(Activity activity, String placementId) {
        AdLog.debug("loadAnsShowAd");
        // The same load with autoShow on: the ad plays from the load callback that stores it, in
        // the activity passed here.
        loadAndShowInner(activity, AdConfig.getCodeId(placementId), AdsResourceEnum.CSJ_REWARD, null, true);
    }


}
