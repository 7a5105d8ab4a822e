/*
 * Hosts the four Find pages in a ViewPager and draws a bitmap indicator for the tab strip.
 * initPages builds the page list, giving each page a tag whose number that page later reads as its
 * tag value. It then posts selectInitialTab, which picks the start tab from config key f7 and
 * marks that page visible, which starts that page's first load. Indicator drawing goes through
 * PagerTabCallbacks, with this fragment set as its listener.
 */
package com.galvivo.module.find;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import global.config.GlobalConfigModel.ConfigItem;
import com.galvivo.views.fragment.PagerEntry;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTabCallbacks;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import helper.CommonHelper;

import app.ad.AppContext;

import screen.ScreenUtils;

import util.ResourceLoader;

public class FragmentFindHost extends PagerHostFragmentN<FindTitleView> implements PagerTabCallbacks.PagerTabListener {

    private PagerTabCallbacks indicatorHelper;
    private Bitmap indicatorBitmap;
    private Paint strokePaint;

    @Override
    protected void initPages() {
        items = new ArrayList<>();
        items.add(new PagerEntry(FragmentFindNewstPagerList.class));
        items.add(new PagerEntry(FragmentFindRecommendPagerList.class));
        items.add(new PagerEntry(FragmentFindHotPagerList.class));
        items.add(new PagerEntry(FragmentFindRandomPagerList.class));
        // The number is stored in pagerTag.obj and read by each page's getTagValue; it doesn't
        // follow position order, since positions 1 and 2 carry 2 and 1.
        items.get(0).pagerTag = new PagerTag("新片", 0);
        items.get(1).pagerTag = new PagerTag("热点", 2);
        items.get(2).pagerTag = new PagerTag("排行", 1);
        items.get(3).pagerTag = new PagerTag("发现", 3);
        indicatorHelper = new PagerTabCallbacks();
        setItems(items);


        // Posted so it runs after the current pass, once holder.viewPager and pagerAdapter can be
        // used.
        getView().post(this::selectInitialTab);
    }

    public int getInitialTab() {
        ConfigItem configItem = CommonHelper.getConfig("f7");
        int tab = 0;
        // Only an all-digit value is used: "2" gives 2, while null, empty, "-1" or "x" give 0.
        if (configItem != null && !TextUtils.isEmpty(configItem.getKeyValue())) {
            if (TextUtils.isDigitsOnly(configItem.getKeyValue())) {
                tab = Integer.parseInt(configItem.getKeyValue());
            }

        }
        return tab;
    }


    private void selectInitialTab() {
        int initTab = getInitialTab();
        // Tab 0 is already current, so only other tabs move the pager, without animation.
        if (initTab != 0) {
            holder.viewPager.setCurrentItem(initTab, false);
        }
        Fragment fragment = pagerAdapter.getFragment(initTab);
        // Marking the start page visible runs its one-time first load; an index with no fragment
        // skips this.
        if (fragment != null) {
            ((PagerListFragment) fragment).setUserVisibleHint(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_host;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorBitmap = ResourceLoader.loadBitmap(R.drawable.xml_find_tab_indicator);
        view.setPadding(0, ScreenUtils.getStatusBarHeight(AppContext.getContext()), 0, CommonHelper.getBottomInset(getActivity()));
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // A limit of 4 keeps all four pages alive whichever one is current, so each keeps its
        // loaded list and dataLoaded flag.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float offset, int offsetPixels) {
        if (indicatorHelper != null) {
            indicatorHelper.draw(scroller, canvas, position, offset);
            indicatorHelper.setListener(this);
        }
    }

    @Override
    public void onDrawIndicator(Canvas canvas, int left, int top, int right, int bottom) {// 画笔
        // The paint is built once, on first use.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(getResources().getColor(R.color.colorRed));
            strokePaint.setStrokeWidth(tabSpacing * 24);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (indicatorBitmap != null) {
            // Centers the bitmap horizontally: left 100, right 300 and width 40 give x 180.
            // Vertically it sits above top by half the tab strip's height plus half its own
            // height.
            int x = left + ((right - left) / 2) - (indicatorBitmap.getWidth() / 2);
            canvas.drawBitmap(indicatorBitmap, x, top - (titleScroller.getMeasuredHeight() / 2) - indicatorBitmap.getHeight() / 2, strokePaint);
        }
    }
}
