/*
 * A pager tab title for the download pages. It inflates download_title_view, reports half the
 * measured width, and writes the pager tag's name into the tv_title view from the BirdR resources.
 * Scrolling resets the title color from the skin.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.widget.TextView
import com.aucuvo.wpw.R
import com.galvivo.bird.R as BirdR
import com.galvivo.views.fragment.PagerTag
import com.galvivo.views.fragment.PagerTitleView
import app.ad.AppContext
import skin.manager.SkinManager

class DownloadTitleView(context: Context) : PagerTitleView(context) {
    override fun getMeasureWidthPercent(): Float {
        return 0.5f
    }
    override fun getLayoutId(): Int {
        return R.layout.download_title_view
    }

    override fun initView() {
    }

    override fun onPageSelected(isSelected: Boolean?, pagerTag: PagerTag?) {
    }

    override fun onScrolling(percent: Float) {
        super.onScrolling(percent)
        findViewById<TextView>(BirdR.id.tv_title)!!.setTextColor(
            SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_subtitle_text_color)
        )
    }

    override fun onSetPagerTag(pagerTag: PagerTag) {
        findViewById<TextView>(BirdR.id.tv_title)!!.text = pagerTag.name
    }

    /**
     * Needs pagerTag set first, or the !! throws. For example, a tag named Done with 4 gives
     * "Done(4)".
     */
    fun updateDownloadedCount(downloadedCount: Int) {
        findViewById<TextView>(BirdR.id.tv_title)!!.text =
            pagerTag!!.name + "(" + downloadedCount + ")"
    }
}
