/*
 * Holds the skin props that every page shares: colours, background images and modes, gradient
 * settings, and title, text, card, button, empty-state and head-tab styling. SkinPackConfig uses
 * this class directly for defaultPage and room, and each other page's props class extends it.
 */
package page;

import skin.prop.SkinProp;

/**
 * The props every page has.
 */
public class DefaultPageSkinProp extends SkinProp {
    /**
     * Every value is a raw string, including the switch and mode fields, and any field the pack
     * does not set stays null.
     */
    public String statusBarTextHueMode;
    public String pageBgAlignMode;
    public String pageBgFillMode;
    public String pageBgGradientSwitch;
    public String pageBgGradientStart;
    public String pageBgGradientEnd;
    public String pageBgGradientDirection;
    public String pageBgImg;
    public String pageBgColor;
    public String mainTitleTextColor;
    public String subTitleTextColor;
    public String mainTextColor;
    public String subTextColor;
    public String focusTextColor;
    public String cardBgColor;
    public String cardBgTextColor;
    public String mainBtnColor;
    public String noDataTextColor;
    public String noDataIconImg;
    public String bottomFloatBgColor;
    public String subBtnColor;
    public String headTabNormalTextColor;
    public String headTabSelectTextColor;
    public String pageTitleDividerBgColor;
}
