/*
 * Fills its background with the banner's header colour and shows the banner image over it in a
 * full-size, centre-cropped ImageView. A null banner resets both the colour and the image.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivo.request.net.data.ConfigIndexCarousel;

import app.ad.ImageLoader;

/**
 * The home's colourful header: the banner's header colour with its image over it.
 */
public class ImageColorLayout extends FrameLayout {
    private final ImageView imageView;

    public ImageColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is added once here and reused by each call to setImageRes.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the banner's header; null clears it. */
    public void setImageRes(ConfigIndexCarousel.ListBean banner) {
        if (banner == null) {
            setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageDrawable(null);
            return;
        }
        // Any exception from parsing, such as a malformed or missing colour string, falls back to
        // a transparent background.
        try {
            setBackgroundColor(Color.parseColor(banner.getHeaderColor()));
        } catch (Exception e) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // The image loads even when the colour could not be parsed.
        ImageLoader.loadImage(imageView, banner.getImage());
    }
}
