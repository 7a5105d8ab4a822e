package com.max.lib.skin.loader.constant;

/**
 * The skin modules; a skinned resource name starts with its module's name.
 */
public enum SkinModuleEnum {
    TABBAR_MODULE("skin_tabbar_"),
    HOME_MODULE("skin_home_"),
    RANK_MODULE("skin_rank_"),
    ROOM_MODULE("skin_room_"),
    MINE_MODULE("skin_mine_"),
    DETAIL_MODULE("skin_detail_"),
    POINTS_MODULE("skin_points_"),
    DEAULT_MODULE("skin_default_");

    public final String moduleName;

    SkinModuleEnum(String moduleName) {
        this.moduleName = moduleName;
    }
}
