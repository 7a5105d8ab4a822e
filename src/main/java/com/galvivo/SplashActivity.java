/*
 * Shows the launch screen while the network client, the global config and a secondary key are
 * prepared in parallel, then picks between a startup image and a splash ad before opening
 * MainTabActivity. Control enters at initSplash. It waits for a server URL when none is known, and
 * it sends the user to ServerErrorActivity when the network or every URL fails. Once the config
 * arrives, whether fetched, cached or polled, initWhenConfigExists runs once to start the ad SDK
 * and schedule an ad check on mainHandler. That check loads the splash ad on a ThreadExecutor
 * thread under a 10 second timeout. The threads share loadLatch, the flags and mainHandler, and a
 * background waiter enters the main tab when the latch empties.
 */
package com.galvivo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aucuvo.wpw.R;
import com.base.model.proto.ApiResultProto;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.adv.views.StartUpImageConfig;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.engineer.AppEnvironment;
import com.galvivo.engineer.DebugLog;
import com.galvivo.module.personal.ServerErrorActivity;
import com.galvivo.request.utils.AdConfigApplier;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.request.utils.StartupDataLoader;
import com.galvivo.views.widgets.ToastUtil;
import com.galvivo.views.widgets.effect_text.EffectTextView;
import com.huijin.ads.enity.AdsResourceEnum;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import ad.remote.AdManager;
import ad.remote.RemoteAdConfig;

import global.config.ConfigCallback;
import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;

import config.ConfigRepository;

import logging.Logger;

import net.ResponseCallback;

import security.KeyManager;

import api.RoomApi;

import app.ad.AppContext;
import appcore.DownloadHandler;

import statusbar.StatusBarHelper;

import json.JsonUtil;

import adcallback.AdListener;
import adcallback.AdSdkInitCallback;

import thirdsdk.SdkDebugSwitch;
import thirdsdk.SdkSession;

import threads.ThreadExecutor;

import app.url.UrlManager;

import netutil.NetworkUtils;

import events.DownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Splash screen that runs startup work in parallel and opens the main tab once the shared latch
 * reaches zero. The latch is made with a count of 2, but many paths count it down (config retries
 * exhausted, ad SDK init or config failure, ad load error, timeout, ad close, play error,
 * countdown finish, skip, secondary key success). Any two of them are enough to release
 * awaitAllTasks, so adding a new countDown call changes when the app leaves this screen. Without
 * the secondary key the app does not leave; a key that comes after the latch was emptied enters
 * the main tab itself.
 */
public class SplashActivity extends BaseSplashActivity {
    /**
     * Seconds shown on the skip badge. onTick decrements this field itself, so it holds the
     * remaining count, and a second countdown would start from what is left rather than from 5.
     */
    int skipSeconds = 5;
    /**
     * Weak handle on this activity. The asynchronous ad, SDK and latch callbacks check it before
     * touching the screen, and onDestroy clears it.
     */
    WeakReference<Activity> activityRef;
    CountDownTimer countDownTimer;
    private SplashViews splashViews;
    // 状态栏
    private StatusBarHelper statusBar;
    /**
     * skipRequested marks an early ad error that switched to the startup image. configInitialized
     * and splashAdLoaded let initWhenConfigExists and loadAndShowAd act at most once.
     * mainTabStarted stops MainTabActivity from starting twice when both the waiter and onAdClosed
     * reach enterMainTab.
     */
    private boolean skipRequested, configInitialized, splashAdLoaded, mainTabStarted;
    /**
     * Set when the splash ad load begins, so onAdLoadError can measure how long the load took.
     */
    private long startTimeMillis;
    private CountDownLatch loadLatch;
    private Runnable timeoutRunnable;
    /**
     * Number of secondary key retries already made; at most one retry happens.
     */
    private int keyRequestRetries;
    /**
     * Set after the first ad check message is handled, so any later ad check message, such as the
     * immediate one sent on preload success, does nothing.
     */
    private boolean splashChecked = false;
    /**
     * The two message codes mainHandler handles: config polling, and the one-time startup image
     * and ad check.
     */
    private final int configRetryMessage = 1000;
    private final int adCheckMessage = 1001;
    /**
     * Poll counter. Starting at 1 with a limit of 12, checkConfigReady posts a poll at counts 1
     * through 11. When the handler raises the count to 12, checkConfigReady falls through to
     * initWhenConfigExists, about 11 seconds after the first failure.
     */
    private int configRetryCount = 1;
    private int configRetryLimit = 12;

