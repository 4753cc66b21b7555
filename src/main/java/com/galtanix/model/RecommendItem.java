package com.galtanix.model;

import com.obrivio.Ad;

/**
 * One entry of the app picks list and the suggestion rows: an ad (Bat or Facebook) or an offer.
 * type: 0 link, 1 Bat ad, 3 Facebook ad, 6 JS offer, 7 direct offer, 8 latest offer.
 */
public class RecommendItem {
    public String title;
    public String summary;
    public String iconUrl;
    public String iconPath;
    public String clickUrl;
    public String marketUrl;
    public String clickCallbackUrl;
    public String source;
    public String offerSource;
    public String pidHead;
    public String url;
    public String packageName;
    public String campId;
    /**
     * Takes one of the type codes listed above; 2, 4 and 5 are not among them.
     */
    public int type;
    public Ad batAd;
    public com.facebook.ads.z fbNativeAd;

    public RecommendItem() {
    }
}
