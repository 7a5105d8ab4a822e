/*
 * Answers skin lookups from a pack's props: a colour or colour drawable is produced only when the
 * pack holds a non-empty prop for the resource, otherwise null is returned. The colour handler
 * reads every prop, and the drawable handler builds drawables.
 */
package attr;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import model.SkinPackConfig;
import skin.handler.color.SkinColorHandler;
import skin.handler.drawable.SkinDrawableHandler;
import strategy.SkinStrategy;

/**
 * The pack's attribute values: colours, colour drawables and the plain props (switches, modes).
 */
public class SkinAttrStrategy implements SkinStrategy {
    private final SkinColorHandler colorHandler = new SkinColorHandler();
    private final SkinDrawableHandler drawableHandler = new SkinDrawableHandler();

    @Override
    public ColorStateList getColor(Context context, SkinPackConfig pack, String resName, int resId) {
        // A selector colour depends on its normal_ counterpart: for "selector_title" the prop
        // "normal_title" must be non-empty, yet the full selector name is what is passed on to
        // getColor.
        if (pack == null || TextUtils.isEmpty(colorHandler.getPropValue(pack, resName.replace("selector_", "normal_")))) {
            return null;
        }
        return colorHandler.getColor(context, pack, resName, resId);
    }

    @Override
    public Drawable getDrawable(Context context, SkinPackConfig pack, String resName, int resId) {
        // Drawables need a prop under the exact resource name; an empty or absent value gives
        // null.
        if (pack == null || TextUtils.isEmpty(colorHandler.getPropValue(pack, resName))) {
            return null;
        }
        return drawableHandler.getColorDrawable(context, pack, resName, resId);
    }

    @Override
    public String getProp(SkinPackConfig pack, String resName) {
        if (pack == null) {
            return null;
        }
        return colorHandler.getPropValue(pack, resName);
    }
}
