package app.ad;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.aucuvo.wpw.R;

import skin.manager.SkinManager;

/**
 * Skinned backgrounds: a page background that is a gradient when the skin's gradient switch is
 * open and a plain colour otherwise, and the rounded shapes of buttons and boxes.
 */
public class GradientSkinHelper {
    private static int color(int colorId) {
        return SkinManager.getInstance().getColor(AppContext.getContext(), colorId);
    }

    private static GradientDrawable rounded(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusDp * AppContext.getContext().getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The direction prop "horizontal" runs the gradient left to right, anything else top to
     * bottom.
     */
    public static void apply(View view, int switchId, int colorId, int directionId, int startColorId, int endColorId) {
        if (view == null) return;
        if (SkinManager.getInstance().isSwitchOn(switchId)) {
            GradientDrawable.Orientation orientation = "horizontal".equals(SkinManager.getInstance().getStringProp(directionId))
                    ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM;
            view.setBackground(new GradientDrawable(orientation, new int[]{color(startColorId), color(endColorId)}));
        } else {
            view.setBackgroundColor(color(colorId));
        }
    }

    public static void applyColor(View view, int color) {
        if (view != null) view.setBackgroundColor(color);
    }

    /** ratio is the weight of the second colour: 0 gives color1, 1 gives color2. */
    public static int blend(int color1, int color2, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (((color1 >>> 24) & 0xff) * inverse + ((color2 >>> 24) & 0xff) * ratio);
        int r = (int) (((color1 >> 16) & 0xff) * inverse + ((color2 >> 16) & 0xff) * ratio);
        int g = (int) (((color1 >> 8) & 0xff) * inverse + ((color2 >> 8) & 0xff) * ratio);
        int b = (int) ((color1 & 0xff) * inverse + (color2 & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static Drawable createPrimaryBackground() {
        return rounded(color(R.color.skin_default_main_btn_color), 20);
    }

    public static Drawable createSecondaryBackground() {
        return rounded(color(R.color.skin_default_sub_btn_color), 20);
    }

    /** A selected option: a rounded outline in the focus colour. */
    public static Drawable getBackground() {
        GradientDrawable drawable = rounded(0, 14);
        drawable.setStroke(Math.max(1, (int) AppContext.getContext().getResources().getDisplayMetrics().density),
                color(R.color.skin_home_focous_text_color));
        return drawable;
    }

    /** The search box. */
    public static Drawable getGradientDrawable() {
        return rounded(color(R.color.skin_default_card_bg_color), 18);
    }

    public static Drawable getSkinDrawable(int colorId) {
        return rounded(color(colorId), 8);
    }
}
