/*
 * Holds the tab bar's skin values as public strings: a page background, normal and selected text
 * colours, and a normal and a selected image entry for each of the five tabs.
 */
package tabbar;

import skin.prop.SkinProp;

/**
 * The tab bar's props; it has none of the page props.
 */
public class TabBarSkinProp extends SkinProp {
    public String pageBgColor;
    public String normalTextColor;
    public String selectTextColor;
    public String homeNormalBtnImg;
    public String homeSelectBtnImg;
    public String discoverNormalBtnImg;
    public String discoverSelectBtnImg;
    public String rankNormalBtnImg;
    public String rankSelectBtnImg;
    public String roomNormalBtnImg;
    public String roomSelectBtnImg;
    public String mineNormalBtnImg;
    public String mineSelectBtnImg;
}
