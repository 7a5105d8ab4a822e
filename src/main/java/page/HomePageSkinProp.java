/*
 * Home page props for SkinPackConfig.home: the shared page fields plus the search, history and
 * download button images and the search colours.
 */
package page;

public class HomePageSkinProp extends DefaultPageSkinProp {
    public String searchBtnImg;
    public String historyBtnImg;
    public String downloadBtnImg;
    public String searchTextColor;
    public String categoryFloatTextColor;
    public String immersiveGradientSwitch;
    public String topSearchBgColor;
}
