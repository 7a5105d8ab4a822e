/*
 * Requests one feed ad through the ad SDK's mediation layer and puts its view into a container
 * supplied by the caller. A call runs loadAndShowAd, then loadAndShowInner, which rejects an empty
 * or "0" code id, then loadFeedAd, which builds the slot, installs a fresh load listener and sends
 * the asynchronous request. On load, the first ad is stored in mTTFeedAd and shown when a
 * container was given. showFeedAd either lets the SDK render a template ad, with the view added in
 * onRenderSuccess, or builds a view itself through ViewRenderer. Each load and show replaces the
 * listener fields, and each listener keeps the container, code id and callback of the call that
 * made it.
 */
package app.ads.video;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.huijin.ads.enity.AdsResourceEnum;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

import app.ads.util.AdLog;
import adutils.AdViewUtils;
import app.ads.util.AdConfig;
import app.ads.callback.AdCallback;
import adview.ViewRenderer;

/**
 * @Description: 信息流广告的简单管理类
 */
public class FeedAdManager extends BaseAdManager {

    /**
     * The shared instance; getInstance fills it lazily, and createInstance overwrites it.
     */
    private static FeedAdManager mFeedAdManager;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set once the request is sent and cleared at the end of onFeedAdLoad on both the success and
     * empty-list paths.
     */
    private boolean mIsLoading;
    /**
     * The first ad from the latest successful load; showFeedAd and setupRenderListener read it,
     * and every load replaces it.
     */
    private TTFeedAd mTTFeedAd;
    private boolean isAutoShowLater = false;
    /**
     * These three listener fields are rebuilt on each load or show, so they always hold the ones
     * made most recently.
     */
    private TTAdNative.FeedAdListener mFeedAdListener;
    private MediationExpressRenderListener mExpressRenderListener;
    private TTNativeAd.AdInteractionListener mAdInteractionListener;

    private FeedAdManager() {
    }

    /**
     * Always builds a new manager and replaces the shared one, so callers holding the old instance
     * keep its state apart from the new one.
     */
    public static FeedAdManager createInstance() {
        mFeedAdManager = new FeedAdManager();
        return mFeedAdManager;
    }

    /**
     * Locking on the class makes the null check and the creation one step, so concurrent
     * getInstance calls cannot create two managers.
     */
    public static FeedAdManager getInstance() {
        // 加锁创建单例
        synchronized (FeedAdManager.class) {
            if (mFeedAdManager == null) {
                mFeedAdManager = new FeedAdManager();
            }
        }
        return mFeedAdManager;
    }



    /**
     * The caller's sizes are stored and also passed along. The resource type is always CSJ_FEED,
     * with no callback and isCountDown false.
     */
    public void loadAndShowAd(final Activity pActivity, ViewGroup pParentContainer, int pFeedViewWidth, int pFeedViewHeight, String pOrignCodeId) {
        imageWidth = pFeedViewWidth;
        imageHeight = pFeedViewHeight;

        AdLog.info("loadAnsShowAd   placementId:" + pOrignCodeId);

        // Maps the caller's placement id through AdConfig. An empty or "0" result stops the
        // request in loadAndShowInner.
        String codeId = AdConfig.getCodeId(pOrignCodeId);
        loadAndShowInner(pActivity, pFeedViewWidth, pFeedViewHeight, pParentContainer, codeId, AdsResourceEnum.CSJ_FEED, null, false);
    }

    private void loadAndShowInner(final Activity pActivity, int pFeedViewWidth, int pFeedViewHeight, ViewGroup pParentContainer,
                                  String pCodeId, AdsResourceEnum pAdsResourceEnum, AdCallback pCallback, boolean isCountDown) {
        // A null resource type returns with only a log line and raises no error event.
        if (pAdsResourceEnum == null) {
            AdLog.warn("loadAnsShowAdInner, but adsTypeEnum is null");
            return;
        }
        // For example, a mapped id of "0" calls notifyError and sends no request, so no listener
        // is installed and mIsLoading keeps its previous value.
        if (TextUtils.isEmpty(pCodeId) || "0".equals(pCodeId)) {
            AdLog.warn("loadAnsShowAdInner, but adsTypeEnum is null");
            notifyError(pActivity, "placementId 为空，当前广告位没有开启");
            return;
        }
        // 信息流广告
        loadFeedAd(pActivity, pFeedViewWidth, pFeedViewHeight, pParentContainer, pCodeId, pAdsResourceEnum, pCallback);
    }

