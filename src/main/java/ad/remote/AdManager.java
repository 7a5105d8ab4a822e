/*
 * Routes every ad scene (splash, page interstitials, reward videos, feed and banner slots) from an
 * ad position ID in RemoteAdConfig to the interstitial, reward-video or feed manager that loads
 * and shows it. Call init first: it reloads the config, fills the per-scene interval map, starts
 * the SDK and sets the flag that loadSplashAd checks. Each public loader reads its ID, stops when
 * the ID is empty, then passes the checkAdRights and canLoadAd gates before a shared helper
 * installs a listener, starts load-and-show and records the show time. Shared state is two maps
 * keyed by scene-name suffixes, idle and reward flags changed from SDK callbacks, and a home-tab
 * countdown. Scene interstitials, the splash ad and app-level preloads all use the one preload
 * InterstitialAdManager, so the last listener set on it receives its callbacks.
 */
package ad.remote;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.aucuvo.wpw.R;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.engineer.DebugLog;
import com.galvivo.request.utils.ConfigValueUtils;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.views.widgets.ToastUtil;
import com.huijin.ads.enity.AdsResourceEnum;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

import reward.RewardSkipHandler;

import account.UserManager;

import logging.Logger;

import adlayout.AdLayoutHelper;

import adinit.AdSdkInitializer;

import app.ads.util.AdConfig;
import app.ads.util.AdLog;

import app.ads.video.FeedAdManager;
import app.ads.video.InterstitialAdManager;
import app.ads.video.RewardVideoAdManager;
import app.ads.video.SplashAdManager;

import adcallback.AdListener;
import adcallback.AdSdkInitCallback;

import configreader.ConfigReader;

/**
 * 广告管理器
 * 
 * 广告管理器负责统一管理应用中的各类广告（启动页、首页、Feed流、信息流等），
 * 处理广告的初始化、加载和显示逻辑。
 * 
 * 主要功能：
 * - 广告配置的加载和管理
 * - 广告展示频率控制（通过显示间隔和上次显示时间）
 * - 用户广告权限检查
 * - 各类广告场景的加载和展示
 * - 广告预加载机制
 */
public class AdManager {

    /**
     * Lazily created by getInstance; there is one shared manager for the whole process.
     */
    private static AdManager instance;

    /**
     * 获取广告管理器单例实例
     *
     * @return 广告管理器实例
     */
    public static AdManager getInstance() {
        // Only creation is guarded by the class lock, and the lock is taken on every call. The
        // maps, flags and counter below are read and written without any locking.
        synchronized (AdManager.class) {
            if (instance == null)
                instance = new AdManager();
        }
        return instance;
    }

    // 广告展示间隔映射表（key: 场景key, value: 间隔时间（毫秒））
    private HashMap<String, Long> adSceneShowIntervalMap = new HashMap<>();

    // 广告上次展示时间映射表（key: 场景key, value: 上次展示的时间戳）
    private HashMap<String, Long> adSceneShowLastMap = new HashMap<>();

    // 广告配置对象
    private RemoteAdConfig config;

    // 广告是否已初始化
    private boolean initialized = false;

    // preReward 场景是否已获得奖励
    private boolean preRewardReceived = false;

    // preDownloadReward 场景是否已获得奖励
    private boolean preDownloadRewardReceived = false;

    /**
     * Countdown of home-tab switches used by handleHomeChange to space out home, rankings and "my
     * page" interstitials. getConfig reloads it from homeSwitchTimes whenever the config is
     * loaded, so init resets it too.
     */
    private int homePageAdSwitchCount = 0;

    // 插屏广告是否处于空闲状态（关闭或加载失败后为true）
    private boolean interstitialIdle = true;

    // 激励广告是否处于空闲状态（关闭或加载失败后为true）
    private boolean rewardAdIdle = true;

    /**
     * Private so that getInstance is the only way to get a manager.
     */
    private AdManager() {
    }

    /**
     * 检查广告权限
     * 
     * 用户无广告权限时记录日志。当前实现始终返回false，调用方据此跳过广告展示。
     * 
     * @return true表示可以展示广告
     */
    private boolean checkAdRights() {
        // The ad-free branch exists only to log. Both branches return false, so every caller that
        // checks this gate returns before it reads an ad ID.
        if (UserManager.getInstance().isAdFree()) {
            Logger.d("|", "current user has no ad rights, pass ad");
            return false;
        }
        // Reached when the user is not ad-free. It also returns false, so the result does not
        // depend on UserManager.
        return false;
    }

    /**
     * 从远程配置加载广告展示间隔
     * 
     * 将各个场景的广告展示间隔从配置文件中读取并保存到映射表中，
     * 用于后续的展示间隔控制逻辑。
     */
    private void loadAdShowIntervals() {
        // 保存激励广告间隔
        saveAdShowInterval("indexReward", getConfig().getReward().indexRewardInterval);
        // 保存预加载激励广告间隔
        saveAdShowInterval("preReward", getConfig().getReward().preRewardInterval);
        // 保存预加载下载激励广告间隔
        saveAdShowInterval("preDownloadReward", getConfig().getReward().preDownloadRewardInterval);
        // 保存积分激励广告间隔
        saveAdShowInterval("pointsReward", getConfig().getReward().pointsRewardInterval);

        // 保存各个页面插屏广告的间隔
        saveAdShowInterval("home_interstitial", getConfig().getInterstitial().homeInterstitialInterval);
        // Interstitial scene names here use snake_case, for example "rankings_interstitial". These
        // must match the adScene strings that loadInterstitialAd receives so that interval and
        // last-show keys line up.
        saveAdShowInterval("rankings_interstitial", getConfig().getInterstitial().rankingsInterstitialInterval);
        saveAdShowInterval("my_page_interstitial", getConfig().getInterstitial().myPageInterstitialInterval);
        saveAdShowInterval("search_page_interstitial", getConfig().getInterstitial().searchPageInterstitialInterval);
        saveAdShowInterval("playback_page_interstitial", getConfig().getInterstitial().playbackPageInterstitialInterval);
        saveAdShowInterval("history_page_interstitial", getConfig().getInterstitial().historyPageInterstitialInterval);
        saveAdShowInterval("playback_pause_vertical_interstitial", getConfig().getInterstitial().playbackPauseVerticalInterstitialInterval);
        saveAdShowInterval("download_page_interstitial", getConfig().getInterstitial().downloadPageInterstitialInterval);
        saveAdShowInterval("player_pause_landscape_interstitial", getConfig().getInterstitial().playerPauseLandscapeInterstitialInterval);
        saveAdShowInterval("application_resume_interstitial", getConfig().getInterstitial().applicationResumeInterstitialInterval);
    }

