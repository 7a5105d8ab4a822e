/*
 * Lists the downloaded episodes of one drama in a grid and tracks which episode is highlighted.
 * Download entities are fetched from AriaDownloadHandler on a new thread and stored in
 * downloadEntities, and the thread then signals the main-thread handler, which calls
 * listHelper.setData. buildItems turns the stored entities into cards, keeping only those whose
 * JSON parses to a DramaBean with the same name, sorted by episode. EventBus events trigger full
 * reloads, single-row refreshes and selection changes, and postPlayEvent posts a click for the
 * card after the selected one. setDramaTag must supply a DramaBean before any fetch can start.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.arialyy.aria.core.download.DownloadEntity
import com.aucuvo.wpw.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardViewHolder
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.fragment.PagerTag
import app.ad.ColumnConfig
import utils.MainHandler
import event.CreateDownloadTaskEvent
import event.VideoClickEvent
import json.JsonUtil
import event.TaskStatusEvent
import factory.DownloadCardFactory
import kotlin.jvm.internal.Ref
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentVideoListPager : PagerListFragment(),  MainHandler.MessageListener {

    /**
     * Replaced by worker threads and read by buildItems; it holds only the most recently fetched
     * page, not an accumulation of pages.
     */
    private var downloadEntities: MutableList<DownloadEntity>? = null
    private var drama: DramaBean? = null
    /**
     * One-based page number: onLoadMore pre-increments it, a reload resets it to 1, and buildItems
     * steps it back when a page yields no cards.
     */
    private var page = 1
    private val pageSize = 50
    /**
     * Message codes sent from the fetch threads to handler, so list updates happen in
     * handleMessage rather than on the worker thread.
     */
    private val reloadedWhat = 1000
    private val pageLoadedWhat = 1001
    private val handler = MainHandler(this)

    /**
     * Ensures that only the first finished load scrolls to the selected card.
     */
    private var firstLoad = true

    //当前选中的索引
    private var selectedIndex = -1

    /**
     * Returns the card after selectedIndex, wrapping past the end. For example, with 5 cards and
     * selectedIndex 4 it returns card 0, and with selectedIndex -1 it also returns card 0. An
     * empty list makes list[0] throw, which is caught, so it returns null.
     */
    private fun nextCardItem(): CardItem? {
        return try {
            val list = listHelper.getItems()
            var nextIndex = selectedIndex + 1
            if (nextIndex > list.size - 1) {
                nextIndex = 0
            }
            list[nextIndex]
        } catch (e: Exception) {
            null
        }
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Pre-increments so the fetch asks for the page after the last one loaded.
        startLoadEntities(++page)
    }

    override fun onCardAction(position: Int, data: Any?, view: AbsCardItemView?) {
        super.onCardAction(position, data, view)
    }

    /**
     * Ignores response and builds cards from downloadEntities. Entities whose str does not parse
     * to a DramaBean, or whose name differs from the current drama, are dropped.
     */
    override fun buildItems(response: String?): MutableList<CardItem>? {
        val cardItems = ArrayList<CardItem>()
        // First video of the drama given to setDramaTag; a card is marked selected when its first
        // video has the same episode.
        val current = drama?.videos?.get(0)
        downloadEntities?.forEach {
            val drama = JsonUtil.getInstance().fromJson(it.str, DramaBean::class.java)
            if (drama != null && drama.name == this.drama?.name) {
                val first = drama.videos[0]
                val cardItem = CardItem(
                    58,
                    it,
                    drama
                )
                cardItem.setEditMode(false)
                if (first != null && current != null) {
                    cardItem.setSelected(this.drama?.name == drama.name && current.episode == first.episode)
                }
                cardItems.add(cardItem)
            }
        }
        // When a page produces no cards, page is rolled back one step and clamped at 0. For
        // example, 3 becomes 2, and 0 becomes -1 and is then reset to 0.
        if (cardItems.isEmpty()){
            if (--page == -1){
                page = 0
            }
        }
        // Sorts ascending by the episode of each card's first video, using subtraction as the
        // comparator.
        Collections.sort(cardItems) { o1, o2 ->
            val first = (o1.extra as DramaBean).videos[0]
            val last = (o2.extra as DramaBean).videos[0]
            first.episode - last.episode
        }
        return cardItems
    }

    override fun initPages() {
        // The guard avoids registering twice if initPages runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        (listHolder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        try {


            // Finds the first card marked selected by buildItems, records it as selectedIndex and
            // scrolls to it.
            if (firstLoad) {
                firstLoad = false
                val index = Ref.IntRef()
                index.element = -1
                val cardItems = listHelper.getItems()
                for (i in cardItems.indices) {
                    if (cardItems[i].isSelected()) {
                        index.element = i
                        break
                    }
                }
                if (index.element != -1) {
                    selectedIndex = index.element
                    fun scrollToSelected() {
                        listHolder.recyclerView.scrollToPosition(index.element)
                    }
                    // post defers the scroll to a later main-thread turn, after this callback has
                    // returned.
                    listHolder.recyclerView.post {
                        scrollToSelected()
                    }
                }
            }

        } catch (_: Exception) {

        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_video_list_pager

    override fun getCardFactory(): CardFactory<*, out CardViewHolder<*>> {
        return DownloadCardFactory.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, ColumnConfig.getInstance().getSpanCount())
    }

    override fun getRequestUrl(): String {
        return ""
    }

    override fun isAutoLoad(): Boolean {
        return true
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    /**
     * Runs on the main thread for messages from the fetch threads. A reload passes true to
     * setData, while a page load passes false.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            reloadedWhat -> {
                listHelper.setData(null, true)
                if (pagerTag?.obj == 1) {
                }
            }
            pageLoadedWhat -> {
                listHelper.setData(null, false)
            }
        }
    }

    /**
     * Fetches the given page on a new thread. It exits without sending any message when there is
     * no drama or first video.
     */
    private fun startLoadEntities(page: Int) {
        Thread {
            val videoBean = drama?.videos?.get(0) ?: return@Thread
            downloadEntities?.clear()
            downloadEntities = AriaDownloadHandler.getInstance()
                .getDownloadEntities(page, pageSize, videoBean.dramaId)
            handler.sendEmptyMessage(pageLoadedWhat)
        }.start()
    }

    //开启新线程，获取任务列表
    private fun startReloadDownloads() {
        // Refetches from page 1 on a new thread and then signals reloadedWhat.
        Thread {
            val videoBean = drama?.videos?.get(0) ?: return@Thread
            page = 1
            downloadEntities = AriaDownloadHandler.getInstance()
                .getDownloadEntities(page, pageSize, videoBean.dramaId)
            handler.sendEmptyMessage(reloadedWhat)
        }.start()
    }

    /**
     * Linear scan for the card whose DownloadEntity has this url. On a match it swaps in the fresh
     * entity from AriaDownloadHandler, when one is returned, so the refreshed row shows current
     * progress. It returns -1 when no card matches.
     */
    fun findDownloadIndex(url: String?): Int {
        for (index in 0 until listHelper.getItems().size) {
            val entity = listHelper.getItems()[index].data as DownloadEntity
            if (entity.url == url) {
                val newEntity = AriaDownloadHandler.getInstance().getDownloadEntity(url)
                if (newEntity != null) {
                    listHelper.getItems()[index].data = newEntity
                }
                return index
            }
        }
        return -1
    }

    /**
     * Stores the tag for the base fragment and takes the drama from it.
     */
    fun setDramaTag(pagerTag: PagerTag) {
        this.pagerTag = pagerTag
        // Loading only starts when obj is a DramaBean.
        drama = pagerTag.obj as? DramaBean
        if (drama != null) {
            startReloadDownloads()
        }
    }

    /**
     * 创建下载任务
     */
    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {

        // Any newly created task triggers a full reload from page 1.
        startReloadDownloads()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * 下载状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDownloadChangeEvent(event: TaskStatusEvent) {
        // Updates the row of the task's entity, then does a full reload when a task starts or
        // completes.
        event.getTask()?.entity?.let {
            val index = findDownloadIndex(it.url)
            if (index >= 0) {
                listHelper.adapter.notifyItemChanged(index)
            }
        }
        if (event.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskComplete || event.getStatus() == AriaDownloadHandler.AriaTaskStatus.onTaskStart) {
            startReloadDownloads()
        }
    }

    /**
     * 点击了一个item
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoItemClickEvent(event: VideoClickEvent) {
        // Unmarks and redraws the previous card, then marks and redraws the card matching the
        // clicked drama and episode. Exceptions, such as a drama with no videos, are swallowed.
        try {
            //上一个选项取消掉
            if (selectedIndex != -1) {
                clearSelected(selectedIndex)
                listHelper.adapter.notifyItemChanged(selectedIndex)
            }
            val current = event.getDrama().videos?.get(0) as DramaVideosBean
            val index = findEpisodeIndex(event.getDrama().name, current.episode)
            listHelper.adapter.notifyItemChanged(index)
            selectedIndex = index
        } catch (_: Exception) {

        }
    }

    //取消指定位置的选中状态
    private fun clearSelected(index: Int) {
        try {
            listHelper.getItems()[index].setSelected(false)
        } catch (_: Exception) {
        }
    }

    //从当前CardItems找到选择的选项
    private fun findEpisodeIndex(dramaName: String?, episode: Int): Int {
        // Returns the position of the first card with this drama name and episode, and marks that
        // card selected. When nothing matches it returns the list size rather than -1; for
        // example, 3 cards with no match gives 3.
        var index = 0
        listHelper.getItems().forEach {
            if (it.extra is DramaBean) {
                val drama = it.extra as DramaBean
                val video = drama.videos.get(0)
                if (dramaName == drama.name && video.episode == episode) {
                    it.setSelected(true)
                    return index
                }
            }
            index++
        }
        return index
    }

    //发送播放下一集事件
    fun postPlayEvent() {
        // With no next card, it shows a toast and posts nothing.
        val nextModel = nextCardItem() ?: run {
            Toast.makeText(requireContext(), "暂无下集视频", Toast.LENGTH_SHORT).show()
            return
        }
        // Posts a VideoClickEvent for the next card's drama and file path. Cast failures are
        // swallowed by runCatching.
        runCatching {
            val drama = nextModel.extra as DramaBean
            val entity = nextModel.data as DownloadEntity
            EventBus.getDefault().post(VideoClickEvent(drama, entity.filePath))
        }
    }

    companion object {}
}
