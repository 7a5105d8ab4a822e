/*
 * Turns a skin pack's JSON description into a SkinPackConfig. It reads the top-level pkg string,
 * then parses each page object under theme into the matching property set already held by the
 * model. Every property goes through parseProp, which stores the string in the property set's map
 * under its JSON key and also returns it for the typed field. Handlers can then look values up by
 * key while other code reads fields. Every page parser except the tab bar's applies the shared
 * default-page keys before adding its own.
 */
package skin.parser;

import logging.Logger;

import model.SkinPackConfig;

import skin.prop.SkinProp;

import tabbar.TabBarSkinProp;
import page.MinePageSkinProp;
import page.HomePageSkinProp;
import page.PlayDetailPageSkinProp;
import page.RankPageSkinProp;
import page.PointsPageSkinProp;
import page.DefaultPageSkinProp;

import json.JsonUtil;
import util.GsonProvider;


import org.json.JSONObject;

public class SkinConfigParser {

    /**
     * Each page's property object must already exist on the new model, since the parsers write
     * into it. The room page goes through parseDefaultPage, so it gets only the shared keys.
     */
    public static SkinPackConfig parse(JSONObject jsonObject) {
        SkinPackConfig model = new SkinPackConfig();
        model.pkg = JsonUtil.getString(jsonObject, "pkg");
        JSONObject theme = JsonUtil.getObject(jsonObject, "theme");
        // JSON keys and model fields differ in places: "default" fills defaultPage and "tabbar"
        // fills tabBar.
        JSONObject defaultPage = JsonUtil.getObject(theme, "default");
        JSONObject rankPage = JsonUtil.getObject(theme, "rank");
        JSONObject roomPage = JsonUtil.getObject(theme, "room");
        JSONObject homePage = JsonUtil.getObject(theme, "home");
        JSONObject minePage = JsonUtil.getObject(theme, "mine");
        JSONObject tabbarPage = JsonUtil.getObject(theme, "tabbar");
        JSONObject detailPage = JsonUtil.getObject(theme, "detail");
        JSONObject pointsPage = JsonUtil.getObject(theme, "points");
        parseDefaultPage(defaultPage,model.defaultPage);
        parseRankPage(rankPage,model.rank);
        parseDefaultPage(roomPage,model.room);
        parseHomePage(homePage,model.home);
        parseMinePage(minePage,model.mine);
        parsePointsPage(pointsPage,model.points);
        parsePlayDetailPage(detailPage,model.detail);
        parseTabBarPage(tabbarPage,model.tabBar);
        return model;
    }

    /**
     * Stores the value under its JSON key, which is the same key the handlers look up after
     * stripping the module prefix, and returns it for the typed field. Whatever JsonUtil gives for
     * a missing key is stored as is, and a repeated key overwrites the earlier entry.
     */
    private static String parseProp(SkinProp prop, JSONObject object, String key) {
        String value = JsonUtil.getString(object, key);
        prop.setValue(key, value);
        return value;
    }

    /**
     * Shared keys: room uses them alone, while home, rank, mine, points and detail call this first
     * and then add their own keys to the same map.
     */
    private static void parseDefaultPage(JSONObject page, DefaultPageSkinProp prop) {
        Logger.d("SkinPropParser", "parseDefaultPageSkinProp=" + GsonProvider.getGson().toJson(page));
        prop.statusBarTextHueMode = parseProp(prop,page, "statusbar_text_hue_mode");
        prop.pageBgAlignMode = parseProp(prop,page, "page_bg_align_mode");
        prop.pageBgFillMode = parseProp(prop,page, "page_bg_fill_mode");
        prop.pageBgGradientSwitch = parseProp(prop,page, "page_bg_gradient_switch");
        prop.pageBgGradientStart = parseProp(prop,page, "page_bg_gradient_start");
        prop.pageBgGradientEnd = parseProp(prop,page, "page_bg_gradient_end");
        prop.pageBgGradientDirection = parseProp(prop,page, "page_bg_gradient_direction");
        prop.pageBgImg = parseProp(prop,page, "page_bg_img");
        prop.pageBgColor = parseProp(prop,page, "page_bg_color");
        prop.mainTitleTextColor = parseProp(prop,page, "maintitle_text_color");
        prop.subTitleTextColor = parseProp(prop,page, "subtitle_text_color");
        prop.mainTextColor = parseProp(prop,page, "main_text_color");
        prop.subTextColor = parseProp(prop,page, "sub_text_color");
        // The key is looked up with this exact spelling, so a handler request must use it too.
        prop.focusTextColor = parseProp(prop,page, "focous_text_color");
        prop.cardBgColor = parseProp(prop,page, "card_bg_color");
        prop.cardBgTextColor = parseProp(prop,page, "card_bg_text_color");
        // main_btn_color has neither "_bg_" nor "_text_", so SkinColorHandler.getColor returns
        // null for it; getPropValue or SkinDrawableHandler.getColorInt read it directly.
        prop.mainBtnColor = parseProp(prop,page, "main_btn_color");
        prop.noDataTextColor = parseProp(prop,page, "no_data_text_color");
        prop.noDataIconImg = parseProp(prop,page, "no_data_icon_img");
        prop.bottomFloatBgColor = parseProp(prop,page, "bottom_float_bg_color");
        prop.subBtnColor = parseProp(prop,page, "sub_btn_color");
        // This pair is what a head_tab_selector_text_color request resolves to in
        // SkinColorHandler.
        prop.headTabNormalTextColor = parseProp(prop,page, "head_tab_normal_text_color");
        prop.headTabSelectTextColor = parseProp(prop,page, "head_tab_select_text_color");
        prop.pageTitleDividerBgColor =  parseProp(prop,page, "page_title_divider_bg_color");
    }

