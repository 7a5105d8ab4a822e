/*
 * Shows the offline-cache screen: a title bar, a button reporting how many downloads are running,
 * and links to two task lists. initViews registers with EventBus, binds the views, wires clicks
 * and applies skin colors, and applySkin runs again whenever the skin changes. Each onResume, and
 * each task start, running or complete event, starts a background thread that counts the
 * downloading tasks from AriaDownloadHandler, stores the count in a field and posts msgUpdateCount
 * so handleMessage writes the label. The needsRefresh and adShown flags decide when the
 * download-page ad is requested, so returning from a shown ad does not request another.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.arialyy.aria.core.download.DownloadEntity
import com.aucuvo.wpw.R
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.galvivo.base.BaseActivity
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.module.download.FragmentThunder
import com.galvivo.views.widgets.TextDrawableView
import com.huijin.ads.enity.AdsResourceEnum
import app.ad.GradientSkinHelper
import utils.MainHandler
import app.ads.video.InterstitialAdManager
import adcallback.AdListener
import ad.remote.AdManager
import event.TaskStatusEvent
import navigation.ActivityNavigator
import skin.manager.SkinManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CacheVideoGroupListActivity : BaseActivity(), View.OnClickListener,
    MainHandler.MessageListener {
    private var cacheVideoGroupLayout: RelativeLayout? = null
    private var backImage: ImageView? = null
    private var titleView: TextView? = null
    private var dividerLine: View? = null
    /**
     * Written by the background thread in loadDownloadCount and read by handleMessage when
     * msgUpdateCount arrives.
     */
    private var downloadingCount: Int = 0
    private var downloadTaskView: TextDrawableView? = null
    /**
     * The what-code posted by loadDownloadCount and matched in handleMessage.
     */
    private val msgUpdateCount: Int = 1000
    private val msgReload: Int = 1001
    private val handler = MainHandler(this)

    /**
     * Set from the result of loadDownloadPageAd and cleared in onAdClosed; onStop reads it to
     * decide whether the next resume requests an ad again.
     */
    private var adShown = false

    /**
     * Starts true so the first onResume requests the ad. Each resume clears it, and onStop sets it
     * again only if no ad was showing.
     */
    private var needsRefresh = true

    companion object Launcher {
        fun start(context: Context) {
            ActivityNavigator.startActivity(
                context,
                Intent(context, CacheVideoGroupListActivity::class.java)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cache_video_group_list
    }

    /**
     * Colors are read from SkinManager on every call, so it reflects the current skin. The back
     * icon uses SRC_IN, which keeps the icon's shape but replaces its color.
     */
    override fun applySkin() {
        titleView?.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color))
        dividerLine?.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.skin_default_page_title_divider_bg_color))
        downloadTaskView?.setTextColor(SkinManager.getInstance().getColor(this, R.color.skin_default_subtitle_text_color))
        downloadTaskView?.setDrawableColor(SkinManager.getInstance().getColor(this, R.color.skin_default_subtitle_text_color))
        downloadTaskView?.background = GradientSkinHelper.getSkinDrawable(R.color.skin_default_card_bg_color)
        backImage?.drawable?.setColorFilter(
            SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color),
            PorterDuff.Mode.SRC_IN
        )
        // A local copy is needed because the property is a mutable var, so a smart cast to
        // non-null is not possible.
        val layout = cacheVideoGroupLayout
        if (layout != null) {
            GradientSkinHelper.apply(
                layout,
                R.id.skin_default_page_bg_gradient_switch,
                R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        applySkin()
    }

    override fun initViews(bundle: Bundle?) {
        // Needed for onTaskDownloadChangeEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        downloadTaskView = findViewById(R.id.tv_download_task_list)
        cacheVideoGroupLayout = findViewById(R.id.cache_video_group_layout)
        backImage = findViewById(R.id.image_back)
        dividerLine = findViewById(R.id.tv_line)
        titleView = findViewById(R.id.tv_title)
        titleView?.setText(R.string.offline_cache)
        downloadTaskView?.setOnClickListener(this)
        backImage?.setOnClickListener(this)
        findViewById<View>(R.id.tv_bt_task_list)?.setOnClickListener(this)
        // Runs after the findViewById calls so the null-safe calls in applySkin reach real views.
        applySkin()

    }

    /**
     * Each call starts a new thread. Overlapping calls each post their own message, and the label
     * shows whichever count was written last.
     */
    fun refreshDownloadCount() {
        Thread {
            loadDownloadCount(this)
        }.start()
    }

    /**
     * A null message or any other what-code is ignored. For example, a count of 2 is formatted
     * into _task_on_download.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            msgUpdateCount ->
                downloadTaskView?.text =
                    resources.getString(R.string._task_on_download, downloadingCount)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> {
                finish()
            }

            R.id.tv_download_task_list -> {
                ActivityDownloadAria.launch(this)
            }

            R.id.tv_bt_task_list -> FragmentThunder.start(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // The returned Boolean is kept as whether the ad is now showing.
            adShown = AdManager.getInstance().loadDownloadPageAd(this)
            // Only onAdClosed acts. It clears adShown so that the next onStop sets needsRefresh
            // again; the other callbacks do nothing.
            InterstitialAdManager.getPreloadInstance().setAdListener(object :
                AdListener() {
                override fun onAdClosed(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {
                    adShown = false
                }

                override fun onAdLoadSuccess(
                    codeId: String,
                    adsResourceEnum: AdsResourceEnum
                ) {

                }

                override fun onAdLoadError(
                    adError: CSJAdError,
                    codeId: String,
                    adsResourceEnum: AdsResourceEnum
                ) {

                }

                override fun onAdRenderSuccess(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum
                ) {

                }

                override fun onAdShowSuccess(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }

                override fun onAdPlayError(
                    adError: CSJAdError,
                    codeId: String,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }

                override fun onAdClicked(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }

                override fun onAdPlayStart(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }

                override fun onAdPlayEnd(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }

                override fun onAdRewarded(
                    mediationBaseManager: MediationBaseManager,
                    adsResourceEnum: AdsResourceEnum,
                    isPlayAgain: Boolean
                ) {

                }
            })
        }
        // Cleared even when no ad was requested, so a resume without a stop in between does not
        // request the ad again.
        needsRefresh = false
        // The count is refreshed on every resume, whether or not an ad was involved.
        refreshDownloadCount()
    }

    override fun onStop() {
        super.onStop()
        // If an ad was showing, the stop is taken to be caused by the ad, so the flag stays false
        // and returning from the ad requests no new one.
        if (!adShown) {
            //没有展示广告，回来需要刷新
            needsRefresh = true
        }
    }

    // Runs off the main thread; the count is shown via the handler.
    private fun loadDownloadCount(activity: CacheVideoGroupListActivity) {
        val tasks: List<DownloadEntity>? =
            AriaDownloadHandler.instance.getDownloadingTasks()
        // A null or empty task list both give a count of 0. For example, three downloading
        // entities give 3. The shared field is set once, so an overlapping refresh never shows a
        // passing 0.
        var count = 0
        if (!tasks.isNullOrEmpty()) {
            count = tasks.size
        }
        downloadingCount = count
        handler.sendEmptyMessage(msgUpdateCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDownloadChangeEvent(taskDownloadEvent: TaskStatusEvent) {
        // Only start, running and complete statuses trigger a recount; all others are ignored.
        // Each matching event starts its own counting thread.
        if (taskDownloadEvent.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskStart
            || taskDownloadEvent.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskRunning
            || taskDownloadEvent.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskComplete
        ) {
            refreshDownloadCount()
        }
    }
}
