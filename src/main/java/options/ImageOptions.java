package options;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

public class ImageOptions {
    /**
     * Whether decoded images may live in hardware bitmaps.
     */
    public static final Option<Boolean> ENABLED = Downsampler.ALLOW_HARDWARE_CONFIG;
}