    /**
     * 保存广告场景的展示间隔
     * 
     * @param adScene 广告场景标识
     * @param interval 展示间隔（秒）
     */
    private void saveAdShowInterval(String adScene, String interval) {
        // Builds the map key from the scene name plus a fixed suffix. Example: "preReward" becomes
        // "preReward_show_interval".
        String key = adScene + "_show_interval";

        // The config holds seconds as a string. Example: "30" is stored as 30000 ms, while an
        // empty, null or non-numeric value is stored as 0.
        long value = parseIntervalMillis(interval);

        // A second call for the same scene overwrites the previous entry. This is how a config
        // reload in init replaces old intervals.
        getShowIntervals().put(key, value);
        Logger.d("|", "saveAdShowIntervalValue key=" + key + ", value=" + value);
    }

    /**
     * 保存广告场景的上次展示时间
     * 
     * 在广告展示后调用此方法，记录展示时间用于频率控制。
     * 
     * @param adScene 广告场景标识
     */
    private void saveAdShowTime(String adScene) {
        // Uses a different suffix from the interval key, so one scene name can own both an
        // interval entry and a last-show entry in separate maps.
        String key = adScene + "_last_show_time";
        // Wall-clock time, taken when the load-and-show request is made rather than when the ad
        // actually appears.
        long value = System.currentTimeMillis();
        getLastShowTimes().put(key, value);
        Logger.d("|", "saveAdShowLastValue key=" + key + ", value=" + value);
    }

    /**
     * 获取指定场景的广告展示间隔（毫秒）
     * 
     * @param adSceneId 广告场景ID
     * @return 展示间隔时间（毫秒）
     */
    private long getAdShowInterval(String adSceneId) {
        // Must use the same suffix as saveAdShowInterval, or every lookup misses.
        String key = adSceneId + "_show_interval";
        try {
            Object showIntervalObject = getShowIntervals().get(key);
            // For a scene that was never saved, get returns null, and unboxing it to long throws
            // NullPointerException. The catch below turns that into a reported error and a result
            // of 0.
            return (Long) showIntervalObject;
        } catch (Exception e) {
            // Any failure, such as a missing key, is reported through PageStatsReporter rather
            // than thrown. The method then falls through to 0, meaning no interval.
            PageStatsReporter.instance.reportError("getAdShowIntervalValue", e.getMessage());
        }
        return 0;
    }

    /**
     * 获取指定场景的广告上次展示时间
     * 
     * @param adSceneId 广告场景ID
     * @return 上次展示时间的时间戳
     */
    private long getAdLastShowTime(String adSceneId) {
        // Same key shape as saveAdShowTime: scene name followed by "_last_show_time".
        String key = adSceneId + "_last_show_time";
        Object showTimeObject = getLastShowTimes().get(key);
        // The instanceof check also covers null, so a scene that has never been shown returns 0
        // without an exception. A 0 here reads as the epoch, so any positive interval counts as
        // elapsed.
        if (showTimeObject != null && showTimeObject instanceof Long) {
            Logger.d("|", "getAdShowLastValue key=" + key + ", showTimeObject=" + showTimeObject);
            return (Long) showTimeObject;
        }
        return 0;
    }

    /**
     * 检查指定场景是否允许加载广告
     * 
     * 当前实现始终返回false，即不允许加载。
     * 
     * @param sceneId 广告场景ID
     * @param showWarning 是否显示提示信息
     * @return true表示可以加载广告，false表示不能加载
     */
    private boolean canLoadAd(String sceneId, boolean showWarning) {
        // Takes no account of the scene or the flag. Every caller that passes through this gate,
        // which means every non-forced interstitial, reward and feed load, returns at that point.
        return false;
    }

    /**
     * 初始化广告SDK
     * 
     * 读取广告配置并初始化广告SDK，包括设置AppId、渠道信息等。
     * 
     * @param context 应用上下文
     * @param appId 应用ID
     * @param channelId 渠道ID
     * @param appName 应用名称
     * @param adInitListener 广告初始化监听器
     */
    public void init(Context context, String appId, String channelId, String appName, AdSdkInitCallback adInitListener) {
        // 重新加载配置：每次初始化时重新读取广告配置
        config = null;

        // 读取并设置各个场景的广告展示间隔
        loadAdShowIntervals();

        // 获取appId，优先使用配置中的值，如果配置中没有则使用传入的值
        String configAppId = getConfig().getAppId();
        // A non-empty appId from the remote config wins. Only otherwise is the caller's appId
        // passed through ConfigValueUtils.resolve.
        String newAppId = TextUtils.isEmpty(configAppId) ? ConfigValueUtils.resolve(appId) : configAppId;
        // Leaving here skips SDK start-up and leaves initialized false, so loadSplashAd reports a
        // load error. The interval map has already been refilled above.
        if (TextUtils.isEmpty(newAppId)) {
            return;
        }

        // 对channelId和appName进行处理
        String newChannelId = ConfigValueUtils.resolve(channelId);
        // Resolved the same way as the fallback appId. Neither value is checked for emptiness.
        String newAppName = ConfigValueUtils.resolve(appName);
        
        // Stores the resolved app name before the SDK starts.
        AdConfig.setAppName(newAppName);
        
        // 打印appId信息用于调试
        Logger.d("|", "appId：" + newAppId);
        // Logs the mapped ID from AdConfig.getCodeId next to the raw appId, so the two can be
        // compared in logs.
        Logger.d("|", "appIdReal：" + AdConfig.getCodeId(newAppId));
        
        // 尝试初始化广告SDK
        try {
            // Reads the "site_config" entry through ConfigReader and passes it straight to the SDK
            // initializer.
            String siteConfig = ConfigReader.read(context, "site_config");
            AdLog.init();
            // The channel read by ChannelReaderUtil and the resolved channelId are both passed.
            // Completion is reported through adInitListener, not through the return value.
            AdSdkInitializer.init(context, adInitListener, newAppName, siteConfig, newAppId, ChannelReaderUtil.getChannel(context), newChannelId);
            // Splash timeout in milliseconds: 10000 ms, that is 10 seconds.
            SplashAdManager.getInstance().setTimeout(10000);
        } catch (Exception e) {
            // A failure during start-up is only logged. Execution continues to the next statement.
            Log.e("|", e.getMessage());
        }
        // Set even when the try block above threw, so this flag means init ran past the appId
        // check, not that the SDK started.
        initialized = true;
    }

