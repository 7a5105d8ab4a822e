/*
 * Maps a resource name to a skin module, and then to that module's property set in a parsed skin
 * pack, for the color and drawable handlers that extend it. getModuleName reads the module from
 * the name's prefix, and getSkinProp turns that module name into a field of the pack.
 */
package skin.handler.base;

import com.max.lib.skin.loader.constant.SkinModuleEnum;

import model.SkinPackConfig;

import skin.prop.SkinProp;

public class SkinHandler {
    /**
     * Returns null only for a null pack, and any name matching none of the listed modules gets
     * defaultPage. moduleName must not be null, because equals is called on it.
     */
    protected SkinProp getSkinProp(SkinPackConfig skinModel, String moduleName) {
        if (skinModel == null) {
            return null;
        }
        if (moduleName.equals(SkinModuleEnum.TABBAR_MODULE.moduleName)) {
            return skinModel.tabBar;
        } else if (moduleName.equals(SkinModuleEnum.HOME_MODULE.moduleName)) {
            return skinModel.home;
        } else if (moduleName.equals(SkinModuleEnum.RANK_MODULE.moduleName)) {
            return skinModel.rank;
        } else if (moduleName.equals(SkinModuleEnum.ROOM_MODULE.moduleName)) {
            return skinModel.room;
        } else if (moduleName.equals(SkinModuleEnum.MINE_MODULE.moduleName)) {
            return skinModel.mine;
        } else if (moduleName.equals(SkinModuleEnum.DETAIL_MODULE.moduleName)) {
            return skinModel.detail;
        } else if (moduleName.equals(SkinModuleEnum.POINTS_MODULE.moduleName)) {
            return skinModel.points;
        } else {
            return skinModel.defaultPage;
        }
    }

    /**
     * Takes the first enum constant, in declaration order, whose name is a prefix of resName, so a
     * shorter module name listed earlier wins over a longer one that starts with it.
     */
    protected String getModuleName(String resName) {
        for (SkinModuleEnum module : SkinModuleEnum.values()) {
            if (resName.startsWith(module.moduleName)) {
                return module.moduleName;
            }
        }
        return SkinModuleEnum.DEAULT_MODULE.moduleName;
    }

}
