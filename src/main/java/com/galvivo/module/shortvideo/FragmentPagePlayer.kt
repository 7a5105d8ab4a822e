/*
 * Shows a vertically paged list of short-drama cards, with one video player that moves to
 * whichever card the list settles on. onInitListView sets up a PagerSnapHelper whose
 * target-position callback feeds onCardSnapped, builds the player view and its controller, then
 * measures the page and requests page 1. buildItems turns each response into cards. onCardSnapped
 * tracks the current and previous card, prepares and releases the attached cards, moves the player
 * and records history through startPlayback, and calls loadMore when exactly 8 items remain.
 * pausePlayer, resumePlayer, onResume and onStop share the paused flag to decide whether the
 * player runs.
 */
package com.galvivo.module.shortvideo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.aucuvo.wpw.R
import com.google.gson.Gson
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListFragment
import com.galvivo.bird.R as BirdR
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaListResponse
import com.galvivo.views.StatefulLayout
import app.ad.AppContext
import history.RecordStore
import history.PlayHistoryHelper
import callback.ColorfulModeHost
import com.galvivo.views.widgets.AbsStatefulLayout
import events.PageStateEvent
import event.UserEvent
import util.GsonProvider
import screen.ScreenUtils

/**
 * 分页播放
 */
open class FragmentPagePlayer : BaseListFragment(), ColorfulModeHost {

    companion object {
        /**
         * Static and shared by every instance and subclass, so the last fragment to be measured
         * sets both values.
         */
        var pageWidth = 0
        var pageHeight = 0
    }

    private var playerView: BaseVideoPlayerView? = null
    /**
     * Starts true and is changed only by pausePlayer and resumePlayer.
     */
    private var paused = true

    private lateinit var shortPlayerController: ShortPlayerController

    /**
     * The card the last snap landed on; the mask click on the controller toggles playback on it,
     * and does nothing before the first snap.
     */
    private var currentCard: SnapFullVideoCardImpl? = null
    /**
     * Compared with the newly snapped card. A repeat snap on the same card, such as the delayed
     * call for position 0 after a load, therefore neither re-attaches the player nor writes
     * history again.
     */
    private var previousCard: SnapFullVideoCardImpl? = null

    /**
     * Read with !! in buildItems, so onInitListView must run before any response is parsed.
     */
    private var gson: Gson? = null

    /**
     * 初始化
     */
    override fun onInitListView() {
        gson = GsonProvider.getGson()

        val snapHelper = object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                return super.findSnapView(layoutManager)
            }

