/*
 * Wraps Glide calls that load a resource id or URL into an ImageView, optionally with rounded
 * corners, a placeholder and an error image; preview instead posts an event for whichever
 * subscriber shows images full screen. The shared instance holds no state.
 */
package imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

import events.ImagePreviewEvent;

/**
 * Loads images into views through Glide.
 */
public class ImageEngine {
    private static final ImageEngine instance = new ImageEngine();

    public static ImageEngine getInstance() {
        return instance;
    }

    /**
     * Asks the page on screen to show the image full screen.
     */
    public void preview(Context context, String url) {
        // The context is unused; the URL goes out as a one-element list on the default EventBus.
        EventBus.getDefault().post(new ImagePreviewEvent(Collections.singletonList(url)));
    }

    public void loadResource(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    public void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public void loadRounded(Context context, ImageView view, String url, int radiusPx, int placeholderResId) {
        // The same resource shows while loading and when the load fails; the rounding applies to
        // the loaded bitmap.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx))
                        .placeholder(placeholderResId)
                        .error(placeholderResId))
                .into(view);
    }

    public void loadWithDrawable(Context context, ImageView view, String url, int defResId, Drawable errorDrawable) {
        // Unlike loadRounded, a failure shows the given drawable rather than the placeholder
        // resource.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(defResId).error(errorDrawable))
                .into(view);
    }
}
