/*
 * Runs the paged player over the dramas held in the static dramaList instead of a network
 * response, opening at savedPosition. It reuses the parent's snapping and player flow and adds a
 * title from the activity intent and a back button that finishes the activity. It keeps the
 * layout's own padding and turns off the load-more check the parent makes on each snap.
 */
package com.galvivo.module.shortvideo

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aucuvo.wpw.R
import com.galvivo.adapter.core.CardItem
import com.galvivo.bird.R as BirdR
import com.galvivo.request.net.data.DramaBean
import com.galvivo.views.StatefulLayout

/**
 * 自定义分页播放
 */
class FragmentPlayer : FragmentPagePlayer() {

    companion object {
        /**
         * Static; onInitListView scrolls the list to this index.
         */
        var savedPosition: Int = 0
        /**
         * Static source for buildItems; null gives an empty list.
         */
        var dramaList: ArrayList<DramaBean>? = null
    }

    /**
     * 初始化
     */


    override fun onInitListView() {
        super.onInitListView()
        view?.findViewById<TextView>(BirdR.id.tv_title)
                ?.text = activity?.intent?.getStringExtra("title")
        view?.findViewById<LinearLayout>(BirdR.id.layout_back)
                ?.setOnClickListener { activity?.finish() }
        // Queued after the parent's own post in super.onInitListView, so it runs second. pageWidth
        // and pageHeight end as the stateful layout's full measured size with no padding removed,
        // and page 1 is requested again.
        view?.post {
            val layout = view!!.findViewById<StatefulLayout>(BirdR.id.stateful_layout)!!
            pageWidth = layout.measuredWidth
            pageHeight = layout.measuredHeight
            listHelper.loadPage(1, true)
        }


        listHelper.setLoadingEnabled(true)
        // Jumps without animation to savedPosition once the list has handled its pending work.
        view?.findViewById<RecyclerView>(BirdR.id.recycler_view)?.post {

            view?.findViewById<RecyclerView>(BirdR.id.recycler_view)
                    ?.scrollToPosition(savedPosition)
        }

    }

    /**
     * View层数据绑定
     */

    override fun buildItems(data: String?): List<CardItem> {
        // The data argument is not read; the cards follow dramaList in its order.
        val items = ArrayList<CardItem>()
        val internalItems = dramaList ?: return items
        for (i in 0 until internalItems.size) {
            // 将 ArrayList<DramaBean> 拆分为多个 CardItem，确保每个 item 为新的 CardItem
            val item = CardItem(0, internalItems[i])
            item.selected = false
            items.add(item)
        }
        return items
    }

    /**
     * With no request URL, the cards come only from dramaList through buildItems.
     */
    override fun getRequestUrl(): Nothing? {


        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isSnapEnabled(): Boolean {
        return false
    }

    /**
     * Leaves whatever padding the layout gives, instead of the parent's status bar and navigation
     * bar padding.
     */
    override fun applyPadding() {
    }

    override fun shouldPlayOnSnap(): Boolean {
        // In the parent this flag gates only the load-more check, so snapping still attaches the
        // player and records playback here.
        return false
    }
}
