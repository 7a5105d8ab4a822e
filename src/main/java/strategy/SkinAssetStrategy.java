/*
 * Skin strategy that supplies only drawables, loaded from the pack's image files through
 * SkinDrawableHandler, which looks them up by resource name. Colours and props always come back
 * null from this strategy.
 */
package strategy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import model.SkinPackConfig;
import skin.handler.drawable.SkinDrawableHandler;

/**
 * The pack's image files (backgrounds, icons, buttons under the pack's res folder).
 */
public class SkinAssetStrategy implements SkinStrategy {
    private final SkinDrawableHandler drawableHandler = new SkinDrawableHandler();

    @Override
    public ColorStateList getColor(Context context, SkinPackConfig pack, String resName, int resId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, SkinPackConfig pack, String resName, int resId) {
        // Without a pack there are no files to read, so the result is null.
        if (pack == null) {
            return null;
        }
        // Only resName is used for the lookup; resId is ignored here.
        return drawableHandler.getDrawable(context, pack, resName);
    }

    @Override
    public String getProp(SkinPackConfig pack, String resName) {
        return null;
    }
}
