/*
 * Turns ad click and show callbacks into statistics events. Each callback converts the ad's config
 * key, position number and click type into readable labels through the private mapping helpers. It
 * puts them, plus any image and jump URLs, into a string map and sends it to StatsReporter as
 * "ad_click" or "ad_show". The helpers keep no state, so the two callbacks may arrive in any
 * order.
 */
package app.ad;

import com.galvivo.adv.model.AdvItemModel;

import java.util.HashMap;
import java.util.Map;

import adevent.AdShowEvent;
import adreport.AdEventListener;
import stats.StatsReporter;

public class AdEventReporter implements AdEventListener {

    /**
     * Maps each listed config key to its fixed display label by exact string comparison. Any
     * unlisted key is returned unchanged, so the report still carries the raw key. A null key
     * throws NullPointerException from equals.
     */
    private String adKeyToName(String adKey){
        if(adKey.equals("config.ad.player.pause")){
            return "播放器-暂停广告";
        }
        if(adKey.equals("config.ad.player.doRealPlay")){
            return "播放器-播放广告";
        }
        if(adKey.equals("config.ad.player.free")){
            return "播放器-试看广告";
        }
        if(adKey.equals("config.ad.float")){
            return "漂浮广告";
        }
        if(adKey.equals("config.ad.notification")){
            return "通知栏广告";
        }
        if(adKey.equals("config.ad.card")){
            return "信息流广告";
        }
        if(adKey.equals("config.ad.interstitial")){
            return "插屏广告";
        }
        if(adKey.equals("config.ad.splash")){
            return "开屏广告";
        }
        return adKey;
    }

    /**
     * The label depends on both key and position. Float, card and interstitial ads look the
     * position up in their own tables, while notification, pause, real-play and splash ads ignore
     * it. Anything else falls through to the number as text. For example, a float ad at position 9
     * leaves the switch by the default break, matches no later key and yields "9".
     * config.ad.player.free at position 2 likewise yields "2".
     */
    private String adPositionName(String adKey, int pos) {
        if (adKey.equals("config.ad.float")) {
            switch (pos) {
                case 0:
                    return "未知";
                case 1:
                    return "下载页面";
                case 2:
                    return "历史页面";
                case 3:
                    return "搜索页面";
                case 4:
                    return "播放详情页";
                case 5:
                    return "首页-主页";
                case 6:
                    return "首页-影视星球";
                case 7:
                    return "首页-VIP页面";
                case 8:
                    return "首页-个人设置";
                // Out-of-range float positions fall through to the final numeric fallback rather
                // than returning here.
                default:
                    break;
            }
        }
        // Card positions above 3 and interstitial positions above 4 also reach the numeric
        // fallback, since no later key check matches them.
        if (adKey.equals("config.ad.card")) {
            if(pos==0){
                return "首页-主页";
            }else if(pos==1){
                return "播放详情页";
            }else if(pos==2){
                return "首页-VIP";
            }else if(pos==3){
                return "首页-个人设置";
            }
        }
        if (adKey.equals("config.ad.interstitial")) {
            if(pos==0){
                return "首页";
            }else if(pos==1){
                return "视频详情页";
            }else if(pos==2){
                return "下载页面";
            }else if(pos==3){
                return "历史页面";
            }else if(pos==4){
                return "搜索页面";
            }
        }
        if (adKey.equals("config.ad.notification")) {
            return "通知栏";
        }

        if (adKey.equals("config.ad.player.pause")) {
            return "播放器";
        }

        if (adKey.equals("config.ad.player.doRealPlay")) {
            return "播放器";
        }
        if(adKey.equals("config.ad.splash")){
            return "初次进入";
        }
        return pos+"";
    }

    /**
     * Only 0 and 1 have labels; other values are reported as their decimal text, so 7 becomes "7".
     */
    private String adClickTypeName(int type){
        switch (type) {
            case 0:
                return "跳转网页";
            case 1:
                return "下载安装";
            default:
                return type+"";
        }
    }

    @Override
    public void onAdClick(AdvItemModel model) {
        Map<String, String> param = new HashMap<>();
        param.put("ad_type", adKeyToName(model.getAdKey()));
        param.put("ad_pos", adPositionName(model.getAdKey(), model.getAdPosition()));
        // The click type label comes from the model's ad type value, not from a separate click
        // field.
        param.put("ad_click_type", adClickTypeName(model.getAdType()));
        param.put("ad_pic_url", model.getAdPic());
        param.put("ad_jump_url", model.getAdUrl());
        StatsReporter.getInstance().track("ad_click", param);
    }

    @Override
    public void onAdShow(AdShowEvent event) {
        // Show events carry only the type and position labels, with no image or jump URL.
        Map<String,String> param=new HashMap<>();
        param.put("ad_type", adKeyToName(event.getAdKey()));
        param.put("ad_pos", adPositionName(event.getAdKey(),event.getPosition()));
        StatsReporter.getInstance().track("ad_show",param);
    }
}
