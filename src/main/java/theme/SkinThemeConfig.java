/*
 * Holds the applied skin pack and an ordered list of strategies, and resolves a colour, drawable
 * or prop by turning the resource id into its entry name and asking each strategy in turn until
 * one answers non-null. Colours fall back to the app's own resource when no strategy answers;
 * drawables and props fall back to null. Strategies must be added before lookups, and setSkinPack
 * switches the pack every later lookup uses.
 */
package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.SkinPackConfig;
import strategy.SkinStrategy;

/**
 * The skin in force: the applied pack (null for the default skin) and the strategies that resolve
 * a resource against it, asked in the order they were added.
 */
public class SkinThemeConfig {
    /**
     * Insertion order is lookup order, so an earlier strategy wins over a later one for the same
     * name.
     */
    private final List<SkinStrategy> strategies = new ArrayList<>();
    /**
     * Null means the default skin; getColor and getDrawable still ask the strategies with a null
     * pack, while getProp returns at once.
     */
    private SkinPackConfig pack;

    /**
     * For example, skinName "dark" gives <filesDir>/skin/dark.
     */
    public static String getSkinPath(Context context, String skinName) {
        return new File(new File(context.getFilesDir(), "skin"), skinName).getPath();
    }

    public void addStrategy(SkinStrategy strategy) {
        strategies.add(strategy);
    }

    public void setSkinPack(SkinPackConfig pack) {
        this.pack = pack;
    }

    public SkinPackConfig getSkinPack() {
        return pack;
    }

    public int getColor(Context context, int id) {
        // Strategies match by entry name, so an id with no entry makes getResourceEntryName throw
        // Resources.NotFoundException before any strategy is asked.
        String name = context.getResources().getResourceEntryName(id);
        for (SkinStrategy strategy : strategies) {
            ColorStateList color = strategy.getColor(context, pack, name, id);
            if (color != null) {
                // Only the default colour of the returned state list is used.
                return color.getDefaultColor();
            }
        }
        return context.getResources().getColor(id);
    }

    public Drawable getDrawable(Context context, String type, int id) {
        String name = context.getResources().getResourceEntryName(id);
        for (SkinStrategy strategy : strategies) {
            Drawable drawable = strategy.getDrawable(context, pack, name, id);
            if (drawable != null) {
                return drawable;
            }
        }
        // Unlike getColor, there is no fallback to the app's own drawable.
        return null;
    }

    public String getProp(int resId) {
        if (pack == null) {
            return null;
        }
        // Uses the app-wide context, since this method takes none.
        String name = app.ad.AppContext.getContext().getResources().getResourceEntryName(resId);
        for (SkinStrategy strategy : strategies) {
            String value = strategy.getProp(pack, name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
