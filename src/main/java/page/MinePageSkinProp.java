/*
 * Mine page props for SkinPackConfig.mine: the shared page fields plus the button and icon images,
 * the points card's background image and colours, and the VIP background gradient.
 */
package page;

public class MinePageSkinProp extends DefaultPageSkinProp {
    public String vipIconImg;
    public String downloadBtnImg;
    public String scanBtnImg;
    public String messageBtnImg;
    public String settingBtnImg;
    public String collectBtnImg;
    public String shareBtnImg;
    public String feedbackBtnImg;
    public String pointsCardBgImg;
    public String nextBtnImg;
    public String mineHistoryBtnImg;
    public String pointsCardTitleTextColor;
    public String pointsCardPointsTextColor;
    public String pointsCardBtnBgColor;
    public String pointsCardBtnTextColor;
    /**
     * The two VIP fields give the gradient's start and end colours.
     */
    public String vipBgGradientStart;
    public String vipBgGradientEnd;
}
