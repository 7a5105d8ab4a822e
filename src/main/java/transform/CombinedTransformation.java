/*
 * Wraps Glide's MultiTransformation, so several transformations apply in sequence with each one's
 * output fed to the next.
 */
package transform;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

/**
 * Applies the given transformations in order.
 */
public class CombinedTransformation<T> extends MultiTransformation<T> {

    @SafeVarargs
    public CombinedTransformation(Transformation<T>... transformations) {
        super(transformations);
    }
}