    /**
     * Runs on a ThreadExecutor thread because await blocks until the latch reaches zero. The UI work
     * is posted back with runOnUiThread. If the thread is interrupted, nothing happens and the
     * screen stays.
     */
    private void awaitAllTasks() {
        try {
            Log.e("SplashActivity", "等待所有任务完成");
            loadLatch.await();
            Log.e("SplashActivity", "所有任务完成");
            // Only the reference is dropped; the timer is not cancelled. A later onFinish counts
            // down a latch that is already at zero, which CountDownLatch ignores.
            if (countDownTimer != null) {
                countDownTimer = null;
            }
            runOnUiThread(() -> {
                preloadScenesAndEnterMainTab();
            });
        } catch (InterruptedException e) {

        }
    }

    private void onAdLoadTimeout() {
        Log.e("SplashActivity", "广告加载超时 ... ");
        // loadAndShowAd posts this 10 seconds ahead, and onAdLoadSuccess or enterMainTab removes
        // it. So it counts down only when the ad neither loaded nor was left within that time.
        if (loadLatch != null) {
            loadLatch.countDown();
        }
    }

    /**
     * Runs on a ThreadExecutor thread queued by loadAndShowAd. The start time taken first is what
     * onAdLoadError compares with its one second window.
     */
    private void loadSplashAd() {
        this.startTimeMillis = System.currentTimeMillis();
        if (activityRef != null && activityRef.get() != null) {
            AdManager.getInstance().loadSplashAd(activityRef.get(), new AdListener() {
                private void showStartUpImageFallback() {
                    // Called on the UI thread. It marks the ad as failed on the image view;
                    // because skipRequested is set, that view's onSplashFinished then counts the
                    // latch down.
                    splashViews.adView.setAdLoadFailed(true);
                }

                @Override
                public void onAdLoadSuccess(String codeId, @Nullable AdsResourceEnum adsResourceEnum) {
                    super.onAdLoadSuccess(codeId, adsResourceEnum);
                    Log.e("SplashActivity", "onAdLoadSuccess");
                    // A loaded ad stops the 10 second timeout from counting down. Leaving the
                    // screen then depends on the show, close, play error and countdown callbacks.
                    cancelTimeout();
                }

                @Override
                public void onAdLoadError(@Nullable CSJAdError adError, @Nullable String codeId, @Nullable AdsResourceEnum adsResourceEnum) {
                    Log.e("SplashActivity", "onAdLoadError");
                    // The fallback image is used only for errors within the first second; later
                    // errors release the latch instead.
                    long elapsedMillis = System.currentTimeMillis() - startTimeMillis;
                    if (hasStartUpImage() && elapsedMillis < 1000) {
                        // Example: an error after 400 ms with a startup image takes this fallback,
                        // while an error after 1500 ms counts down below. skipRequested lets
                        // onSplashFinished count down even though a splash ad is configured.
                        skipRequested = true;
                        runOnUiThread(() -> {
                            showStartUpImageFallback();
                        });
                    } else if (loadLatch != null) {
                        Log.e("SplashActivity", "count down -- onAdLoadError");
                        loadLatch.countDown();
                    }
                }

                @Override
                public void onAdClosed(MediationBaseManager mediationBaseManager, @Nullable AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    Log.e("SplashActivity", "onAdClosed");
                    if (loadLatch != null) {
                        Log.e("SplashActivity", "count down -- onAdClosed");
                        loadLatch.countDown();
                        // When this close empties the latch, it enters the main tab at once
                        // instead of waiting for the background waiter. mainTabStarted then turns
                        // the waiter's later call into a no-op.
                        if (loadLatch.getCount() <= 0) {
                            enterMainTab();
                        }
                    }

                }

                @Override
                public void onAdPlayError(@Nullable CSJAdError adError, @Nullable String codeId, @Nullable AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    if (loadLatch != null) {
                        Log.e("SplashActivity", "count down -- onAdPlayError");
                        loadLatch.countDown();
                    }
                }

                @Override
                public void onAdShowSuccess(MediationBaseManager mediationBaseManager, @Nullable AdsResourceEnum adsResourceEnum, boolean isPlayAgain) {
                    super.onAdShowSuccess(mediationBaseManager, adsResourceEnum, isPlayAgain);
                    Log.e("SplashActivity", "onAdShowSuccess");
                    // The skip countdown started here is what releases the latch while an ad is on
                    // screen: its onFinish counts down after skipSeconds.
                    startSkipCountdown();

                }
            });
        } else if (loadLatch != null){
            // The activity was gone by the time the loader thread ran, so the latch counts down as
            // for a load error.
            Log.e("SplashActivity", "count down -- onAdLoadError");
            loadLatch.countDown();
        }

    }

