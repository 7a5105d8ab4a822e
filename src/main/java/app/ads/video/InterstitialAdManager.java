/*
 * Loads and shows full-screen interstitial video ads through the TTAdSdk, using two lazily created
 * singletons. getInstance never reloads on its own, while getPreloadInstance starts the next load
 * each time one of its ads is shown. preloadAd starts a load. loadAndShowAd shows the stored ad at
 * once, or, while a load is running, flags a pending show that the load callback carries out. Each
 * load rebuilds both listeners around its own activity, code id and callback. When an ad is shown
 * it moves from ad to shownAd, so interaction events are reported against the ad on screen.
 */
package app.ads.video;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.huijin.ads.enity.AdsResourceEnum;

import app.ads.callback.AdCallback;
import app.ads.util.AdConfig;
import app.ads.util.AdLog;

public class InterstitialAdManager extends BaseAdManager {

    /**
     * True from the moment a load is requested until the ad is delivered, cached or fails.
     */
    private boolean loading;

    /**
     * The loaded ad waiting to be shown. It is null before the first load and after each show,
     * until a load or cache callback fills it again.
     */
    private TTFullScreenVideoAd ad;
    /**
     * The ad last shown; its interaction events are reported with its own mediation manager, even
     * after a newer load has replaced ad.
     */
    private TTFullScreenVideoAd shownAd;
    /**
     * The activity that asked for the waiting show.
     */
    private Activity pendingActivity;
    /**
     * Rebuilt by every load, so it holds the listener of the most recent request. A callback from
     * an older request still runs the listener instance that was passed with that request.
     */
    private TTAdNative.FullScreenVideoAdListener loadListener;
    /**
     * Also rebuilt by every load, but attached only in showAd. A shown ad therefore reports with
     * the code id, type and callback of the latest load, not of the load that produced it.
     */
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    /**
     * Set when loadAndShowAd arrives while loading is true. onFullScreenVideoAdLoad reads it and
     * shows the new ad in pendingActivity. loadAndShowInner resets it at the start of each call.
     */
    private boolean pendingShow = false;

    /**
     * Separate from preloadInstance, with its own ad, flags and listeners: an ad loaded on one
     * instance cannot be shown through the other.
     */
    private static InterstitialAdManager interstitialInstance;
    private static InterstitialAdManager preloadInstance;
    /**
     * True only for the preload instance; it makes onAdShow start the next load right after an ad
     * appears.
     */
    private boolean autoPreload;

    private InterstitialAdManager(boolean autoPreload) {
        this.autoPreload = autoPreload;
    }


