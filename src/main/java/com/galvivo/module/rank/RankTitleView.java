/*
 * Draws one ranking tab title whose text scale, side margins and color follow a scroll progress
 * reported by the pager. The last progress is kept so that setSelectColor can reapply new skin
 * colors in the current state. updateStatus picks the selected or normal color from the text's
 * scale.
 */
package com.galvivo.module.rank;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import app.ad.AppContext;

import utils.DensityUtil;

public class RankTitleView extends PagerTitleView {
    private TitleHolder mViewHolder;
    public PagerTag mPagerTag;

    private boolean mLastItemFlag = false;
    private int mSelectColor = Color.WHITE;
    /**
     * The default normal color is white with 0xcc alpha; setSelectColor replaces both colors.
     */
    private int mUnselectColor = 0xccffffff;

    /**
     * Starts at 1, the enlarged look, until onScrolling reports another value.
     */
    private float mProgress = 1f;

    public RankTitleView(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rank_tab_item;
    }

    @Override
    protected void initView() {
        mViewHolder = new TitleHolder(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMeasureWidthPercent() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Width is an exact share of the grandparent's measured width, and height takes the
            // same share of its height but is left unspecified. A grandparent 1080 wide with
            // percent 0.25 gives a width of 270.
            int width = (int) (((View) (getParent().getParent())).getMeasuredWidth() * getMeasureWidthPercent());
            int height = (int) (((View) (getParent().getParent())).getMeasuredHeight() * getMeasureWidthPercent());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    public void onScrolling(float progress) {
        mProgress = progress;
        // Progress 0 keeps scale 1; progress 1 gives 1.5.
        mViewHolder.titleText.setScaleX(1 + progress * 0.5f);
        mViewHolder.titleText.setScaleY(1 + progress * 0.5f);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHolder.titleText.getLayoutParams();
        // Each side margin is 8dp plus 8dp times progress: 8dp at 0 and 16dp at 1.
        lp.rightMargin = (int) (DensityUtil.dp2px(AppContext.getContext(), 8) * progress)
                + DensityUtil.dp2px(AppContext.getContext(), 8);
        lp.leftMargin = (int) (DensityUtil.dp2px(AppContext.getContext(), 8) * progress)
                + DensityUtil.dp2px(AppContext.getContext(), 8);
        mViewHolder.titleText.setLayoutParams(lp);
        // mixColors gets weight 1 - progress between the normal and the selected color.
        mViewHolder.titleText.setTextColor(mixColors(mUnselectColor,
                mSelectColor, 1 - progress));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mPagerTag = pagerTag;
        mViewHolder.titleText.setText(pagerTag.name);
    }


    @Override
    public void onPageSelected(Boolean isSelected, PagerTag pagerTag) {

    }

    public void setLastItemFlag(boolean isLast) {
        mLastItemFlag = isLast;
    }


    public void setSelectColor(int checkColor, int normalColor) {
        mSelectColor = checkColor;
        mUnselectColor = normalColor;
        onScrolling(mProgress);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        // A scale above 1 counts as the selected tab, which matches onScrolling, where only
        // progress above 0 enlarges the text.
        if (mViewHolder.titleText.getScaleX() > 1.0f) {
            mViewHolder.titleText.setTextColor(mSelectColor);
        } else {
            mViewHolder.titleText.setTextColor(mUnselectColor);
        }
    }

    static class TitleHolder {
        TextView titleText;

        TitleHolder(View view) {
            titleText = view.findViewById(R.id.tv_title);
        }

    }
}
