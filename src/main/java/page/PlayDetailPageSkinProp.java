/*
 * Play detail page props for SkinPackConfig.detail: the shared page fields plus the player's
 * button images and the danmu and comment areas' colours.
 */
package page;

public class PlayDetailPageSkinProp extends DefaultPageSkinProp {
    /**
     * Danmu and collect each have two images, one per state (open or closed, normal or selected).
     */
    public String danmuOpenBtnImg;
    public String danmuCloseBtnImg;
    public String collectNormalBtnImg;
    public String collectSelectBtnImg;
    public String shareBtnImg;
    public String downloadBtnImg;
    public String castingBtnImg;
    public String roomBtnImg;
    public String danmuInputBgColor;
    public String commentTabNormalBgColor;
    public String commentTabSelectBgColor;
    public String commentReplyBgColor;
    public String commentInputBgColor;
    public String commentInputIconImg;
    public String commentReplyNikenameTextColor;
    public String dividerBgColor;
}