    /**
     * Starts one asynchronous load. The listeners are built first because loadListener is passed
     * to the SDK call, and interactionListener must exist by the time showAd attaches it.
     */
    private void loadAd(final Activity activity, final String codeId, final AdsResourceEnum adsTypeEnum, final AdCallback callback) {

        log("doLoadInterstitialFullAd");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)//必传参数，表来期望的视频播放方向：横屏或者竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true) //设置广告默认是否是静音状态
                        .setVolume(0.7f) //设置广告的音量
                        .setBidNotify(true)//是否开启bidding结果通知
                        .build())
                .build();

        // A fresh loader is created from the given activity on every load rather than kept in a
        // field.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        createListeners(activity, codeId, adsTypeEnum, callback);

        // Set before the load call, so a callback that arrives synchronously can clear it.
        loading = true;
        ttAdNative.loadFullScreenVideoAd(adSlot, loadListener);
    }


    /**
     * 获取实例
     */
    public static InterstitialAdManager getInstance() {
        // The class lock makes concurrent first calls create a single instance; every later call
        // returns that same object.
        synchronized (InterstitialAdManager.class) {
            if (interstitialInstance == null) {
                interstitialInstance = new InterstitialAdManager(false);
            }
        }
        return interstitialInstance;
    }

    public static InterstitialAdManager getPreloadInstance() {
        synchronized (InterstitialAdManager.class) {
            if (preloadInstance == null) {
                preloadInstance = new InterstitialAdManager(true);
            }
        }
        return preloadInstance;
    }

    private void createListeners(final Activity activity, final String codeId, final AdsResourceEnum adsTypeEnum, final AdCallback callback) {
        loadListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                log("IntersititialAd onError code = " + code + " msg = " + message);
                if (callback != null) {
                    callback.onEvent("IntersititialAd onInterstitialAdLoadError", "");
                }
                // Clearing loading lets a later loadAndShowAd show directly instead of waiting.
                // Any ad already stored is left in place.
                loading = false;
                onLoadFailed(createError(code, message), codeId, adsTypeEnum);

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                log("IntersititialAd onFullScreenVideoLoaded");
                if (callback != null) {
                    callback.onEvent("IntersititialAd onFullScreenVideoAdLoad", "");
                }
                ad = ttFullScreenVideoAd;
                // The pending show runs before onAdLoaded and before loading is cleared. Example:
                // loadAndShowAd during a preload sets pendingShow; here showAd moves the new ad to
                // shownAd, and on the preload instance onAdShow then starts the next load.
                if (pendingShow) {
                    showAd(pendingActivity, codeId, callback);
                }
                onAdLoaded(codeId, adsTypeEnum);
                loading = false;
            }

            @Deprecated
            @Override
            public void onFullScreenVideoCached() {
                log("IntersititialAd onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                log("IntersititialAd onFullScreenVideoCached");
                // Replaces the stored ad (unless it was already shown) and ends loading, but does
                // not show the ad or call onAdLoaded.
                if (ttFullScreenVideoAd != shownAd) {
                    ad = ttFullScreenVideoAd;
                }
                loading = false;
            }
        };


        interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                log("IntersititialAd onAdShow");
                if (callback != null) {
                    callback.onEvent("IntersititialAd onAdShow", "");
                }
                // Reports against shownAd, which showAd set just before showing. When shownAd is
                // null, a null manager is passed on.
                MediationFullScreenManager mediationFullScreenManager = null;
                if (shownAd != null) {
                    mediationFullScreenManager = shownAd.getMediationManager();
                }
                reportShow(mediationFullScreenManager, adsTypeEnum, false);
                reportDisplay(mediationFullScreenManager, adsTypeEnum, false);
                if (autoPreload) {
                    log("preloadAd onAdShow Intersititial");
                    // Uses the activity and code id captured by this listener's load, with a null
                    // callback and the interstitial type. The new load rebuilds both listeners.
                    loadAndShowInner(activity, codeId, AdsResourceEnum.CSJ_INTERSTITIAL, null, true);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                log("IntersititialAd onAdVideoBarClick");
                if (callback != null) {
                    callback.onEvent("onAdVideoBarClick", "");
                }

                MediationFullScreenManager mediationFullScreenManager = null;
                if (shownAd != null) {
                    mediationFullScreenManager = shownAd.getMediationManager();
                }
                reportBarClick(mediationFullScreenManager, adsTypeEnum, false);
            }

            @Override
            public void onAdClose() {
                log("IntersititialAd onAdClose");
                if (callback != null) {
                    callback.onEvent("IntersititialAd onAdClose", "");
                }
                MediationFullScreenManager mediationFullScreenManager = null;
                if (shownAd != null) {
                    mediationFullScreenManager = shownAd.getMediationManager();
                }
                reportClose(mediationFullScreenManager, adsTypeEnum, false);
            }


            @Override
            public void onVideoComplete() {
                log("IntersititialAd onVideoComplete");
                if (callback != null) {
                    callback.onEvent("onVideoComplete", "");
                }

                MediationFullScreenManager mediationFullScreenManager = null;
                if (shownAd != null) {
                    mediationFullScreenManager = shownAd.getMediationManager();
                }
                reportComplete(mediationFullScreenManager, adsTypeEnum, false);
            }

            @Override
            public void onSkippedVideo() {
                log("IntersititialAd onSkippedVideo");
                if (callback != null) {
                    callback.onEvent("onSkippedVideo", "");
                }
                MediationFullScreenManager mediationFullScreenManager = null;
                if (shownAd != null) {
                    mediationFullScreenManager = shownAd.getMediationManager();
                }
                reportSkip(mediationFullScreenManager, adsTypeEnum, false);
            }
        };
    }

    private void log(final String msg) {
        // Every message, routine or not, goes to AdLog.error with this instance's toString
        // appended.
        AdLog.error(msg + "  :" + this);
    }

    /**
     * Common entry for both public methods. With preload it always starts a new load; without it,
     * it never loads and only shows or defers the show. A null type returns after a log, and an
     * empty or "0" placement id goes to notifyError instead.
     */
    private void loadAndShowInner(final Activity activity, final String placementId, final AdsResourceEnum adsTypeEnum, final AdCallback callback, boolean preload) {
        pendingShow = false;
        if (adsTypeEnum == null) {
            log("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && !"0".equals(placementId)) {
            AdLog.debug("loadAnsShowAdInner IntersititialAd Id:" + placementId);
            if (preload) {
                pendingShow = false;
                loadAd(activity, placementId, adsTypeEnum, callback);
            } else {
                // Not loading: showAd uses whatever ad is stored, and only logs when none is.
                if (!loading) {
                    pendingShow = false;
                    showAd(activity, placementId, callback);
                } else {
                    // still loading: show once the load completes, in the asking activity
                    pendingShow = true;
                    pendingActivity = activity;

                }
            }
        } else {
            log("loadAnsShowAdInner, but adsTypeEnum is null");
            notifyError(activity, "placementId 为空，当前广告位没有开启");
        }
    }

    /**
     * Shows the stored ad in the given activity. With no ad stored it only logs. When the ad has
     * no mediation manager it returns and keeps the ad stored.
     */
    private void showAd(Activity activity, final String codeId, final AdCallback callback) {
        log("showInterstitialFullAd");

        if (ad != null) {
            if (ad.getMediationManager() == null) {
                log("mTTFullScreenVideoAd getMediationManager() 为空");
                return;
            }
            // The listener from the latest load is attached before each show. An ad is shown once:
            // it is dropped here, and a later show needs a new load.
            ad.setFullScreenVideoAdInteractionListener(interactionListener);
            shownAd = ad;
            ad = null;
            shownAd.showFullScreenVideoAd(activity);
        } else {
            log("请先加载广告或等待广告加载完毕后再调用show方法");
        }
    }

    public void loadAndShowAd(final Activity context, final String placementId) {
        log("loadAnsShowAd IntersititialAd");
        // The placement id is first mapped through AdConfig.getCodeId. When no load is running,
        // this shows the stored ad and never starts a load.
        loadAndShowInner(context, AdConfig.getCodeId(placementId), AdsResourceEnum.CSJ_INTERSTITIAL, null, false);
    }

    public void preloadAd(final Activity context, final String placementId) {
        log("preloadAd IntersititialAd");
        // Starts a load with preload set; the ad is kept in ad until a later loadAndShowAd shows
        // it.
        loadAndShowInner(context, AdConfig.getCodeId(placementId), AdsResourceEnum.CSJ_INTERSTITIAL, null, true);
    }

}
