/*
 * Tab title for the Find pager: initView binds the title TextView from find_tab_view,
 * onSetPagerTag fills it with the tag's name, and onScrolling blends its color between grey and
 * red as the scroll progress changes.
 */
package com.galvivo.module.find;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FindTitleView extends PagerTitleView {

    static class TitleHolder {

        TextView titleView;

        TitleHolder(View root) {
            titleView = root.findViewById(R.id.tv_title);
        }
    }

    private TitleHolder mViewHolder;

    private boolean mLastItemFlag = false;

    public FindTitleView(Context context) {
        super(context);
    }

    @Override
    public float getMeasureWidthPercent() {
        // Each title asks for a quarter of the measured width, one slot for each of the four pages
        // FragmentFindHost adds.
        return 0.25f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_tab_view;
    }

    @Override
    protected void initView() {
        // Must run before onScrolling or onSetPagerTag, since both read mViewHolder.
        mViewHolder = new TitleHolder(this);
    }

    @Override
    public void onScrolling(float progress) {
        super.onScrolling(progress);
        // The weight 1 - progress means progress 0 gives the first color (grey) and 1 the second (red).
        mViewHolder.titleView.setTextColor(mixColors(getResources().getColor(R.color.color_ff999999),
                getResources().getColor(R.color.colorRed), 1 - progress));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleView.setText(pagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag curTag) {
    }

    public void setLastItemFlag(boolean flag) {
        mLastItemFlag = flag;
    }
}
