/*
 * Shows a ViewPager of banner images from ConfigIndexCarousel entries, sized by a height-to-width
 * rate and optionally rounded. setBannerData installs a fresh adapter and starts the auto-play
 * timer. nextTask advances one page and reposts itself on a main-thread Handler, while
 * pauseBanner, resumeBanner and detaching from the window cancel it. Each page change posts
 * BannerSwitchEvent with the new position, and a tap on an image starts PlayDetailActvity for that
 * banner's drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.DramaBean;

import java.util.ArrayList;

import app.ad.ImageLoader;
import events.BannerSwitchEvent;
import json.JsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The banner carousel at the top of a home category page. Each switch posts a BannerSwitchEvent
 * (the home header follows it); a tap opens the banner's drama. The height is width x rate.
 */
public class BannerPagerCard extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<ConfigIndexCarousel.ListBean> banners = new ArrayList<>();
    private boolean autoPlay;
    private int playInterval;
    private int tagPagePos;
    private float bannerRate = 0.5f;
    /**
     * Wraps around: with 3 banners, page 2 goes back to 0. It reposts itself every playInterval,
     * even with a single banner, until removeCallbacks stops it.
     */
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, playInterval);
        }
    };

    /** horStyle: full-width banners; otherwise the neighbours peek in at the sides. */
    public BannerPagerCard(Context context, boolean horStyle) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!horStyle) {
            // 24 dp of side padding, e.g. 72 px at density 3; with clipToPadding off, the
            // neighbouring pages show inside that padding.
            int side = (int) (24 * getResources().getDisplayMetrics().density);
            viewPager.setPadding(side, 0, side, 0);
            viewPager.setClipToPadding(false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                EventBus.getDefault().post(new BannerSwitchEvent(position));
            }
        });
    }

    /** The position of the home page that shows this banner. */
    public void setTagPagePos(int tagPagePos) {
        this.tagPagePos = tagPagePos;
    }

    public void setBannerRadius(int radiusDp) {
        // The dp radius is turned into pixels; a radius of 0 or less turns clipping off, so the
        // corners stay square.
        final float radius = radiusDp * getResources().getDisplayMetrics().density;
        viewPager.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        viewPager.setClipToOutline(radius > 0);
    }

    /** Height / width. */
    public void setBannerRate(float bannerRate) {
        // A rate of 0 or less is ignored, and the previous rate (0.5 at first) stays.
        if (bannerRate > 0) {
            this.bannerRate = bannerRate;
        }
    }

    /** playInterval in milliseconds. */
    public void setBannerData(ArrayList<ConfigIndexCarousel.ListBean> list, boolean autoPlay, int playInterval) {
        banners = list == null ? new ArrayList<>() : list;
        this.autoPlay = autoPlay;
        this.playInterval = playInterval;
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(new BannerAdapter());
        resumeBanner();
    }

    public void resumeBanner() {
        // Removing first keeps a repeated call from queuing two timers; auto-play then needs both
        // the flag and a positive interval.
        handler.removeCallbacks(nextTask);
        if (autoPlay && playInterval > 0) {
            handler.postDelayed(nextTask, playInterval);
        }
    }

    public void pauseBanner() {
        handler.removeCallbacks(nextTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height is ignored: a width of 1080 px at rate 0.5 gives exactly 540 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * bannerRate), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so the handler does not keep paging a detached view.
        pauseBanner();
    }

    private void openDrama(ConfigIndexCarousel.ListBean banner) {
        // Only the id is filled in, from JSON built around getDramaId; the detail page gets a
        // DramaBean with no other fields set.
        DramaBean drama = JsonUtil.getInstance().fromJson("{\"id\":" + banner.getDramaId() + "}", DramaBean.class);
        PlayDetailActvity.start(getContext(), drama);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ConfigIndexCarousel.ListBean banner = banners.get(position);
            imageView.setContentDescription(banner.getTitle());
            ImageLoader.loadImage(imageView, banner.getImage());
            imageView.setOnClickListener(v -> openDrama(banner));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
