/*
 * Resolves skin colors for a prefixed resource name: the module prefix picks a property set, the
 * rest of the name is the key, and the stored string becomes a color or a two-state color list.
 * Keys with "_bg_" fall back to 0, text keys fall back to the app's default color resource, and
 * any other key gives null.
 */
package skin.handler.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;

import app.ad.AppContext;

import model.SkinPackConfig;

import skin.handler.base.SkinHandler;

import skin.prop.SkinProp;

import util.ColorParser;

public class SkinColorHandler extends SkinHandler {

    public ColorStateList getColor(Context context, SkinPackConfig skinModel, String resName, int defaultColorRes) {
        Log.e("SkinColorHandler", "getColor with resName: " + resName);
        String moduleName = getModuleName(resName);
        // replace removes every occurrence of the module name, not just the leading one.
        String resReallyName = resName.replace(moduleName, "");
        SkinProp baseSkinProp = getSkinProp(skinModel, moduleName);
        if (baseSkinProp == null) {
            return null;
        }
        // The "_bg_" test comes first, so a key like card_bg_text_color is parsed as a background
        // with fallback 0, not as text.
        if (resReallyName.contains("_bg_")) {
            String colorStr = baseSkinProp.getValue(resReallyName);
            Log.e("SkinColorHandler", "getColor colorStr for bg: " + colorStr);
            return ColorParser.parseColor(colorStr, 0);
        } else if (resReallyName.contains("_text_")) {
            // a selector name is resolved through its normal_ and select_ variants
            if (resReallyName.contains("selector_")) {
                // For example, head_tab_selector_text_color is looked up as
                // head_tab_normal_text_color and head_tab_select_text_color.
                String normalColor = resReallyName.replace("selector_", "normal_");
                String selectedColor = resReallyName.replace("selector_", "select_");
                String normalColorStr = baseSkinProp.getValue(normalColor);
                String selectedColorStr = baseSkinProp.getValue(selectedColor);
                Log.e("SkinColorHandler", "getColor colorStr for normalColor: " + normalColorStr);
                Log.e("SkinColorHandler", "getColor colorStr for selectColor: " + selectedColorStr);
                // Both entries must be present, so a single stored value gives null rather than a
                // one-color list.
                if (TextUtils.isEmpty(normalColorStr) || TextUtils.isEmpty(selectedColorStr)) {
                    return null;
                }
                return ColorParser.createStateList(ColorParser.parseColorOrDefault(normalColorStr, AppContext.getDefaultColor(defaultColorRes)), ColorParser.parseColorOrDefault(selectedColorStr, AppContext.getDefaultColor(defaultColorRes)));
            } else {
                String colorStr = baseSkinProp.getValue(resReallyName);
                Log.e("SkinColorHandler", "getColor colorStr for text: " + colorStr);
                return ColorParser.parseColor(colorStr, AppContext.getDefaultColor(defaultColorRes));
            }
        }
        return null;
    }

    /**
     * Returns "" when the pack or property set is null, but null when the key is simply absent
     * from the map.
     */
    public String getPropValue(SkinPackConfig skinModel, String resName) {
        Log.e("SkinColorHandler", "getPropValue with resName: " + resName);
        String moduleName = getModuleName(resName);
        String resReallyName = resName.replace(moduleName, "");
        SkinProp baseSkinProp = getSkinProp(skinModel, moduleName);
        if (baseSkinProp == null) {
            return "";
        }
        return baseSkinProp.getValue(resReallyName);
    }
}
