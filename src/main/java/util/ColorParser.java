package util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Skin colour strings ("#RRGGBB" / "#AARRGGBB") to colours.
 */
public class ColorParser {
    /** The colour of the string, or defaultColor when it is empty or not a colour. */
    public static int parseColorOrDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static ColorStateList parseColor(String color, int defaultColor) {
        return ColorStateList.valueOf(parseColorOrDefault(color, defaultColor));
    }

    /** Selected (or pressed) states take selectedColor, every other state normalColor. */
    public static ColorStateList createStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{selectedColor, selectedColor, normalColor});
    }
}
