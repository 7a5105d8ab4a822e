/*
 * Builds colors and drawables from a skin pack for a prefixed resource name, using the inherited
 * module lookup. Stored values are either color strings or image file names, and file names are
 * joined onto the pack's rootPath under a res folder. Button keys are tried as normal and select
 * variants first: if both files are present they give a state drawable, if one is present it gives
 * that image alone, and if neither is present the plain key is used.
 */
package skin.handler.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import app.ad.AppContext;

import model.SkinPackConfig;

import skin.handler.base.SkinHandler;

import skin.prop.SkinProp;

import util.GsonProvider;

import graphics.DrawableParser;

public class SkinDrawableHandler extends SkinHandler {

    /**
     * Every failure returns the default color resource: a null pack makes getValue throw, and
     * Color.parseColor throws on a malformed string, and both are caught below.
     */
    public int getColorInt(SkinPackConfig skinModel, String resName, int defaultColorRes) {
        try {
            Log.e("SkinDrawableHandler", "getColor with resName: " + resName);
            String moduleName = getModuleName(resName);
            String resReallyName = resName.replace(moduleName, "");
            Log.e("SkinDrawableHandler", "getColor with resReallyName:" + resReallyName);
            SkinProp baseSkinProp = getSkinProp(skinModel, moduleName);
            Log.e("SkinDrawableHandler", "baseSkinProp:" + GsonProvider.getGson().toJson(baseSkinProp));
            String colorStr = baseSkinProp.getValue(resReallyName);
            Log.e("SkinDrawableHandler", "getColor colorStr: " + colorStr);
            if (TextUtils.isEmpty(colorStr)) {
                return AppContext.getDefaultColor(defaultColorRes);
            }
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return AppContext.getDefaultColor(defaultColorRes);
        }
    }

    /**
     * Only "_bg_" keys produce a drawable. An empty value gives a ColorDrawable of the default
     * color resource, anything else goes to DrawableParser, and other keys give null.
     */
    public Drawable getColorDrawable(Context context, SkinPackConfig skinModel, String resName, int defaultColorRes) {
        Log.e("SkinDrawableHandler", "getColorDrawable with resName: " + resName);
        String moduleName = getModuleName(resName);

        String resReallyName = resName.replace(moduleName, "");
        SkinProp baseSkinProp = getSkinProp(skinModel, moduleName);
        if (baseSkinProp == null) {
            return null;
        }

        if (resReallyName.contains("_bg_")) {
            String colorStr = baseSkinProp.getValue(resReallyName);
            Log.e("SkinDrawableHandler", "getColorDrawable colorStr: " + colorStr);
            if (TextUtils.isEmpty(colorStr)) {
                return new ColorDrawable(AppContext.getDefaultColor(defaultColorRes));
            }
            return DrawableParser.createColorDrawable(colorStr, 0);
        }
        return null;
    }

    public Drawable getDrawable(Context context, SkinPackConfig skinModel, String resName) {
        Log.e("SkinDrawableHandler", "getDrawable with resName: " + resName);
        String moduleName = getModuleName(resName);
        String resReallyName = resName.replace(moduleName, "");
        SkinProp baseSkinProp = getSkinProp(skinModel, moduleName);
        if (baseSkinProp == null) {
            return null;
        }
        // Checked before "_btn_", so a key holding "_bg_" or "_icon_" as well as "_btn_" is
        // treated as a single image. A missing value still builds a path, which ends in res/null
        // through string concatenation.
        if (resReallyName.contains("_bg_") || resReallyName.contains("_icon_")) {
            Log.e("SkinDrawableHandler", "getDrawable resReallyName: " + resReallyName);
            String drawableNameValue = baseSkinProp.getValue(resReallyName);
            String drawableFilePath = getFilePath(skinModel, drawableNameValue);
            Log.e("SkinDrawableHandler", "getDrawable drawableFilePath: " + drawableFilePath);
            return DrawableParser.createDrawable(drawableFilePath);
        } else if (resReallyName.contains("_btn_")) {
            //正常状态，点击状态，还是默认情况
            String normalDrawableName = resReallyName.replace("_btn_", "_normal_btn_");
            // For example, collect_btn_img becomes collect_normal_btn_img and
            // collect_select_btn_img; replace rewrites every "_btn_" in the key.
            String selectedDrawableName = resReallyName.replace("_btn_", "_select_btn_");

            String normalDrawableFilePath = getFilePath(skinModel, baseSkinProp.getValue(normalDrawableName));
            String selectedDrawableFilePath = getFilePath(skinModel, baseSkinProp.getValue(selectedDrawableName));
            Log.e("SkinDrawableHandler", "getDrawable normalDrawableFilePath: " + normalDrawableFilePath);
            Log.e("SkinDrawableHandler", "getDrawable selectedDrawableFilePath: " + selectedDrawableFilePath);
            File normalDrawableFile = new File(normalDrawableFilePath);
            File selectedDrawableFile = new File(selectedDrawableFilePath);

            // The choice rests on the files existing on disk, not on whether the keys are set.
            boolean hasNormalDrawableFile = normalDrawableFile.exists();
            boolean hasSelectedDrawableFile = selectedDrawableFile.exists();

            if (hasNormalDrawableFile && hasSelectedDrawableFile) {
                return DrawableParser.createStateDrawable(normalDrawableFilePath, selectedDrawableFilePath);
            } else if (hasNormalDrawableFile) {
                return DrawableParser.createDrawable(normalDrawableFilePath);
            } else if (hasSelectedDrawableFile) {
                return DrawableParser.createDrawable(selectedDrawableFilePath);
            }

            // Reached when neither variant file exists. The plain key's image is built even if its
            // file is missing, which the log line below reports.
            String defaultDrawableName = baseSkinProp.getValue(resReallyName);
            String defaultDrawableFilePath = getFilePath(skinModel, defaultDrawableName);
            Log.e("SkinDrawableHandler", "getDrawable defaultDrawableName: " + defaultDrawableFilePath);
            Log.e("SkinDrawableHandler", "getDrawable defaultDrawableFile: exists=" + new File(defaultDrawableFilePath).exists());
            return DrawableParser.createDrawable(defaultDrawableFilePath);
        }
        return null;
    }

    /**
     * skinModel is non-null here, because callers only reach this point after getSkinProp returned
     * a property set, which needs a non-null pack.
     */
    private String getFilePath(SkinPackConfig skinModel, String drawableName) {
        return skinModel.rootPath + "/res/" + drawableName;
    }
}
