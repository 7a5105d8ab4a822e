package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One title of a pager's title strip. It inflates getLayoutId() into itself, then initView().
 * With getMeasureWidthPercent() above 0 its width is that share of the strip's width.
 */
public abstract class PagerTitleView extends RelativeLayout {
    protected PagerTag pagerTag;
    protected Object pager;
    protected float progress;

    public PagerTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void onSetPagerTag(PagerTag pagerTag);

    public abstract void onPageSelected(Boolean isSelected, PagerTag curTag);

    public float getMeasureWidthPercent() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMeasureWidthPercent() > 0 && getParent() != null && getParent().getParent() instanceof View) {
            int width = (int) (((View) getParent().getParent()).getMeasuredWidth() * getMeasureWidthPercent());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** 1 for the selected title, 0 for the others, the swipe fraction in between. */
    public void onScrolling(float progress) {
        this.progress = progress;
    }

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    public void setPager(Object data) {
        this.pager = data;
    }

    /** Re-applies the title's look (after a skin change); titles with skinned colours override it. */
    public void updateStatus() {
    }

    /**
     * Blends two ARGB colours channel by channel; ratio is the weight of the first colour, so 1
     * gives color1 and 0 gives color2.
     */
    public int mixColors(int color1, int color2, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
        int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
        int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
        int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
