/*
 * Static helpers that route image loading for ImageViews through the app's image engine, with the
 * request builder used for rounded, center-cropped covers. loadCover, loadImage and
 * loadImageWithDrawable normalize the URL with ApiResultChecker and treat an empty result as
 * nothing to load, clearing the view or showing a fallback. Otherwise they URL-decode it before
 * loading. previewImage only normalizes, while loadRawImage and loadAvatar use the URL as given.
 * The only shared state is a lazily cached corner radius for covers.
 */
package app.ad;

import transform.CombinedTransformation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aucuvo.wpw.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import imageload.ContextChecker;
import imageload.ImageEngine;
import imageload.ImageRequests;

import api.ApiResultChecker;

import eventbus.EventBus2;

import options.ImageOptions;

import utils.DensityUtil;

public class ImageLoader {

    /**
     * Corner radius in pixels for cover images. 0 means not yet read, so the first loadCover call
     * fills it from the movie_image_radius dimension and later calls reuse it.
     */
    public static int imageRadius;

    public static void previewImage(Context context, String url) {
        url = ApiResultChecker.normalize(url);
        WeakReference<Context> weakReference = new WeakReference<>(context);
        ImageEngine.getInstance().preview(weakReference.get(), url);
    }

    public static void loadLocalImage(ImageView view, int id) {
        WeakReference<Context> weakReference = new WeakReference<>(view.getContext());
        ImageEngine.getInstance().loadResource(weakReference.get(), view, id);
    }


    /**
     * An empty normalized URL clears the bitmap. Otherwise the decoded URL loads with a default
     * cover placeholder, center crop plus rounded corners, and memory caching left on. The load
     * happens only when ContextChecker.isAlive accepts the view's context.
     */
    public static void loadCover(ImageView view, String url) {
        url = ApiResultChecker.normalize(url);

        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
        }
        String video_img_url = URLDecoder.decode(url);

        if (ContextChecker.isAlive(view != null ? view.getContext() : null)) {
            // Because caching relies on the zero check, a resource radius that really is 0 is
            // reread on every call.
            if (imageRadius == 0) {
                imageRadius = (int) view.getResources().getDimension(R.dimen.movie_image_radius);
            }

            WeakReference<Context> weakReference = new WeakReference<>(view.getContext());

            // skipMemoryCache(false) keeps covers eligible for the in-memory cache.
            RequestOptions options = RequestOptions.bitmapTransform(new CombinedTransformation<>(
                    new CenterCrop(),
                    new RoundedCorners(imageRadius)
            )).skipMemoryCache(false);

            ImageRequests.with(weakReference.get())
                    .load(video_img_url)
                    .placeholder(R.drawable.default_cover_bg)
                    .set(ImageOptions.ENABLED, Boolean.FALSE)
                    .apply(options)
                    .into(view);
        }
    }

    /**
     * Passes 0 as the placeholder id, so only the error drawable is supplied.
     */
    public static void loadImageWithFallback(ImageView view, String url, int errorImage) {
        loadImageWithDrawableId(view, url, 0, errorImage);
    }

    /**
     * A null or empty URL shows the default avatar directly. Otherwise the avatar loads rounded
     * with a 20 dp radius converted to pixels, with the same avatar as fallback.
     */
    public static void loadAvatar(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            WeakReference<Context> weakReference = new WeakReference<>(view.getContext());
            ImageEngine.getInstance().loadRounded(
                    weakReference.get(),
                    view,
                    url,
                    DensityUtil.dp2px(view.getContext(), 20),
                    R.mipmap.ic_default_avatar);
        } else view.setImageResource(R.mipmap.ic_default_avatar);
    }

    public static void loadImage(ImageView view, String url) {
        url = ApiResultChecker.normalize(url);
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
        }

        // Decoding turns escapes such as %2F back into characters before the URL is logged and
        // handed to the engine.
        String decodeUrl = URLDecoder.decode(url);
        EventBus2.log(decodeUrl);

        WeakReference<Context> weakReference = new WeakReference<>(view.getContext());
        ImageEngine.getInstance().load(weakReference.get(), view, decodeUrl);
    }
    /**
     * 不对URI进行处理
     */
    public static void loadRawImage(ImageView view, String url) {
        WeakReference<Context> weakReference = new WeakReference<>(view.getContext());
        ImageEngine.getInstance().load(weakReference.get(), view, url);
    }

    /**
     * Resolves the error resource to a Drawable up front and delegates, so both overloads share
     * the empty-URL fallback.
     */
    public static void loadImageWithDrawableId(ImageView view, String url, int defId, int errorId) {
        Drawable errorDrawable = AppContext.getDrawable(errorId);
        loadImageWithDrawable(view, url, defId, errorDrawable);
    }

    public static void loadImageWithDrawable(ImageView view, String url, int defId, Drawable drawable) {
        url = ApiResultChecker.normalize(url);
        if (TextUtils.isEmpty(url)) {
            // With no URL the error drawable is shown at once and the engine is not called.
            view.setImageDrawable(drawable);
            return;
        }
        String decodeUrl = URLDecoder.decode(url);

        WeakReference<Context> weakReference = new WeakReference<>(view.getContext());
        ImageEngine.getInstance().loadWithDrawable(weakReference.get(), view, decodeUrl, defId, drawable);
    }
}
