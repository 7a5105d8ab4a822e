package graphics;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.ad.AppContext;
import util.ColorParser;

/**
 * Drawables from skin values: colour strings and image files of a skin pack.
 */
public class DrawableParser {
    public static Drawable createColorDrawable(String color, int defaultColor) {
        return new ColorDrawable(ColorParser.parseColorOrDefault(color, defaultColor));
    }

    /** The image file as a drawable; null when it cannot be read. */
    public static Drawable createDrawable(String filePath) {
        android.graphics.Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
    }

    /** Selected (or pressed) shows the selected image, any other state the normal one. */
    public static Drawable createStateDrawable(String normalPath, String selectedPath) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable selected = createDrawable(selectedPath);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{}, createDrawable(normalPath));
        return drawable;
    }

    /** A copy of the drawable tinted with the colour. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }
}
