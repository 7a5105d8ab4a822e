package com.galvivo.module.player.menus

import android.content.Context
import android.widget.LinearLayout

import com.aucuvo.wpw.R
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenuItem

class SourceMenuAdapter(
    private val sourceMenuView: SourceMenuView,
    context: Context
) : PopMenuItem<DramaVideosBean>(context) {
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // The popup matches this view's current width and wraps its content height; a view
        // not yet laid out gives width 0.
        return LinearLayout.LayoutParams(sourceMenuView.width, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.source_menu_selector_layout
    }
}
