// Stand-in for the huijin ads library's AdsResourceEnum: which network and ad kind an event comes from.
package com.huijin.ads.enity;

public enum AdsResourceEnum {
    CSJ_FEED,
    CSJ_INTERSTITIAL,
    CSJ_REWARD
}
