/*
 * Shows a tappable view that opens a popup list of a drama's video sources and reports the one
 * chosen. A tap calls showMenu, which builds a SourceMenuAdapter as the popup container and an
 * anonymous PopMenuAdapter that inflates, styles and handles the rows, then passes both to
 * PopMenuManager.show together with this view. Choosing a source other than the last one records
 * it, rewrites the tv_source label and posts a VideoSelectedEvent on EventBus. Row styling follows
 * each item's own isSelected flag, not the selectedVideo field.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.aucuvo.wpw.R
import com.galvivo.base.BaseLayout
import com.galvivo.bird.R as BirdR
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuItem
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.widgets.TextDrawableView

import events.VideoSelectedEvent

import org.greenrobot.eventbus.EventBus

class SourceMenuView(context: Context, attrs: AttributeSet) : BaseLayout(context, attrs) {
    /**
     * Rows handed to the adapter each time the menu opens; while null, the adapter gets no items.
     */
    private var items: List<DramaVideosBean>? = null
    /**
     * Last source picked; used only to ignore a repeat pick of the same item.
     */
    private var selectedVideo: DramaVideosBean? = null
    private var popMenu: PopMenuItem<DramaVideosBean>? = null

    var dramaBean: DramaBean? = null

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks a view up by id once and keeps it for later calls.
    private fun findViewCached(id: Int): View? {
        // Only views that were found are cached, so a missing id is searched again on each call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun initView(view: View?) {
        // A tap anywhere on this layout opens the menu.
        setOnClickListener { v -> showMenu(v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.source_menu_view
    }

    // Builds the source list popup and shows it anchored to this view.
    private fun showMenu(view: View) {
        val manager = PopMenuManager.getInstance()
        // The offset is mAdjust times -10, so an mAdjust of 2 gives -20; it is passed to the
        // manager as the third argument.
        val deltaY = mAdjust * -10

        val videoSelectorLayout = SourceMenuAdapter(this, context)

        val adapter = object :
            PopMenuAdapter<DramaVideosBean>() {
            override fun onItemClick(
                view: View,
                videosBean: DramaVideosBean,
                position: Int
            ) {
                // Equality is checked with ==, so picking the current source again changes no text
                // and posts no event.
                if (selectedVideo == videosBean) {
                    return
                }
                selectedVideo = videosBean
                val textView = findViewCached(BirdR.id.tv_source) as TextDrawableView?
                if (textView != null) {
                    // The label reads as the title (or the escaped fallback text) and the source
                    // name joined by a middle dot.
                    textView.text = "${videosBean.titleOld ?: "\u672a\u77e5"}·${videosBean.sourceCn}"
                }
                EventBus.getDefault().post(VideoSelectedEvent(videosBean))
            }

            override fun bindView(
                view: View,
                data: DramaVideosBean,
                position: Int
            ) {
                val textView = view.findViewById<TextView>(R.id.tv_1)!!
                val textView2 = view.findViewById<TextView>(R.id.tv_2)!!
                textView.text = data.titleOld ?: "\u672a\u77e5"
                textView2.setText(data.sourceCn)
                textView.setSelected(data.isSelected)
                textView2.setSelected(data.isSelected)
                // Selected rows use bold white 12sp and bold red 18sp text; other rows use regular
                // grey 10sp and 14sp.
                if (data.isSelected) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                    textView.setTextColor(resources.getColor(R.color.color_white))
                    textView2.setTypeface(Typeface.DEFAULT_BOLD)
                    textView2.setTextColor(resources.getColor(R.color.color_red))
                    textView.textSize = 12.0f
                    textView2.textSize = 18.0f
                } else {
                    textView.setTypeface(Typeface.DEFAULT)
                    textView.setTextColor(resources.getColor(R.color.color_ff666666))
                    textView2.setTypeface(Typeface.DEFAULT)
                    textView2.setTextColor(resources.getColor(R.color.color_ff666666))
                    textView.textSize = 10.0f
                    textView2.textSize = 14.0f
                }
                val lineView = view.findViewById<View>(R.id.view_line)!!
                // The divider is hidden only on the last row: with 3 items, row 2 hides it; with
                // no list the size counts as 1, so row 0 hides it.
                val list = getItems()
                lineView.visibility =
                    if (position == (if (list == null) 1 else list.size) - 1) View.GONE else View.VISIBLE
            }

            override fun createItemView(): View {
                // Inflating with a null root means the row's root layout params from XML are not
                // applied.
                return LayoutInflater.from(context)
                    .inflate(R.layout.source_menu_selector_layout_item, null)
            }
        }
        items?.let { adapter.setItems(it) }
        popMenu = manager.show(this, 0, deltaY, 0, videoSelectorLayout, adapter)
    }
}
