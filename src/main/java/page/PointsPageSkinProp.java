/*
 * Points page props for SkinPackConfig.points: the shared page fields plus reward card images and
 * colours and the number text colour.
 */
package page;

public class PointsPageSkinProp extends DefaultPageSkinProp {
    public String rewardCardIconImg;
    public String numTextColor;
    public String rewardCardBtnBgColor;
    public String rewardCardBtnTextColor;
    public String rewardCardSubTextColor;
    public String rewardCardTitleTextColor;
    public String rewardIconImg;
}
