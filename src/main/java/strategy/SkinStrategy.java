package strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import model.SkinPackConfig;

/**
 * One way of resolving a skinned resource (by its name and id) against the current pack; each
 * call answers null when this way has nothing for it, and the next strategy is asked.
 */
public interface SkinStrategy {
    ColorStateList getColor(Context context, SkinPackConfig pack, String resName, int resId);

    Drawable getDrawable(Context context, SkinPackConfig pack, String resName, int resId);

    String getProp(SkinPackConfig pack, String resName);
}
