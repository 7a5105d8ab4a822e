package com.galvivo.module.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/**
 * Tab title of the home and search hosts: the selected tab is bold and larger; the colours blend
 * between normal and selected with the pager's scroll. In colourful mode the host passes white.
 */
public class HomeTitleView extends PagerTitleView {
    private TextView titleText;
    public PagerTag mPagerTag;
    /** Set by the host while its header shows a colourful image. */
    public boolean colorfulMode;

    private int mSelectColor = 0xff222222;
    private int mNormalColor = 0xff888888;
    private float mProgress;

    public HomeTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_item;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    public void onScrolling(float progress) {
        super.onScrolling(progress);
        mProgress = progress;
        titleText.setTextSize(16 + progress * 2);
        titleText.setTypeface(progress > 0.5f ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleText.setTextColor(mixColors(mNormalColor, mSelectColor, 1 - progress));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mPagerTag = pagerTag;
        titleText.setText(pagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag curTag) {
    }

    /** The last tab gets extra room at its end. */
    public void setLastItemFlag(boolean isLast) {
        View parent = (View) titleText.getParent();
        parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(),
                isLast ? parent.getPaddingLeft() * 2 : parent.getPaddingLeft(), parent.getPaddingBottom());
    }

    public void setSelectColor(int selectColor, int normalColor) {
        mSelectColor = selectColor;
        mNormalColor = normalColor;
        onScrolling(mProgress);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        titleText.setTextColor(mixColors(mNormalColor, mSelectColor, 1 - mProgress));
    }
}