    /**
     * 请求信息流广告
     *
     * @param pActivity
     * @param pParentContainer
     * @param pCodeId
     * @param pAdsResourceEnum
     * @param pCallback
     */
    private void loadFeedAd(final Activity pActivity, int pFeedViewWidth, int pFeedViewHeight, ViewGroup pParentContainer,
                            String pCodeId, AdsResourceEnum pAdsResourceEnum, AdCallback pCallback) {
        AdLog.warn("doLoadFeedAd");
        // Asks for exactly one ad at the given accepted image size. The mediation extras are
        // passed to the other networks under fixed string keys.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pCodeId)
                .setImageAcceptedSize(pFeedViewWidth, pFeedViewHeight)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build()) //优量汇广点通配置
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();
        //创建TTAdNative对象
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(pActivity);
        // The listener has to be built before the request, because loadFeedAd passes the field
        // itself. The new listener holds this call's container, code id and callback.
        setupFeedAdListener(pActivity, pParentContainer, pCodeId, pAdsResourceEnum, pCallback);
        //请求广告，调用feed广告异步请求接口
        ttAdNative.loadFeedAd(adSlot, mFeedAdListener);
        mIsLoading = true;
    }

    /**
     * 信息流广告监听
     *
     * @param pActivity
     * @param pParentContainer
     * @param pCodeId
     * @param pAdsResourceEnum
     * @param pCallback
     */
    private void setupFeedAdListener(final Activity pActivity, ViewGroup pParentContainer, String pCodeId, AdsResourceEnum pAdsResourceEnum, AdCallback pCallback) {
        // Anonymous listener whose callbacks run after the asynchronous load and use the
        // parameters of the load that created it.
        mFeedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                AdLog.debug("FeedAd onError errCode: " + errCode + ", errMsg: " + errMsg);
                if (pCallback != null) {
                    pCallback.onEvent("onError", errMsg);
                }
                // The SDK's code and message are wrapped by createError and reported as a load
                // failure for this code id and resource type.
                onLoadFailed(createError(errCode, errMsg), pCodeId, pAdsResourceEnum);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                AdLog.debug("FeedAd onFeedAdLoad isAutoShowLater：" + isAutoShowLater);
                if (pCallback != null) {
                    pCallback.onEvent("onFeedAdLoad", "");
                }
                // Only index 0 is kept. The slot asks for one ad, so further entries are not
                // expected.
                if (ads != null && ads.size() > 0) {
                    mTTFeedAd = ads.get(0);
                    // With a null container the ad is only stored and reported as loaded, and
                    // nothing is rendered.
                    if (pParentContainer != null) {
                        showFeedAd(pActivity, pParentContainer, pCodeId, pAdsResourceEnum, pCallback);
                    }
                    // Reported right after showing starts. For a template ad, rendering finishes
                    // later, so loaded comes before onRenderSuccess.
                    onAdLoaded(pCodeId, pAdsResourceEnum);
                } else {
                    AdLog.warn("FeedAd load success, but list is null");
                    // A null or empty list counts as a failure and is reported with code -9000.
                    onLoadFailed(createError(-9000, "FeedAd load success, but list is null"), pCodeId, pAdsResourceEnum);
                }
                mIsLoading = false;
            }
        };
    }

    private void showFeedAd(Activity pActivity, ViewGroup pParentContainer, String pCodeId, AdsResourceEnum pAdsResourceEnum, AdCallback pCallback) {
        //渲染广告
        AdLog.warn("showFeedAd");
        // Without a loaded ad, only a log line is written, and neither the callback nor any report
        // is triggered.
        if (mTTFeedAd == null) {
            AdLog.debug("请先加载广告或等待广告加载完毕后再调用show方法");
        } else {
            // The listeners are built first, because both the template path and the self-render
            // path use them.
            setupRenderListener(pActivity, pParentContainer, pCodeId, pAdsResourceEnum, pCallback);
            MediationNativeManager mediationManager = mTTFeedAd.getMediationManager();
            // A null mediation manager means nothing is rendered and no event is sent.
            if (mediationManager != null) {
                if (mediationManager.isExpress()) {
                    //模板广告：设置渲染监听后调用render
                    mTTFeedAd.setExpressRenderListener(mExpressRenderListener);
                    mTTFeedAd.render();
                } else {
                    // Self-rendered path: ViewRenderer builds the view and wires clicks and shows
                    // to mAdInteractionListener.
                    View adView = ViewRenderer.render(mTTFeedAd, pActivity, null, mAdInteractionListener);
                    if (adView != null && pParentContainer != null) {
                        // A View can have only one parent, and addView throws if it already has
                        // one, so it is detached first. removeAllViews then drops any earlier ad.
                        AdViewUtils.detachFromParent(adView);
                        pParentContainer.removeAllViews();
                        pParentContainer.addView(adView);
                    }
                }
            }
        }
    }

    private void setupRenderListener(final Activity pActivity, final ViewGroup pParentContainer, final String pCodeId, final AdsResourceEnum pAdsResourceEnum, final AdCallback pCallback) {
        // The ad being shown now: a later load replaces mTTFeedAd, not this one.
        final TTFeedAd feedAd = mTTFeedAd;
        // Template-render listener. Every event is forwarded to the callback first and then to the
        // inherited reporting methods.
        mExpressRenderListener = new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float pWidth, float pHeight, boolean isExpress) {
                AdLog.debug("FeedAd onRenderSuccess parentContainer：" + pParentContainer);
                if (pCallback != null) {
                    pCallback.onEvent("onRenderSuccess", "");
                }
                // The view comes from the ad this listener was made for, so a newer load does not
                // put its ad into this container.
                if (feedAd != null && pParentContainer != null) {
                    View expressFeedView = feedAd.getAdView();
                    AdLog.debug("FeedAd expressFeedView：" + expressFeedView);
                    AdViewUtils.detachFromParent(expressFeedView);
                    pParentContainer.removeAllViews();
                    pParentContainer.addView(expressFeedView);
                }
                // The manager can be null when no ad was captured, so the value passed on may be
                // null.
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                handleRenderSuccess(mediationManager, pAdsResourceEnum);
            }

            @Override
            public void onAdClick() {
                AdLog.debug("FeedAd onAdClick");
                if (pCallback != null) {
                    pCallback.onEvent("onAdClick", "");
                }
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                reportBarClick(mediationManager, pAdsResourceEnum, false);
            }

            @Override
            public void onAdShow() {
                AdLog.debug("FeedAd onAdShow");
                if (pCallback != null) {
                    pCallback.onEvent("onAdShow", "");
                }
                MediationNativeManager mediationManager = feedAd != null ? feedAd.getMediationManager() : null;
                AdLog.info("preloadFeedAd after onAdShow , placementId:" + pCodeId);
                // The show is reported with the captured ad's mediation manager, which is null if
                // no ad was captured.
                reportShow(mediationManager, pAdsResourceEnum, false);
            }

            /**
             * 模版渲染失败回调
             * @param view
             * @param msg
             * @param code
             */
            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdLog.debug("FeedAd onRenderFail");
                if (pCallback != null) {
                    pCallback.onEvent("onRenderFail", "");
                }
                // Render failure is reported as -9001 through reportVideoError, no view is added,
                // and the container keeps whatever it held before.
                reportVideoError(createError(-9001, "onRenderFail"), pCodeId, pAdsResourceEnum, false);
            }
        };
        // A self-rendered ad reports its show and click through the same steps.
        final MediationExpressRenderListener renderListener = mExpressRenderListener;
        // Passed to ViewRenderer in showFeedAd. It captures the local renderListener instead of
        // reading the field, so a later setup cannot redirect this ad's events.
        mAdInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                renderListener.onAdClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                renderListener.onAdShow();
            }
        };
    }
}