    /**
     * Shared keys come first, then the home keys go into the same map; none of the home keys
     * repeats a shared one.
     */
    private static void parseHomePage(JSONObject page, HomePageSkinProp prop) {
        Logger.d("SkinPropParser", "parseHomePageSkinProp=" + GsonProvider.getGson().toJson(page));
        parseDefaultPage(page,prop);
        prop.searchBtnImg = parseProp(prop,page, "search_btn_img");
        prop.historyBtnImg = parseProp(prop,page, "history_btn_img");
        prop.downloadBtnImg = parseProp(prop,page, "download_btn_img");
        prop.searchTextColor = parseProp(prop,page, "search_text_color");
        prop.categoryFloatTextColor = parseProp(prop,page, "category_float_text_color");
        prop.immersiveGradientSwitch = parseProp(prop,page, "immersive_gradient_switch");
        prop.topSearchBgColor = parseProp(prop,page, "top_search_bg_color");
    }

    /**
     * Mine images such as collect_btn_img have no normal or select variant keys in this page, so
     * only the plain key holds an image name for SkinDrawableHandler.getDrawable.
     */
    private static void parseMinePage(JSONObject page, MinePageSkinProp prop) {
        Logger.d("SkinPropParser", "parseMinePageSkinProp=" + GsonProvider.getGson().toJson(page));
        parseDefaultPage(page,prop);
        prop.vipIconImg = parseProp(prop,page, "vip_icon_img");
        prop.downloadBtnImg = parseProp(prop,page, "download_btn_img");
        prop.scanBtnImg = parseProp(prop,page, "scan_btn_img");
        prop.messageBtnImg = parseProp(prop,page, "message_btn_img");
        prop.settingBtnImg = parseProp(prop,page, "setting_btn_img");
        prop.collectBtnImg = parseProp(prop,page, "collect_btn_img");
        prop.shareBtnImg = parseProp(prop,page, "share_btn_img");
        prop.feedbackBtnImg = parseProp(prop,page, "feedback_btn_img");
        prop.pointsCardBgImg = parseProp(prop,page, "points_card_bg_img");
        prop.nextBtnImg = parseProp(prop,page, "next_btn_img");
        prop.mineHistoryBtnImg = parseProp(prop,page, "mine_history_btn_img");
        prop.pointsCardTitleTextColor = parseProp(prop,page, "points_card_title_text_color");
        prop.pointsCardPointsTextColor = parseProp(prop,page, "points_card_points_text_color");
        // points_card_btn_bg_color contains "_bg_", so SkinColorHandler treats it as a background
        // with fallback 0.
        prop.pointsCardBtnBgColor = parseProp(prop,page, "points_card_btn_bg_color");
        prop.pointsCardBtnTextColor = parseProp(prop,page, "points_card_btn_text_color");
        prop.vipBgGradientStart = parseProp(prop,page, "vip_bg_gradient_start");
        prop.vipBgGradientEnd = parseProp(prop,page, "vip_bg_gradient_end");
    }

    /**
     * Shared keys come first, then the points keys. reward_card_btn_text_color contains "_text_"
     * but not "_bg_", so color lookups give it the default color resource as its fallback.
     */
    private static void parsePointsPage(JSONObject page, PointsPageSkinProp prop) {
        Logger.d("SkinPropParser", "parsePointsPageSkinProp=" + GsonProvider.getGson().toJson(page));
        parseDefaultPage(page,prop);
        prop.rewardCardIconImg = parseProp(prop,page, "reward_card_icon_img");
        prop.numTextColor = parseProp(prop,page, "num_text_color");
        prop.rewardCardBtnBgColor = parseProp(prop,page, "reward_card_btn_bg_color");
        prop.rewardCardBtnTextColor = parseProp(prop,page, "reward_card_btn_text_color");
        prop.rewardCardSubTextColor = parseProp(prop,page, "reward_card_sub_text_color");
        prop.rewardCardTitleTextColor = parseProp(prop,page, "reward_card_title_text_color");
        prop.bottomFloatBgColor = parseProp(prop,page, "bottom_float_bg_color");
        prop.rewardIconImg = parseProp(prop,page, "reward_icon_img");
    }

