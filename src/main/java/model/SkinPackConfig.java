package model;

import page.DefaultPageSkinProp;
import page.HomePageSkinProp;
import page.MinePageSkinProp;
import page.PlayDetailPageSkinProp;
import page.PointsPageSkinProp;
import page.RankPageSkinProp;
import tabbar.TabBarSkinProp;

/**
 * A parsed skin pack: its package name, its folder (rootPath, image files under res/) and the props
 * of each module.
 */
public class SkinPackConfig {
    public String pkg;
    public String rootPath;
    public DefaultPageSkinProp defaultPage = new DefaultPageSkinProp();
    public RankPageSkinProp rank = new RankPageSkinProp();
    public DefaultPageSkinProp room = new DefaultPageSkinProp();
    public HomePageSkinProp home = new HomePageSkinProp();
    public MinePageSkinProp mine = new MinePageSkinProp();
    public PointsPageSkinProp points = new PointsPageSkinProp();
    public PlayDetailPageSkinProp detail = new PlayDetailPageSkinProp();
    public TabBarSkinProp tabBar = new TabBarSkinProp();
}