    /**
     * Called on the UI thread after the latch is released. activityRef is cleared in onDestroy, so
     * a splash left before that enters nothing.
     */
    private void preloadScenesAndEnterMainTab() {
        if (activityRef.get() == null) return;
        AdManager.getInstance().preloadAppScenes(activityRef.get());
        enterMainTab();
    }

    private boolean setupSplashEvents() {
        // Without a startup image no listener is set and false is returned, which the ad check
        // treats as one missing source.
        if (!hasStartUpImage()) return false;
        splashViews.adView.setOnSplashEventListener(new AdvSplashView.OnSplashEventListener() {
            @Override
            public void onSplashFinished() {
                // When a splash ad is configured, the end of the image releases the latch only
                // after an early ad error set skipRequested; otherwise the ad callbacks release
                // it.
                if (!hasSplashAd() || skipRequested) {
                    PageStatsReporter.instance.report("跳过进入");
                    if (loadLatch != null) {
                        Log.e("SplashActivity", "count down -- 跳过");
                        loadLatch.countDown();
                    }
                }
            }
        });
        splashViews.adView.showImages(hasSplashAd());
        return true;
    }

    private boolean loadAndShowAd() {
        // With no configured launch ad there is no load and no timeout, and the caller relies on
        // the startup image or counts down itself.
        if (!hasSplashAd()) {
            Log.e("SplashActivity", "hasSplashAd: " + hasSplashAd());
            return false;
        }

        if (splashAdLoaded) {
            Log.e("SplashActivity", "loadAndShowAdIfNeed no need to load with isSplashAdLoaded = true");
            return false;
        }

        // The timeout is posted before the load is queued, so it already exists when
        // onAdLoadSuccess tries to cancel it.
        if (mainHandler != null) {
            timeoutRunnable = () -> onAdLoadTimeout();
            mainHandler.postDelayed(timeoutRunnable, 10000L);
        }
        ThreadExecutor.getInstance().execute(() -> loadSplashAd());
        // Set on the calling thread right after queueing, so a second call returns false even
        // while the load is still running.
        splashAdLoaded = true;

        return true;
    }

