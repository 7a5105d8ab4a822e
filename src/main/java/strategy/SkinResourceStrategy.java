/*
 * Skin strategy that reads colours and drawables from the app's own resources by resource id,
 * ignoring the pack and the name. It has no props, so getProp always returns null.
 */
package strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import model.SkinPackConfig;

/**
 * The app's own resources: what every skinned name falls back to.
 */
public class SkinResourceStrategy implements SkinStrategy {
    @Override
    public ColorStateList getColor(Context context, SkinPackConfig pack, String resName, int resId) {
        // The result is a colour state list, so a selector resource keeps its per-state colours.
        return ContextCompat.getColorStateList(context, resId);
    }

    @Override
    public Drawable getDrawable(Context context, SkinPackConfig pack, String resName, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @Override
    public String getProp(SkinPackConfig pack, String resName) {
        return null;
    }
}