    /**
     * collect_normal_btn_img and collect_select_btn_img form the pair
     * SkinDrawableHandler.getDrawable looks for on a collect_btn_img request, giving a state
     * drawable when both files exist. The danmu open and close images are separate keys, not such
     * a pair.
     */
    private static void parsePlayDetailPage(JSONObject page,PlayDetailPageSkinProp prop) {
        Logger.d("SkinPropParser", "parsePlayDetailPageSkinProp=" + GsonProvider.getGson().toJson(page));
        parseDefaultPage(page,prop);
        prop.danmuOpenBtnImg = parseProp(prop,page, "danmu_open_btn_img");
        prop.danmuCloseBtnImg = parseProp(prop,page, "danmu_close_btn_img");
        prop.collectNormalBtnImg = parseProp(prop,page, "collect_normal_btn_img");
        prop.collectSelectBtnImg = parseProp(prop,page, "collect_select_btn_img");
        prop.shareBtnImg = parseProp(prop,page, "share_btn_img");
        prop.downloadBtnImg = parseProp(prop,page, "download_btn_img");
        prop.castingBtnImg = parseProp(prop,page, "casting_btn_img");
        prop.roomBtnImg = parseProp(prop,page, "room_btn_img");
        prop.danmuInputBgColor = parseProp(prop,page, "danmu_input_bg_color");
        // These keys contain "_bg_", so SkinColorHandler reads them as plain colors, not as a
        // selector pair.
        prop.commentTabNormalBgColor = parseProp(prop,page, "comment_tab_normal_bg_color");
        prop.commentTabSelectBgColor = parseProp(prop,page, "comment_tab_select_bg_color");
        prop.commentReplyBgColor = parseProp(prop,page, "comment_reply_bg_color");
        prop.commentInputBgColor = parseProp(prop,page, "comment_input_bg_color");
        prop.commentInputIconImg = parseProp(prop,page, "comment_input_icon_img");
        prop.commentReplyNikenameTextColor = parseProp(prop,page, "comment_reply_nikename_text_color");
        prop.dividerBgColor = parseProp(prop,page, "divider_bg_color");
    }

    /**
     * Adds only the two tag keys to the shared ones.
     */
    private static void parseRankPage(JSONObject page, RankPageSkinProp prop) {
        Logger.d("SkinPropParser", "parseRankPageSkinProp=" + GsonProvider.getGson().toJson(page));
        parseDefaultPage(page,prop);
        prop.tagBtnColor = parseProp(prop,page, "tag_btn_color");
        prop.tagTextColor = parseProp(prop,page, "tag_text_color");
    }

    // the tab bar does not take the default page properties
    private static void parseTabBarPage(JSONObject page, TabBarSkinProp prop) {
        Logger.d("SkinPropParser", "parseTabBarSkinProp=" + GsonProvider.getGson().toJson(page));
        prop.pageBgColor = parseProp(prop,page, "page_bg_color");
        // After the module prefix is stripped, a request for selector_text_color resolves to this
        // key and select_text_color in SkinColorHandler.
        prop.normalTextColor = parseProp(prop,page, "normal_text_color");
        prop.selectTextColor = parseProp(prop,page, "select_text_color");
        // Each tab image comes as a normal and select pair, so a home_btn_img request builds a
        // state drawable when both files exist.
        prop.homeNormalBtnImg = parseProp(prop,page, "home_normal_btn_img");
        prop.homeSelectBtnImg = parseProp(prop,page, "home_select_btn_img");
        prop.discoverNormalBtnImg = parseProp(prop,page, "discover_normal_btn_img");
        prop.discoverSelectBtnImg = parseProp(prop,page, "discover_select_btn_img");
        prop.rankNormalBtnImg = parseProp(prop,page, "rank_normal_btn_img");
        prop.rankSelectBtnImg = parseProp(prop,page, "rank_select_btn_img");
        prop.roomNormalBtnImg = parseProp(prop,page, "room_normal_btn_img");
        prop.roomSelectBtnImg = parseProp(prop,page, "room_select_btn_img");
        prop.mineNormalBtnImg = parseProp(prop,page, "mine_normal_btn_img");
        prop.mineSelectBtnImg = parseProp(prop,page, "mine_select_btn_img");
    }

}
