/*
 * Rank page props: the shared page fields plus tag colours.
 */
package page;

public class RankPageSkinProp extends DefaultPageSkinProp {
    public String tagBtnColor;
    public String tagTextColor;
}