    /**
     * 预加载应用场景广告
     *
     * 预加载各个场景的广告，以提升广告展示速度。
     *
     * @param activity 当前Activity
     */
    public void preloadAppScenes(Activity activity) {
        // The home interstitial is preloaded directly rather than through preloadAdScene. The
        // effect is the same: the preload instance is used.
        String sceneAdId = getConfig().getInterstitial().homeInterstitial;
        if (!TextUtils.isEmpty(sceneAdId)) {
          InterstitialAdManager.getPreloadInstance().preloadAd(activity, sceneAdId);
          Logger.i("|", "preloadOrShowAdWithSplashScene home_interstitial ");
        } else {
          Logger.i("|", "preloadOrShowAdWithSplashScene home_interstitial is null");
        }

        // Each of these uses the shared preload InterstitialAdManager. Several preloadAd calls are
        // issued one after another on that single instance.
        preloadAdScene(activity, getConfig().getInterstitial().applicationResumeInterstitial, "appResume");
        preloadAdScene(activity, getConfig().getInterstitial().downloadPageInterstitial, "downloadPage");
        preloadAdScene(activity, getConfig().getInterstitial().rankingsInterstitial, "rankingsPage");
        preloadAdScene(activity, getConfig().getInterstitial().myPageInterstitial, "myPage");
        // Unlike the interstitials above, the banner goes through FeedAdManager, with a size
        // computed from the screen and resources.
        preloadBannerScene(activity, getConfig().getInfoFlow().bannerId, "bannerPage");

    }

    /**
     * 预加载广告场景
     * 
     * 根据场景ID预加载对应的广告。
     * 
     * @param activity 当前Activity
     * @param ad_pos_id 广告位ID
     * @param sceneAdId 广告场景标识
     */
    private void preloadAdScene(Activity activity, String ad_pos_id, String sceneAdId) {
        // Uses the preload interstitial instance rather than the main one.
        preloadAdSceneWithMode(activity, ad_pos_id, sceneAdId, false);
    }

    /**
     * isUseMainInstance picks InterstitialAdManager.getInstance() (true) or getPreloadInstance()
     * (false). Only the landscape pause preload passes true.
     */
    private void preloadAdSceneWithMode(Activity activity, String ad_pos_id, String sceneAdId, boolean isUseMainInstance) {
        // Builds a label only for log lines. Example: "appResume" gives
        // "preloadAdWithappResumeScene".
        String methodName = "preloadAdWith" + sceneAdId + "Scene";
        Logger.i("|", methodName + "Scene sceneAdId: " + ad_pos_id);
        
        // An empty or null ID is logged and skipped, so nothing is requested for unconfigured
        // scenes.
        if (!TextUtils.isEmpty(ad_pos_id)) {
            if (isUseMainInstance) {
                InterstitialAdManager.getInstance().preloadAd(activity, ad_pos_id);
            } else {
                InterstitialAdManager.getPreloadInstance().preloadAd(activity, ad_pos_id);
            }
            Logger.i("|", methodName + " do preload");
        } else {
            Logger.i("|", methodName + " Scene sceneAdId is null");
        }
    }

    /**
     * Reward-video counterpart of preloadAdSceneWithMode: it only preloads on the shared
     * RewardVideoAdManager. It installs no listener and records no show time.
     */
    private void preloadAdOnly(Activity activity, String ad_pos_id, String sceneAdId) {
        String methodName = "preloadAdWith" + sceneAdId + "Scene";
        Logger.i("|", methodName + "Scene sceneAdId: " + ad_pos_id);

        if (!TextUtils.isEmpty(ad_pos_id)) {
            RewardVideoAdManager.getInstance().preloadAd(activity, ad_pos_id);
            Logger.i("|", methodName + " do preload");
        } else {
            Logger.i("|", methodName + " Scene sceneAdId is null");
        }
    }