            // Runs when a fling is resolved, so onCardSnapped receives the page the list is
            // heading for before the scroll ends. If that page is not attached yet,
            // findViewByPosition gives null and nothing changes.
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?,
                velocityX: Int,
                velocityY: Int
            ): Int {
                val position =
                    super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                onCardSnapped(layoutManager, position)
                return position
            }
        }

        listHolder.recyclerView.isNestedScrollingEnabled = false
        snapHelper.attachToRecyclerView(listHolder.recyclerView)


        // Only one player view exists for the whole list; onCardSnapped moves it between cards
        // with attachPlayer.
        playerView = object : BaseVideoPlayerView(context) {}
        val player = playerView?.player
        player?.setScaleMode(3)

        shortPlayerController =
            ShortPlayerController(context)
        playerView?.setCustomController(shortPlayerController)
        playerView?.setupController(4)
        shortPlayerController.viewMask.setOnClickListener {
            currentCard?.togglePlayback()
        }

        // Posted so it runs after layout. The stateful layout's measured height, minus the top and
        // bottom padding that applyPadding sets, becomes the shared pageHeight before page 1 is
        // requested.
        view?.post {
            val layout = view!!.findViewById<StatefulLayout>(BirdR.id.stateful_layout)!!
            pageWidth = layout.measuredWidth
            pageHeight = layout.measuredHeight - view!!.paddingBottom -
                    view!!.paddingTop
            listHelper.loadPage(1, true)
        }
    }

    /** The first load starts once the page is measured (above). */
    override fun isAutoLoad(): Boolean = false

    open fun isSnapEnabled(): Boolean {
        return true
    }


    /**
     * View层数据绑定
     */


    override fun buildItems(data: String?): List<CardItem> {
        val outputs = ArrayList<CardItem>()
        // A null or empty body makes Gson return null. Each drama in the list becomes one CardItem
        // with 0 and the bean, in response order. A null response, data or list gives an empty
        // list.
        val response = gson!!.fromJson(data, DramaListResponse::class.java)
        if (null != response) {
            if (null != response && response.getData() != null && response.getData()
                    .getList() != null
            ) {
                for (i in 0 until response.getData().getList().size) {
                    outputs.add(CardItem(0, response.getData().getList()[i]))
                }
            }
        }

        return outputs
    }


    override fun getCardFactory(): CardFactory<CardItem, AbsCardItemView> {
        return ShortCardFactory()
    }

    /**
     * No extra parameters, because the query is carried inside getRequestUrl.
     */
    override fun getRequestParams(): Map<String, String> {
        return HashMap<String, String>()
    }

    override fun onLoadError(page: Int, throwable: Throwable) {
        // A failure on any page, whatever its number, sets the error state.
        listHelper.setState(AbsStatefulLayout.State.ERROR)
    }

    override fun onLoadFinished() {
        super.onLoadFinished()

        if (listHelper.items.isNotEmpty()) {
            // The first card plays, whether or not more pages follow. The 600 ms delay gives the
            // RecyclerView time to lay out the new items before position 0 is looked up. If the
            // view is not laid out yet, onCardSnapped returns without doing anything.
            view?.findViewById<RecyclerView>(BirdR.id.recycler_view)
                    ?.postDelayed({
                        onCardSnapped(
                            view?.findViewById<RecyclerView>(
                                BirdR.id.recycler_view
                            )?.layoutManager, 0
                        )
                    }, 600)
        }
    }

    /**
     * 切换页面
     * @param position Int
     */
    private fun onCardSnapped(layoutManager: RecyclerView.LayoutManager?, position: Int) {

        // The card at the position must be attached and must be a SnapFullVideoCardImpl. Otherwise
        // the method returns before currentCard changes.
        val manager = layoutManager ?: return
        val view = manager.findViewByPosition(position)
        if (view !is SnapFullVideoCardImpl) return
        currentCard = view
        if (manager != null) {
            // Every attached child is prepared, then every child except the new current card is
            // released.
            for (i in 0 until manager.childCount) {
                val v = manager.getChildAt(i) as SnapFullVideoCardImpl
                v.prepare()
                if (v != view) v.release()
            }
        }

        // The player is attached and playback recorded only when the card changes. previousCard is
        // updated in every case that gets this far.
        if (previousCard != view) {
            view.attachPlayer(playerView!!)
            startPlayback(view.mDramaBean!!)
        }
        previousCard = view
        // 距列表末尾 8 项时加载更多
        if (shouldPlayOnSnap()) {
            // Example: with 20 items and the current card at index 12, remaining is 8 and loadMore
            // is called. At index 11 or 13 it is not, so the check fires only on that exact page.
            val index = listHelper.items.indexOf(view.mCardItemData)
            val remaining = listHelper.items.size - index
            if (remaining == 8) {
                listHelper.loadMore()
            }
        }
    }

    open fun shouldPlayOnSnap(): Boolean {
        return true
    }

    private fun startPlayback(item: DramaBean) {
        val player = playerView?.player ?: return
        // media is null when the bean has no videos or an empty list, and it is still passed to
        // both stores.
        val media = item.videos?.firstOrNull()?.path

        // Room progress is saved only for items already known to RecordStore, and it is reset to
        // zero.
        if (RecordStore.find(item.id) != null) {
            RecordStore.update(item, media, 0f, 0f)
        }

        // 写入当前播放位置与时长

        PlayHistoryHelper.saveRecord(item, media, player.currentPosition, player.duration)
    }

    /**
     * 事件处理
     */

    override fun onUserEvent(event: UserEvent?) {
        //ignore
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getRequestUrl(): String? {
        // The query fixes page=1 and pagesize=20 in the URL itself.
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    open fun applyPadding() {
        // Top padding is the status bar height and bottom padding the navigation bar height. The
        // post in onInitListView subtracts both from pageHeight.
        view?.setPadding(
            0, ScreenUtils.getStatusBarHeight(AppContext.getContext()), 0,
            ScreenUtils.getNavigationBarHeight(activity)
        )
    }

    override fun pausePlayer() {
        playerView?.pause()
        paused = true
    }

    override fun resumePlayer() {
        playerView?.resume()
        paused = false
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if resumePlayer was the last of the two calls. Because onStop pauses
        // without changing paused, playback that was running before a stop starts again here.
        if (!paused) {
            playerView?.resume()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_page_player

    override fun onPageStateEvent(event: PageStateEvent?) {
        //ignore
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyPadding()
    }

    override fun onStop() {
        super.onStop()
        playerView?.pause()
    }
}
