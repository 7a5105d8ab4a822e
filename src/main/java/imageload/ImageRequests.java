package imageload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The start of a Glide request chain.
 */
public class ImageRequests {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
