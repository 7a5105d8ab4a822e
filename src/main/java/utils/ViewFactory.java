package utils;

import android.content.Context;
import android.view.View;

/**
 * Builds a view from its class through the (Context) constructor.
 */
public class ViewFactory {
    public static <T extends View> T create(Class<T> viewClass, Context context) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + viewClass.getName(), e);
        }
    }
}