    /**
     * Here sceneAdId is the ad position ID and scene is only a log label. This is the reverse of
     * the parameter naming in preloadAdScene.
     */
    private void preloadBannerScene(Activity activity, String sceneAdId, String scene) {
        String methodName = "preloadAdWith" + scene + "Scene";
        if (!TextUtils.isEmpty(sceneAdId)) {
            // Width is the full screen width. Height comes from the banner dimension resource in
            // pixels, truncated to int.
            int width = AdLayoutHelper.getScreenWidth();
            int height = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_banner_height);

            Logger.i("|", methodName + " do preload");
            // Uses the singleton FeedAdManager and passes no container, so this call only loads
            // the banner. A later loadBannerFeed creates its own manager through loadFeedAd.
            FeedAdManager.getInstance().loadAndShowAd(activity, null,width, height, sceneAdId);
        } else {
            Logger.i("|", methodName + " Scene sceneAdId is null");
        }
    }

    /**
     * 加载应用恢复广告
     * 
     * 当应用从后台恢复到前台时，加载应用恢复场景的广告。
     * 
     * @param activity 当前Activity
     */
    public void loadAppResumeAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Returns on the result of checkAdRights, which is false in every case, before any
            // config read.
            return;
        }
        // 从配置中获取应用恢复场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().applicationResumeInterstitial;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载应用恢复场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "application_resume_interstitial");
            // Writes to the log only when isAdDisabled is true.
            logAdPosId(ad_pos_id);
        } else {
            Logger.i("|", "loadOrShowAdWithAppResumeScene application_resume_interstitial is null");
        }
    }

    /**
     * 预加载应用启动页广告
     * 
     * 在应用启动时预先加载启动页广告，以便在启动页展示时能够快速显示。
     * 
     * @param activity 当前Activity
     * @param adListener 广告监听器
     */
    public void preloadSplashAd(Activity activity, AdListener adListener) {
        // 从配置中获取启动完成场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().launchCompleteInterstitial;
        // The same config key is read by loadSplashAd, so this preload and the later show target
        // the same ad position.
        if (!TextUtils.isEmpty(ad_pos_id)) {
          InterstitialAdManager.getPreloadInstance().preloadAd(activity,ad_pos_id);
          // The listener is attached after preloadAd is issued, on the same preload instance that
          // loadSplashAd later reuses.
          InterstitialAdManager.getPreloadInstance().setAdListener(adListener);
          Logger.i("|", "preloadOrShowAdWithSplashScene launch_complete_interstitial");
        } else {
          Logger.i("|", "preloadOrShowAdWithSplashScene launch_complete_interstitial is null");
        }
    }

    /**
     * 加载下载页面广告
     * 
     * 
     * @param activity 当前Activity
     * @return true表示广告加载成功，false表示加载失败
     */
    public boolean loadDownloadPageAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // false here means the permission gate stopped the load.
            return false;
        }
        // 从配置中获取下载页面场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().downloadPageInterstitial;
        // An unconfigured ID gives false. A configured one gives true once loadInterstitialAd has
        // been called, even if that helper then returned at its own canLoadAd gate.
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载下载页面场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "download_page_interstitial");
            logAdPosId(ad_pos_id);
            return true;
        } else {
            Logger.i("|", "loadOrShowAdWithDownloadPageScene " + "download_page_interstitial is null");
            return false;
        }
    }

    /**
     * 加载播放详情页激励广告
     * 
     * @param activity 当前Activity
     */
    public void loadPreRewardAd(Activity activity) {
        // Same permission gate as the other scene loaders.
        if (!checkAdRights()) {
            return;
        }
        String ad_pos_id = getConfig().getReward().preReward;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // Non-forced, so loadRewardAd applies canLoadAd first, and on close without a reward
            // it finishes the activity for this scene.
            loadRewardAdNoForce(activity, ad_pos_id, "preReward");
            Logger.d("|", "loadOrShowAdWithPlayDetailScene preReward");
        } else {
            Logger.i("|", "loadOrShowAdWithPlayDetailScene preReward is null");
        }
    }

    /**
     * Skips the permission gate and uses preloadAdOnly, which preloads the same preDownloadReward
     * ID that loadDownloadAd later shows.
     */
    public void loadDownloadRewardAd(Activity activity){
        String ad_pos_id = getConfig().getReward().preDownloadReward;
        preloadAdOnly(activity, ad_pos_id, "downloadReward");
    }

    /**
     * 加载下载激励广告
     * 
     * @param activity 当前Activity
     * @return true表示广告加载成功，false表示加载失败
     */
    public boolean loadDownloadAd(Activity activity) {
        // This loader does not call checkAdRights. Only the empty-ID check and canLoadAd stand
        // between it and the reward load.
        String ad_pos_id = getConfig().getReward().preDownloadReward;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 检查是否可以加载广告（频率控制）
            if (!canLoadAd("preDownloadReward", true)) {
                return false;
            }
            // The toast comes before the load request, so it appears even if the reward ad later
            // fails to load.
            ToastUtil.show("需看完广告才能下载哦");
            loadRewardAdNoForce(activity, ad_pos_id, "preDownloadReward");
            Logger.d("|", "loadOrShowAdWithDownloadScene preDownloadReward");
            logAdPosId(ad_pos_id);
            // true means a reward load was requested, not that the ad loaded or the reward was
            // granted.
            return true;
        } else {
            Logger.i("|", "loadOrShowAdWithDownloadScene " + "preDownloadReward is null");
            return false;
        }
    }

    /**
     * 加载首页激励广告
     * 
     * 
     * @param activity 当前Activity
     * @return true表示广告加载成功，false表示加载失败
     */
    public boolean loadHomeAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            return false;
        }
        // 从配置中获取首页场景的激励广告位ID
        String ad_pos_id = getConfig().getReward().indexReward;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载首页场景的激励广告
            loadRewardAdNoForce(activity, ad_pos_id, "indexReward");
            Logger.d("|", "loadOrShowAdWithHomeScene indexReward");
            logAdPosId(ad_pos_id);
            return true;
        } else {
            Logger.i("|", "loadOrShowAdWithHomeScene " + "indexReward is null");
            return false;
        }
    }

    /**
     * Home-tab interstitial that handleHomeChange uses. It returns the same way as
     * loadDownloadPageAd: false for the gate or an empty ID, true after the request.
     */
    public boolean loadHomeInterstitialAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            return false;
        }
        // 从配置中获取首页场景的插屏广告位ID
        String ad_pos_id = getConfig().getInterstitial().homeInterstitial;
        Logger.d("|", "loadOrShowAdWithHomeScene " + ad_pos_id);
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载首页场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "home_interstitial");
            Logger.i("|", "loadOrShowAdWithHomeScene " + "home_interstitial: " + ad_pos_id);
            logAdPosId(ad_pos_id);
            return true;
        } else {
            Logger.i("|", "loadOrShowAdWithHomeScene " + "home_interstitial is null");
            return false;
        }
    }

    /**
     * 加载积分中心激励广告
     * 
     * 跳过频率检查加载激励广告，并使用传入的监听器。
     * 
     * @param activity 当前Activity
     * @param adListener 广告监听器
     * @return true表示已发起加载，false表示广告位ID为空
     */
    public boolean loadPointsRewardAd(Activity activity,AdListener adListener) {
        // Has no permission gate, so the points-center reward depends only on the ID being
        // configured.
        String ad_pos_id = getConfig().getReward().pointsReward;
        Logger.d("|", "loadOrShowAdWithPointsCenterScene ad_pos_id：" + ad_pos_id);
        Logger.d("|", "loadOrShowAdWithPointsCenterScene real ad_pos_id：" + AdConfig.getCodeId(ad_pos_id));
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // force=true skips canLoadAd in loadRewardAd, so the load goes ahead whenever the ID
            // is non-empty.
            loadRewardAd(activity, ad_pos_id, "pointsReward", true);
            // Runs after loadRewardAd has installed its own listener, so the caller's adListener
            // replaces it. That listener, not loadRewardAd's, then receives the callbacks,
            // including onAdRewarded.
            RewardVideoAdManager.getInstance().setAdListener(adListener);
            Logger.d("|", "loadOrShowAdWithDownloadScene pointsReward");
            logAdPosId(ad_pos_id);
            return true;
        } else {
            Logger.i("|", "loadOrShowAdWithDownloadScene " + "pointsReward is null");
            return false;
        }
    }

    /**
     * 加载播放页插屏广告
     * 
     * @param activity 当前Activity
     */
    public void loadPlaybackPageAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Same gate as the other interstitial loaders.
            return;
        }
        // 从配置中获取播放详情页场景的插屏广告位ID
        String ad_pos_id = getConfig().getInterstitial().playbackPageInterstitial;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载播放详情页场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "playback_page_interstitial");
        } else {
            Logger.i("|", "loadOrShowAdWithPlayDetailScene " + "playback_page_interstitial is null");
        }
    }

    /**
     * 预加载播放暂停广告
     *
     * @param activity 当前Activity
     * @param isLandscape 是否横屏
     */
    public void loadPlayPauseAdPreload(Activity activity, boolean isLandscape) {
        // Landscape preloads on the main InterstitialAdManager instance, the one loadPlayPauseAd
        // shows from in landscape. Vertical preloads on the shared preload instance, which
        // loadInterstitialAd uses.
        if (isLandscape) {
            String ad_pos_id = getConfig().getInterstitial().playerPauseLandscapeInterstitial;
            preloadAdSceneWithMode(activity, ad_pos_id, "playPauseLandAd", true);
        } else{
            String ad_pos_id = getConfig().getInterstitial().playbackPauseVerticalInterstitial;
            preloadAdScene(activity, ad_pos_id, "playPauseVerticalAd");
        }
    }

    /**
     * 加载播放暂停广告
     * 
     * 当用户暂停播放时，展示播放暂停页的插屏广告。
     * 
     * @param activity 当前Activity
     */
    public void loadPlayPauseAd(Activity activity, boolean isLandscape) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            return;
        }
        try {
            // 声明广告位ID和广告场景变量
            String ad_pos_id = getConfig().getInterstitial().playbackPauseVerticalInterstitial;
            // Vertical is the default. Landscape overrides both the ID and the scene key, which
            // must match the interval keys set in loadAdShowIntervals.
            String sceneAdId = "playback_pause_vertical_interstitial";
            
            // 如果是横屏场景，使用横屏播放暂停页的广告位ID
            if (isLandscape) {
                ad_pos_id = getConfig().getInterstitial().playerPauseLandscapeInterstitial;
                sceneAdId = "player_pause_landscape_interstitial";
            }
            
            if (!TextUtils.isEmpty(ad_pos_id)) {
                // Keyed by the scene name, with showWarning false, so a refusal here is silent.
                if (!canLoadAd(sceneAdId, false)) {
                    return;
                }

                if (isLandscape) { // 横屏
                    // Landscape skips loadInterstitialAd and goes straight to the main instance.
                    // No idle flag is touched and no load error is handled here.
                    InterstitialAdManager.getInstance().loadAndShowAd(activity, ad_pos_id);
                    InterstitialAdManager.getInstance().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed(MediationBaseManager mMediationAdManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                            // The super call keeps AdListener's default close handling before the
                            // next landscape pause ad is preloaded on the main instance. That
                            // preload is ready for the next pause.
                            super.onAdClosed(mMediationAdManager, adsResourceEnum, isPlayAgain);
                            // 关闭后预加载下一次横屏暂停广告
                            AdManager.getInstance().loadPlayPauseAdPreload(activity, true);
                        }
                    });
                    // sceneAdId is always set by this point, so the show time is recorded on every
                    // landscape request.
                    if (!TextUtils.isEmpty(sceneAdId)) {
                        saveAdShowTime(sceneAdId);
                    }
                } else { // 竖屏
                    // 加载播放暂停场景的插屏广告
                    loadInterstitialAd(activity, ad_pos_id, sceneAdId);
                    logAdPosId(ad_pos_id);
                }

                Logger.d("|", "loadOrShowAdWithPlayPauseScene ");
            } else {
                Logger.i("|", "loadOrShowAdWithPlayPauseScene " + "play_pause_interstitial is null");
            }
        } catch (Exception e) {
            // Any runtime failure while choosing or requesting the pause ad is printed and
            // swallowed, so the caller never sees it.
            e.printStackTrace();
        }
    }

    public void loadPlayPausePageFeed(Activity activity, ViewGroup feedAdContainer, boolean isLandscape) {
        // The "playPausePage" label is what makes loadFeedAd pick the play-specific width and
        // height.
        loadFeedAd(activity, feedAdContainer, getConfig().getInfoFlow().playPausePage, "playPausePage");
    }

    /**
     * 加载首页信息流广告
     * 
     * 在首页信息流中展示广告。
     * 
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadHomeFeed(Activity activity, ViewGroup feedAdContainer) {
        DebugLog.log("|", "loadOrShowHomeFlowAd");
        // Any other label falls into loadFeedAd's default branch: full screen width and the
        // standard feed height.
        loadFeedAd(activity, feedAdContainer, getConfig().getInfoFlow().homePage, "homePage");
    }

    /**
     * 加载播放页信息流广告
     *
     * 在播放页信息流中展示广告。
     *
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadPlayPageFeed(Activity activity, ViewGroup feedAdContainer) {
        DebugLog.log("|", getConfig().getInfoFlow().toString());
        // Logs the whole info-flow config before the request, which helps when the play-page ID is
        // empty.
        loadFeedAd(activity, feedAdContainer, getConfig().getInfoFlow().playPage, "playPage");
    }
    
    /**
     * 加载横幅信息流广告
     *
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadBannerFeed(Activity activity, ViewGroup feedAdContainer) {
        DebugLog.log("|", getConfig().getInfoFlow().toString());
        // Same ID that preloadAppScenes preloads, but this call goes through loadFeedAd with a
        // fresh manager and the given container.
        loadFeedAd(activity, feedAdContainer, getConfig().getInfoFlow().bannerId, "bannerPage");
    }

    /**
     * 加载信息流广告（内部方法）
     *
     * 根据场景加载信息流广告，并添加到容器视图中。
     *
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     * @param ad_pos_id 广告位ID
     * @param sceneAdId 广告场景标识
     */
    private void loadFeedAd(Activity activity, ViewGroup feedAdContainer, String ad_pos_id, String sceneAdId) {
        Logger.i("|", "doLoadFeedAdTwo "+ sceneAdId + " ad_pos_id:" + ad_pos_id);
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // Starts at 0 and is always replaced in one of the three branches below.
            int mExpressViewHeight = 0;
            int mExpressViewWidth = AdLayoutHelper.getScreenWidth();

            if (sceneAdId.equals("playPausePage")) {
                // For play-pause the last assignment wins: height ends as
                // ad_feed_container_play_height, and width is ad_feed_container_play_width instead
                // of screen width.
                mExpressViewHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
                mExpressViewWidth =  (int) activity.getResources().getDimension(R.dimen.ad_feed_container_play_width);
                mExpressViewHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_play_height);
            } else if(sceneAdId.equals("bannerPage")) {
                // The banner keeps screen width and only takes the shorter banner height.
                mExpressViewHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_banner_height);
            } else {
                mExpressViewHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
            }

            Logger.i("|", "doLoadFeedAdTwo height:" + mExpressViewHeight + " width:" + mExpressViewWidth);

            // Unlike the interstitial and reward paths, this gate is keyed by the ad position ID,
            // not the scene name. Interval and last-show entries for feeds would therefore need
            // ID-based keys.
            if (!canLoadAd(ad_pos_id, true)) {
                return;
            }

            // One fresh manager per request gets both the load and the listener.
            FeedAdManager feedAdManager = FeedAdManager.createInstance();
            // The listener is attached after loadAndShowAd is called on this new manager, so
            // callbacks that fire before setAdListener would not reach it.
            feedAdManager.loadAndShowAd(activity, feedAdContainer, mExpressViewWidth, mExpressViewHeight, ad_pos_id);
            // Every callback only writes a debug line. Feed results never change interstitialIdle,
            // rewardAdIdle or any reward flag.
            feedAdManager.setAdListener(new AdListener() {
                @Override
                public void onAdLoadSuccess(String codeId, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdLoadSuccess");
                }

                @Override
                public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdLoadError");
                }

                @Override
                public void onAdRenderSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdRenderSuccess");
                }

                @Override
                public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdClosed");
                }

                @Override
                public void onAdPlayStart(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayStart");
                }

                @Override
                public void onAdPlayError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayError");
                }

                @Override
                public void onAdShowSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdShowSuccess");
                }

                @Override
                public void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdRewarded");
                }

                @Override
                public void onAdClicked(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdClicked");
                }

                @Override
                public void onAdPlayEnd(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayEnd");
                }

            });
            // Logged once the request is issued, not when the ad renders.
            Logger.d("|", "loadOrShowAd " + sceneAdId);
        } else {
            Logger.i("|", "loadOrShowAd " + sceneAdId + " is null");
        }
    }

    /**
     * Simpler feed path: always screen width and the standard feed height, on the shared
     * FeedAdManager singleton rather than a new instance.
     */
    private void loadFeedAdSimple(Activity activity, ViewGroup feedAdContainer, String ad_pos_id, String sceneAdId) {
        if (!TextUtils.isEmpty(ad_pos_id)) {
            int mExpressViewWidth = AdLayoutHelper.getScreenWidth();
            int mExpressViewHeight = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);

            // Gated by ad position ID, as in loadFeedAd.
            if (!canLoadAd(ad_pos_id, true)) {
                return;
            }

            // All pages that use this path share one FeedAdManager, so each call replaces the
            // listener set by the previous one.
            FeedAdManager.getInstance().loadAndShowAd(activity, feedAdContainer, mExpressViewWidth, mExpressViewHeight, ad_pos_id);
            FeedAdManager.getInstance().setAdListener(new AdListener() {
                @Override
                public void onAdLoadSuccess(String codeId, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdLoadSuccess");
                }

                @Override
                public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdLoadError");
                }

                @Override
                public void onAdRenderSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum) {
                    DebugLog.log("|", "信息流展示=onAdRenderSuccess");
                }

                @Override
                public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdClosed");
                }

                @Override
                public void onAdPlayStart(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayStart");
                }

                @Override
                public void onAdPlayError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayError");
                }

                @Override
                public void onAdShowSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdShowSuccess");
                }

                @Override
                public void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdRewarded");
                }

                @Override
                public void onAdClicked(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdClicked");
                }

                @Override
                public void onAdPlayEnd(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    DebugLog.log("|", "信息流展示=onAdPlayEnd");
                }
            });
            Logger.d("|", "loadOrShowAd " + sceneAdId);
        } else {
            Logger.i("|", "loadOrShowAd " + sceneAdId + " is null");
        }
    }

    /**
     * 加载排行榜页面广告
     * 
     * 在排行榜页面展示广告。
     * 
     * @param activity 当前Activity
     */
    public void loadRankingsAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Returns when the permission gate is false.
            return;
        }
        // 从配置中获取排行榜页面场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().rankingsInterstitial;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载排行榜页面场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "rankings_interstitial");
            // Also reached from handleHomeChange when the current tab is "rankPage".
            logAdPosId(ad_pos_id);
        } else {
            Logger.i("|", "loadOrShowAdWithRankScene rankings_interstitial is null");
        }
    }

    /**
     * 加载我的页面广告
     * 
     * 在"我的"页面展示广告。
     * 
     * @param activity 当前Activity
     */
    public void loadMyPageAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Returns when the permission gate is false.
            return;
        }
        // 从配置中获取"我的"页面场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().myPageInterstitial;
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载"我的"页面场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "my_page_interstitial");
            // Also reached from handleHomeChange for the "minePage" tab.
            logAdPosId(ad_pos_id);
        } else {
            Logger.i("|", "loadOrShowAdWithMeScene my_page_interstitial is null");
        }
    }

    /**
     * 加载下载页面信息流广告
     * 
     * 在下载列表页面展示信息流广告。
     * 
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadDownloadPageFeed(Activity activity, ViewGroup feedAdContainer) {
        // Uses loadFeedAdSimple, so this page shares the FeedAdManager singleton and its listener
        // slot with the search, history and search-result feeds.
        loadFeedAdSimple(activity, feedAdContainer, getConfig().getInfoFlow().downloadPage, "downloadPage");
    }

    /**
     * 加载搜索结果页面信息流广告
     * 
     * 在搜索结果页面展示信息流广告。
     * 
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadSearchResultFeed(Activity activity, ViewGroup feedAdContainer) {
        // Same simple path and fixed size as the download page feed.
        loadFeedAdSimple(activity, feedAdContainer, getConfig().getInfoFlow().searchResultPage, "searchResultPage");
    }

    /**
     * 加载历史记录信息流广告
     * 
     * 在历史记录页面展示信息流广告。
     * 
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadHistoryFeed(Activity activity, ViewGroup feedAdContainer) {
        // Same simple path and fixed size as the download page feed.
        loadFeedAdSimple(activity, feedAdContainer, getConfig().getInfoFlow().historyPage, "historyPage");
    }

    /**
     * 加载搜索信息流广告
     * 
     * 在搜索页面展示信息流广告。
     * 
     * @param activity 当前Activity
     * @param feedAdContainer 广告容器视图
     */
    public void loadSearchFeed(Activity activity, ViewGroup feedAdContainer) {
        // Same simple path and fixed size as the download page feed.
        loadFeedAdSimple(activity, feedAdContainer, getConfig().getInfoFlow().searchPage, "searchPage");
    }

    /**
     * 加载搜索页面广告
     * 
     * 在搜索相关页面展示广告。
     * 
     * @param activity 当前Activity
     */
    public void loadSearchAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Returns when the permission gate is false.
            return;
        }
        // 从配置中获取搜索页面场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().searchPageInterstitial;
        // Scene key "search_page_interstitial" matches the interval key set in
        // loadAdShowIntervals.
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载搜索页面场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "search_page_interstitial");
            logAdPosId(ad_pos_id);
        } else {
            // The log text names another scene, but this branch only runs when the search page ID
            // is empty.
            Logger.i("|", "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
        }
    }

    /**
     * 加载插屏广告
     * 
     * 加载并展示插屏广告，包括频率检查和展示时间记录。
     * 
     * @param activity 当前Activity
     * @param ad_pos_id 广告位ID
     * @param adScene 广告场景标识
     */
    private void loadInterstitialAd(Activity activity, String ad_pos_id, String adScene) {
        // 检查是否可以加载广告（频率控制）
        if (!canLoadAd(adScene, false)) {
            // A refused scene leaves interstitialIdle unchanged and records no show time.
            return;
        }

        // Cleared before the request and set true again only by the listener's close or load-error
        // callback. A shown ad keeps it false until it is closed.
        interstitialIdle = false;
        // 设置插屏广告监听器
        InterstitialAdManager.getPreloadInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(String codeId, AdsResourceEnum adsResourceEnum) { }

            @Override
            public void onAdRenderSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum) { }

            @Override
            public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                interstitialIdle = true;
            }

            @Override
            public void onAdPlayStart(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }

            @Override
            public void onAdPlayError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }

            @Override
            public void onAdShowSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }

            @Override
            public void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }

            @Override
            public void onAdClicked(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }

            @Override
            public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
                interstitialIdle = true;
            }

            @Override
            public void onAdPlayEnd(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) { }
        });

        // 加载并展示插屏广告
        InterstitialAdManager.getPreloadInstance().loadAndShowAd(activity, ad_pos_id);

        // Logs the scene name, not the position ID.
        Logger.d("|", "loadAndShowIntersititialAd " + adScene);
        // Stamps the scene at request time. If the ad then fails to load, the scene still counts
        // as shown for later frequency checks.
        if (!TextUtils.isEmpty(adScene)) {
            saveAdShowTime(adScene);
        }
    }

    /**
     * 加载历史记录页面插屏广告
     * 
     * @param activity 当前Activity
     */
    public void loadHistoryAd(Activity activity) {
        // Returns when the permission gate is false.
        if (!checkAdRights()) {
            return ;
        }
        // 从配置中获取历史记录场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().historyPageInterstitial;
        // Uses the history interstitial ID, not the history feed ID that loadHistoryFeed reads.
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载历史记录场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "history_page_interstitial");
            logAdPosId(ad_pos_id);
        } else {
            Logger.i("|", "loadOrShowAdWithHistoryScene " + "history_page_interstitial is null");
        }
    }

    /**
     * 加载房间页广告
     * 
     * 在房间页展示广告。
     * 
     * @param activity 当前Activity
     */
    public void loadRoomAd(Activity activity) {
        // 检查用户是否有广告权限
        if (!checkAdRights()) {
            // Returns when the permission gate is false.
            return;
        }
        // 从配置中获取房间页场景的广告位ID
        String ad_pos_id = getConfig().getInterstitial().roomInterstitial;
        // loadAdShowIntervals stores no "room_interstitial" interval, so getAdShowInterval would
        // return 0 for this scene.
        if (!TextUtils.isEmpty(ad_pos_id)) {
            // 加载房间页场景的插屏广告
            loadInterstitialAd(activity, ad_pos_id, "room_interstitial");
            logAdPosId(ad_pos_id);
        } else {
            Logger.i("|", "loadOrShowAdWithRoomScene room_interstitial is null");
        }
    }

    /**
     * 加载并展示启动插屏广告
     *
     * 未初始化、无广告权限或广告位ID为空时，直接回调监听器的加载失败。
     *
     * @param activity 当前Activity
     * @param adListener 广告监听器
     */
    public void loadSplashAd(Activity activity, AdListener adListener) {
        // Before init has passed its appId check, the listener gets a load error with a null
        // error, an empty code ID and a null resource. Callers can then move on without waiting.
        if (!initialized) {
            if (adListener != null) {
                adListener.onAdLoadError(null, "", null);
            }
            return;
        }
        // Reports the permission gate as a load error, in the same way as the uninitialized case.
        if (!checkAdRights()) {
            if (adListener != null) {
                adListener.onAdLoadError(null, "", null);
            }
            return;
        }
        // Same config key as preloadSplashAd, so a preload done earlier on the preload instance
        // can be shown here.
        String splashId = getConfig().getInterstitial().launchCompleteInterstitial;
        if (TextUtils.isEmpty(splashId)) {
            Logger.i("|", "loadOrShowSplashInterstitialScreen splashId is null");
            if (adListener != null) {
                adListener.onAdLoadError(null, "", null);
            }
        } else {
            Logger.i("|", "loadOrShowSplashInterstitialScreen splashId： " + splashId);
            // Show and listener use the preload instance that loadInterstitialAd also installs
            // listeners on. Setting the listener after the request means only callbacks that
            // arrive later reach adListener.
            InterstitialAdManager.getPreloadInstance().loadAndShowAd(activity, splashId);
            InterstitialAdManager.getPreloadInstance().setAdListener(adListener);
        }
    }

    /**
     * 清除插屏广告管理器上的监听器
     */
    public void clearSplashListener() {
        // Detaches whatever listener currently sits on the preload instance, which may be one
        // installed by loadInterstitialAd or preloadSplashAd and not only the splash one.
        InterstitialAdManager.getPreloadInstance().setAdListener(null);
    }

    /**
     * 处理首页切换逻辑
     * 
     * 控制首页广告的展示频率，根据首页切换次数决定是否展示广告。
     * 
     * @param activity 当前Activity
     * @param currentPage 当前切换到的页面标识
     */
    public void handleHomeChange(Activity activity, String currentPage) {
        // The countdown is shared across all three tabs, so switches between any of them count
        // together.
        DebugLog.log("|", "homeChangeCount=" + homePageAdSwitchCount);
        // 计数不大于1时才展示广告
        if (homePageAdSwitchCount <= 1) {
            // 根据页面标识加载不同的广告
            if (TextUtils.equals(currentPage, "homePage")) {
                // An ad is requested only while the countdown is 1 or less. Example with
                // homeSwitchTimes=3: the count goes 3→2 (no ad), 2→1 (no ad), then at 1 an ad is
                // requested and the count drops to 0 and resets to 3, so one in three switches
                // shows an ad.
                loadHomeInterstitialAd(activity);
            } else if (TextUtils.equals(currentPage, "rankPage")) {
                loadRankingsAd(activity);
            } else if (TextUtils.equals(currentPage, "minePage")) {
                loadMyPageAd(activity);
            }
        }
        // Decrements on every call, whether or not a tab matched or an ad was requested.
        homePageAdSwitchCount--;
        // 如果计数为0或负数，重置为配置的初始值
        if (homePageAdSwitchCount <= 0) {
            // Reloads from the config. With homeSwitchTimes 0 or negative, the count stays at or
            // below 0, so every switch takes the ad branch.
            homePageAdSwitchCount = getConfig().getInterstitial().homeSwitchTimes;
        }
    }

    // 激励广告是否已发放奖励
    boolean rewardReceived = false;

    /**
     * 加载激励广告
     * 
     * 根据场景加载激励视频广告，并处理展示后的奖励逻辑。
     * 
     * @param activity 当前Activity
     * @param ad_pos_id 广告位ID
     * @param adScene 广告场景标识
     * @param force 为true时跳过频率检查
     */
    private void loadRewardAd(final Activity activity, String ad_pos_id, final String adScene, final boolean force) {
        // The forced path used by loadPointsRewardAd skips the gate. Otherwise only
        // "preDownloadReward" asks canLoadAd to show a warning.
        if (!force && !canLoadAd(adScene, TextUtils.equals(adScene, "preDownloadReward"))) {
            return;
        }
        // Per-load flags are reset before the listener is installed, so a reward from an earlier
        // ad cannot count for this one.
        rewardReceived = false;
        rewardAdIdle = false;

        if (TextUtils.equals(adScene, "preReward")) {
            preRewardReceived = false;
        }

        if (TextUtils.equals(adScene, "preDownloadReward")) {
            preDownloadRewardReceived = false;
        }

        // 设置激励广告状态监听器
        RewardVideoAdManager.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(String codeId, AdsResourceEnum adsResourceEnum) {
                DebugLog.log("|", "激励广告 onAdLoadSuccess");
            }

            @Override
            public void onAdRenderSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum) {
                DebugLog.log("|", "激励广告 onAdRenderSuccess");
            }

            @Override
            public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                // 广告关闭时的处理逻辑
                DebugLog.log("|", "激励广告 onAdClosed isReceiveReward=" + rewardReceived);

                // Marked idle on close, before the reward check, so the idle flag is restored
                // whether or not the user earned the reward.
                rewardAdIdle = true;

                // rewardReceived is set by onAdRewarded. When it arrives before close, none of the
                // skip handling below runs.
                if (rewardReceived) {
                    return;
                }
                // 未领取奖励时按场景处理

                if (TextUtils.equals(adScene, "indexReward")) {
                    // Home scene: a skipped reward only notifies RewardSkipHandler and leaves the
                    // activity open.
                    RewardSkipHandler.onHomeRewardSkipped();
                } else if (TextUtils.equals(adScene, "preReward")) {
                    // Play-detail scene: the activity is finished first, then handed to
                    // RewardSkipHandler. The handler receives an activity that is already
                    // finishing.
                    activity.finish();
                    RewardSkipHandler.onPlayRewardSkipped(activity);
                }
            }

            @Override
            public void onAdPlayStart(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                DebugLog.log("|", "激励广告 onAdPlayStart");
            }

            @Override
            public void onAdPlayError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                DebugLog.log("|", "激励广告 onAdPlayError");
            }

            @Override
            public void onAdShowSuccess(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                DebugLog.log("|", "激励广告 onAdShowSuccess");
            }

            @Override
            public void onAdRewarded(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                // 奖励发放成功，标记已领取奖励
                rewardReceived = true;
                // Scene-specific flags are set alongside the general one. Other scenes, such as
                // pointsReward, set only rewardReceived.
                if (TextUtils.equals(adScene, "preReward")) {
                    preRewardReceived = true;
                }
                if (TextUtils.equals(adScene, "preDownloadReward")) {
                    preDownloadRewardReceived = true;
                }
            }

            @Override
            public void onAdClicked(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                DebugLog.log("|", "激励广告 onAdClicked");
            }

            @Override
            public void onAdLoadError(CSJAdError adError, String codeId, AdsResourceEnum adsResourceEnum) {
                // 广告加载失败时的处理
                rewardAdIdle = true;
                // A load failure only restores the idle flag. No skip handling runs and no
                // activity is finished.
                DebugLog.log("|", "激励广告 onAdLoadError");
            }

            @Override
            public void onAdPlayEnd(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                DebugLog.log("|", "激励广告 onAdPlayEnd");
            }
        });
        // Started after the listener is installed, so early callbacks from this load reach it.
        RewardVideoAdManager.getInstance().loadAndShowAd(activity, ad_pos_id);

        // As with interstitials, the time is stamped when the request is made, whether the video
        // plays or not.
        if (!TextUtils.isEmpty(adScene)) {
            saveAdShowTime(adScene);
        }
    }

    /**
     * 加载激励广告（检查频率）
     * 
     * @param activity 当前Activity
     * @param ad_pos_id 广告位ID
     * @param adScene 广告场景标识
     */
    private void loadRewardAdNoForce(final Activity activity, String ad_pos_id, final String adScene) {
        // Always non-forced, so each caller passes through canLoadAd.
        loadRewardAd(activity, ad_pos_id, adScene, false);
    }

    /**
     * 检查广告位ID有效性
     *
     * 检查是否配置了横幅广告位ID。
     *
     * @return true表示已配置横幅广告位ID
     */
    public boolean hasBannerAdId() {
        // Checks only that a banner ID is configured. It does not check permission or whether a
        // banner was loaded.
        return !TextUtils.isEmpty(getConfig().getInfoFlow().bannerId);
    }

    /**
     * 获取广告配置对象
     * 
     * 如果配置未加载，则加载配置，并重置首页切换计数。
     * 
     * @return 广告配置对象
     */
    public RemoteAdConfig getConfig() {
        // Lazy load. init sets config to null first, so each init reloads the remote config.
        if (config == null) {
            // 加载远程广告配置文件
            config = RemoteAdConfig.loadConfig();
            // Loading the config also resets the home-tab countdown, so any reload discards
            // progress made through handleHomeChange.
            homePageAdSwitchCount = config.getInterstitial().homeSwitchTimes;
        }
        return config;
    }

    /**
     * Converts a seconds string to milliseconds. Example: " 15 " is trimmed to "15" and gives
     * 15000. "abc" hits the catch and gives 0, and null or empty skips parsing and gives 0.
     */
    private long parseIntervalMillis(String interval) {
        if (!TextUtils.isEmpty(interval)) {
            String trimmed = interval.trim();
            try {
                // The multiplication is plain long arithmetic, so values above Long.MAX_VALUE/1000
                // wrap without an error. Negative numbers parse and give negative intervals.
                return 1000L * Long.parseLong(trimmed);
            } catch (NumberFormatException e) {
                Logger.i("|", "getIntervalTime:" + e.getMessage());
            }
        }

        return 0;
    }

    /**
     * Returns the live map as a raw HashMap, so callers can read and change the stored intervals
     * directly. The null check recreates it if the field was cleared.
     */
    public HashMap getShowIntervals() {
        if (adSceneShowIntervalMap == null) {
            adSceneShowIntervalMap = new HashMap<>();
        }
        return adSceneShowIntervalMap;
    }

    /**
     * Live map of last-show timestamps, returned raw in the same way as getShowIntervals.
     */
    public HashMap getLastShowTimes() {
        if (adSceneShowLastMap == null) {
            adSceneShowLastMap = new HashMap<>();
        }
        return adSceneShowLastMap;
    }

    /**
     * 检查是否禁用广告
     *
     * @return 当前始终返回false
     */
    private boolean isAdDisabled() {
        // Controls whether logAdPosId writes anything. With false here, nothing is logged.
        return false;
    }

    /**
     * 记录广告位ID日志
     *
     * 如果禁用广告，记录广告位ID到日志中。
     *
     * @param ad_pos_id 广告位ID
     */
    private void logAdPosId(String ad_pos_id) {
        // Logs at warn level only when isAdDisabled returns true. Otherwise the call has no
        // effect.
        if (isAdDisabled())
            Logger.w("|", "ad_pos_id = " + ad_pos_id);
    }

}