    private void requestSecondaryKey() {
        RoomApi.getInstance().fetchSecondaryKey(new ResponseCallback<ApiResultProto.ApiResult>() {
            @Override
            public boolean onError(Throwable throwable) {
                // The first failure fetches again with this same callback and raises the counter
                // to 1; a second failure only shows a toast and does not touch the latch.
                if (keyRequestRetries < 1) {
                    keyRequestRetries++;
                    Log.e("SplashActivity", "二级公钥请求失败，进行第" + keyRequestRetries + "次重试");
                    RoomApi.getInstance().fetchSecondaryKey(this);
                    return true;
                } else {
                    Log.e("SplashActivity", "二级公钥请求重试失败，给与提示");
                    Toast.makeText(getApplicationContext(), "初始化失败，请退出重试！", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            @Override
            public void onSuccess(ApiResultProto.ApiResult result) {
                Log.e("SplashActivity", "二级公钥请求成功");
                if (loadLatch != null) {
                    // The ad side may have emptied the latch before the key came: the waiter has
                    // then tried without a key, so the key's arrival enters the main tab.
                    if (loadLatch.getCount() == 0) {
                        enterMainTab();
                    }
                    loadLatch.countDown();
                }
            }
        });
    }

    private void checkConfigReady() {
        // 缓存未有数据则轮询重试获取
        if (GlobalConfigManager.getInstance().isConfigEmpty() && configRetryCount < configRetryLimit) {
            if (mainHandler != null) {
                // Each poll is a configRetryMessage one second later; handleMessage raises the
                // counter and calls back here. Once mainHandler is null, polling stops.
                mainHandler.sendEmptyMessageDelayed(configRetryMessage, 1000);
            }
            return;
        }

        // Reached when the config is present or the poll limit is hit; in the second case
        // initialization runs on an empty config.
        initWhenConfigExists();
    }

    private void awaitLatchInBackground() {
        if (loadLatch != null) {
            // The waiter runs on a pool thread so that await never blocks the UI thread.
            ThreadExecutor.getInstance().execute(() -> awaitAllTasks());
        }
    }

    /**
     * Must run on the UI thread. It stops every pending message and the ad timeout, then drops
     * mainHandler. Every later "mainHandler != null" check then becomes a no-op, so no retry or ad
     * check can fire after leaving. The main tab is started once, and never from a splash that is
     * gone.
     */
    private void enterMainTab() {
        if (mainTabStarted || activityRef.get() == null) return;

        // Both message types and the timeout are removed before the handler is nulled. After that,
        // cancelTimeout can no longer reach the handler.
        if (mainHandler != null) {
            mainHandler.removeMessages(configRetryMessage);
            mainHandler.removeMessages(adCheckMessage);
            cancelTimeout();
        }

        if (mainHandler != null) {
            mainHandler = null;
        }
        // Without the secondary key only a toast is shown. mainTabStarted stays false, so a key
        // that arrives later can still enter through the onSuccess of requestSecondaryKey.
        if (TextUtils.isEmpty(KeyManager.getInstance().getSecondaryKey())) {
            Toast.makeText(getApplicationContext(), "初始化失败，请退出重试！", Toast.LENGTH_SHORT).show();
        } else {
            mainTabStarted = true;
            MainTabActivity.start(SplashActivity.this);
            finish();
            // The fade transition is set right after finish so it covers the switch to the main
            // tab.
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    private void initWhenConfigExists() {
        // Config success, a failure with cached config, and the end of polling can all reach here.
        // This guard keeps the ad SDK from being initialized twice.
        if (configInitialized) return;
        Log.e("SplashActivity", "initWhenConfigExist=GlobalConfigModel=" + JsonUtil.getInstance().toJson(GlobalConfigModel.getInstance().getData()));
        // The ad setting string, which is null when the key is missing, is copied into
        // ConfigRepository before AdConfigApplier.apply runs.
        String adsJson = GlobalConfigManager.getInstance().getStringOrDefault("config.ad.setting", null);
        Log.e("SplashActivity", "initWhenConfigExist=adsJson=" + adsJson);
        ConfigRepository.getInstance().put("config.ad.setting", adsJson);
        AdConfigApplier.instance.apply();
        if (activityRef != null && activityRef.get() != null) {
            // Init reports back through the callback below. Each failure path there, SDK init or
            // splash preload, counts the latch down once.
            AdManager.getInstance().init(activityRef.get(),
                    "Y6WTjAAsfOopLbR3my0DGgUr47S4xjyEzgEH/O07oeifzGVqn4/tDoCGWIF9AMHb4+B/UvVpPmDGKRh3raMcF4KXRH7ZVVZM/PHVrE7NjWn8ArMXx/Npi/1MjhLramcOoD6oUMyOW66f2vyJ5PMIxvAgAfP0Mntlkwv97qkGWbqBCWeXFr6GC8v5Z2/4LqiDdSw5hiJ/gwb04z5EuOQ1vWMiI8z4M6mJxKbo981pXnM=",
                    "ZHvq5hZio/WGlL93uuKBzAM9ZFsWJ3VpkqUnx6IARIuBuuyM5d+FIUmBNV77rSuvZ07xslJ8DGliOfkMwOcFt5l61SeFhYMfSzzzahqhDMH5WZBEzEpqQp+0SpqN4dEgK0out2Q7XzhFBbv3WyLlzjSCOhghsmoaas5oEbjlB0uichgZagpDF0boPz2r+UgQlYxr9l9NL65FHO6Op9SJ1f1C8+rIgJmGxpYoqjTeSNE=",
                    "GlzfAmdDPDobnmfp5CnPG8lplQhtDE/1egTqWxmokEJD5imtZ6n1IZ/kwF5hPWIBWiP7UguQyWK6h7DRwPzndDH2FxlxR9WWdHi+iFZNEd++qtAZ2c15wULcY538bYgjGwmVDlblvKLkJEXUu74kZZ7ydJznBg6OkDC5sS9pg3JJn/vjEI5Qqb7CE1lH+ZBtaInmNnqvxjJxds11CvlZM9Yj+dS6/fljpLWNjPUVVPeivoKi/pRdf1EDUtmCRjwz/tcTEp51To/cn5OVedN1rrp8D9VQdu1Jc/QitGIm307PsmvgjkZFOP7mj+BcMecdtaCBCW7qKlvvIcO5dV+NkmU8hBQ67ijgcUJUe28bSydtoZ0bazXt7vJpvFxM8DTuZiT8jawX6QfmFJc8G1gSyq6PL9CAKB5ZH90CygSPd/mixJVbADkoCmTbwan43SETm7nhbv2k528Z27IzIvxIC7undLqPnEWNXEVt0v0LTXlC9yufw5W0db9K7E9wc29O7h39w8EkND48VClmIEhy5AYXK/DXKvuUQd7iF4TJdtaIOpT4o+PQUpVwqsYyLG1oey3xWkF3DJOhlTMyBokZnUc/RgMf5SNeYrbmmW5oaqSxuYgAqviyeCkSJUxjv+voHWgV+42yjwE50PRhdPYx3pOBzJitLuGO0hrSgiyVeOALskATtscEhiDpHLJ1fFlfgGXXe/Fgmm42v3fkyecUQ76GEMPvd4519vrhu0n/nkHKvqdul376MBDfdbAGu4Lqih/kOgQ9p1s4CL5ySyjLi2YBkDvR50z268H+loDqROgnoGjcV20zwfjxYAhtn0EO28x3DA1sMMKYguoB1WZDvB89nneva2+6WGXjiYQnoPb8YFMufEMe7jKMvGmfn4lGNGUT+afutinbvPtFfscVJsxb53fNI98NuJgannzXZNl0ZnHaqxTM+mpn8z/JUlaWBJtmxJNXWaBOO+GPglKJwsEGJ4Uq5rFDkOZ7RLOtQFeAULsC2lBJ1KT1WBu5r39l82oeIWkHvMpFau9QrrHgvGKSk/nzygvGpWXhRekL+PJ5QpqKTLi0F0pDWp2qhGza9aoAYRv/gi63E+haOE//kJ0ClB05U1uKOWkUMDIBZ8ECz8trus8GdDpBt80GqAk2",
                    new AdSdkInitCallback() {
                        @Override
                        public void onInitSuccess(boolean success) {
                            Log.e("SplashActivity", "onAdSdkInitSuccess");
                            // After a successful init the splash ad is preloaded. A load success
                            // brings the ad check forward; a load error counts the latch down.
                            AdManager.getInstance().preloadSplashAd(activityRef.get(), new AdListener() {
                                @Override
                                public void onAdLoadSuccess(String codeId, @Nullable AdsResourceEnum adsResourceEnum) {
                                    super.onAdLoadSuccess(codeId, adsResourceEnum);
                                    // Once the launch ad has loaded, any pending delayed ad check
                                    // is replaced by an immediate one.
                                    if (mainHandler != null) {
                                        mainHandler.removeMessages(adCheckMessage);
                                        mainHandler.sendEmptyMessage(adCheckMessage);
                                    }
                                }

                                @Override
                                public void onAdLoadError(@Nullable CSJAdError adError, @Nullable String codeId, @Nullable AdsResourceEnum adsResourceEnum) {
                                    super.onAdLoadError(adError, codeId, adsResourceEnum);
                                    if (loadLatch != null) {
                                        Log.e("SplashActivity", "onAdSdkInitFail count down -- 3");
                                        loadLatch.countDown();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onInitFail() {
                            if (loadLatch != null) {
                                Log.e("SplashActivity", "onAdSdkInitFail count down -- 3");
                                loadLatch.countDown();
                            }
                        }
                    }
            );
        } else if (loadLatch != null) {
            // The activity is already gone, so the latch counts down as if the SDK init had
            // failed.
            Log.e("SplashActivity", "count down -- 3");
            loadLatch.countDown();
        }
        // Set right after the init call, before its callback has reported.
        configInitialized = true;
        if (mainHandler != null) {
            // The ad check runs one second later unless the preload success above sends it sooner.
            mainHandler.sendEmptyMessageDelayed(adCheckMessage, 1000);
        }
    }

    private boolean hasStartUpImage() {
        StartUpImageConfig startUpImageConfig = GlobalConfigManager.getInstance().getConfig("app.config.starupPic", StartUpImageConfig.class, null);
        if (startUpImageConfig != null && startUpImageConfig.isEnabled()) {
            startUpImageConfig.getImageInfo();
        }
        return false;
    }

    /**
     * Creates the latch, fires the config fetch and the secondary key request, then starts the
     * background waiter.
     */
    private void initSdks() {
        // 等待配置与二级公钥请求完成后再进入
        loadLatch = new CountDownLatch(2);
        // Plugin info and config fetching start after the latch exists, so no callback can see
        // loadLatch still null.
        UrlManager.fetchPluginInfo("watchTogether");
        UrlManager.fetchPluginInfo("pointService");
        initConfigCallbacks();

        // Startup data loading and cache refresh run off the UI thread. Their exceptions are
        // swallowed, and neither touches the latch.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StartupDataLoader.instance.load();
                    CacheRefreshHelper.instance.refresh(false);
                } catch (Exception e) {
                }
            }
        });
        RoomApi.getInstance().start();
        Log.e("SplashActivity", "开始请求二级公钥");
        // The key request runs on a pool thread; its success is one of the counts the latch waits
        // for.
        ThreadExecutor.getInstance().execute(() -> requestSecondaryKey());
        // The waiter starts last, once the latch exists and every request is out.
        awaitLatchInBackground();
    }

    private boolean hasSplashAd() {
        RemoteAdConfig config = AdManager.getInstance().getConfig();
        // An ad counts as configured only when RemoteAdConfig is loaded and its
        // launchCompleteInterstitial id is non-empty; before AdManager has a config this is false.
        return config != null && !TextUtils.isEmpty(config.getInterstitial().launchCompleteInterstitial);
    }

    private void cancelTimeout() {
        // Once enterMainTab or onDestroy has nulled mainHandler this does nothing, which is why
        // enterMainTab cancels before nulling.
        if (timeoutRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
    }

    private void initConfigCallbacks() {
        // DebugLog follows AppEnvironment.debug either way, while Logger and SdkDebugSwitch are
        // only ever switched on here, never off.
        DebugLog.setEnabled(AppEnvironment.getInstance().debug);
        if (AppEnvironment.getInstance().debug) {
            Logger.setDebug(true);
            SdkDebugSwitch.setEnabled(true);
        }

        GlobalConfigManager.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void onSuccess(@NonNull GlobalConfigModel config) {
                initWhenConfigExists();
            }

            // On failure it initializes with the cached data when there is some; with an empty
            // cache it polls for the config first.
            @Override
            public void onFailure() {
                // A fetch failure with cached data initializes at once; only an empty cache starts
                // polling.
                if (!GlobalConfigManager.getInstance().isConfigEmpty()) {
                    initWhenConfigExists();
                } else {
                    checkConfigReady();
                }
            }
        });
    }

    @Override
    public void initStatusBar(Context context) {
        statusBar = StatusBarHelper.with(this);
        statusBar.setStatusBarColor(com.kwad.sdk.R.color.white);
        statusBar.setDarkFont(true);
        statusBar.transparentBar();
        statusBar.apply();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Draws into the notch area.
        // It only exists from API 28 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        // Hides the status bar during the splash.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initSplash() {
        // Flags are reset on each initSplash, so a fresh splash runs config init, the ad check and
        // the ad load once each.
        splashAdLoaded = false;
        configInitialized = false;
        splashChecked = false;
        // findViewById needs the layout from getLayoutId to be set already.
        splashViews = new SplashViews(this);
        initStatusBar(this);
        // Registered here and unregistered in onDestroy; download events that arrive in between
        // are handled on the main thread.
        EventBus.getDefault().register(this);
        RoomApi.getInstance().prepare();
        // With a known server URL the network is checked first. Without one, the splash waits for
        // UrlManager to report a URL or total failure.
        if (UrlManager.getInstance().hasServerUrl()) {
            if (!NetworkUtils.isAvailable(AppContext.getContext())) {
                Log.e("SplashActivity", "-------------1");
                // No latch exists on this path, since initSdks has not run.
                ServerErrorActivity.navigator.start(this);
                finish();

            } else {
                initSdks();
            }

        } else {
            // The listener decides the path later: onServerUrlSet starts the same initSdks, and
            // onAllFailed opens the error screen.
            UrlManager.getInstance().setListener(new UrlManager.UrlListener() {
                @Override
                public void onAllFailed() {
                    Log.e("SplashActivity", "---------2222----1");
                    ServerErrorActivity.navigator.start(SplashActivity.this);
                    finish();
                }

                @Override
                public void onServerUrlSet() {
                    initSdks();
                }
            });
        }
    }


    public void startSkipCountdown() {
        // Shows the skip badge, then counts skipSeconds down in one second steps.
        splashViews.jumpLayout.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(skipSeconds * 1000L, 1000) {
            @Override
            public void onFinish() {
                if (loadLatch != null) {
                    Log.e("SplashActivity", "count down -- onFinish");
                    // Finishing the countdown counts the latch down once, the same as closing the
                    // ad.
                    loadLatch.countDown();
                }

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The post-decrement shows the current value and then lowers it, so the first tick
                // shows 5 and the next shows 4.
                splashViews.jumpTimeText.setText("" + (skipSeconds--));
            }
        }.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkSession.getInstance().setTag("");
        activityRef = new WeakReference(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        skipRequested = false;
        if (statusBar != null) {
            statusBar.release();
        }
        EventBus.getDefault().unregister(this);
        activityRef.clear();
        AdManager.getInstance().clearSplashListener();
        // A splash left early drops its pending checks and timers and frees the waiter.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Whatever count is left, 1 or 2, is drained, so the waiter wakes and its UI call finds
        // activityRef cleared.
        while (loadLatch != null && loadLatch.getCount() > 0) {
            loadLatch.countDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        DownloadHandler.handle(this, event.downloadInfo);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the splash screen instead of passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish leads to onDestroy, which drains the latch and stops the pending messages.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity2;
    }


    /**
     * Built on the main looper, so every poll, ad check and the ad timeout run on the UI thread.
     * enterMainTab and onDestroy set it to null, after which nothing new can be posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == configRetryMessage) {
                // The counter is raised first, so checkConfigReady compares the new value against
                // the limit.
                configRetryCount++;
                if (configRetryCount > configRetryLimit) {
                    PageStatsReporter.instance.report("未拉到配置");
                    ToastUtil.show("初始化有点问题，请重启再试吧！");
                    // Polling has been given up, and the config side counts the latch down once.
                    if (loadLatch != null) {
                        Log.e("SplashActivity", "count down -- 1");
                        loadLatch.countDown();
                    }

                } else {
                    checkConfigReady();
                }
            } else if (msg.what == adCheckMessage) {
                if (!splashChecked) {
                    // Both are attempted even when the first succeeds, so an image and an ad can
                    // be set up together. The latch counts down here only when neither applies.
                    boolean startUpImage = setupSplashEvents();
                    boolean ad = loadAndShowAd();
                    if (!startUpImage && !ad && loadLatch != null) {
                        Log.e("SplashActivity", "count down -- 无启动图片，无闪屏广告");
                        loadLatch.countDown();
                    }
                }
                splashChecked = true;
            }
        }
    };

    /**
     * Holds the splash views found by id. initSplash builds it after the layout is set.
     */
    static class SplashViews {
        AdvSplashView adView;
        EffectTextView effectText;
        FrameLayout adContainer;
        RelativeLayout jumpLayout;
        TextView jumpTimeText;

        SplashViews(Activity activity) {
            adView = activity.findViewById(R.id.iv_startup_image);
            effectText = activity.findViewById(R.id.effect_text);
            adContainer = activity.findViewById(R.id.fl_ad_container);
            jumpLayout = activity.findViewById(R.id.layout_jump);
            jumpTimeText = activity.findViewById(R.id.tv_jump_time);
        }
    }


}
