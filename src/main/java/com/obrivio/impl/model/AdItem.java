/*
 * One loaded ad built from a plan's group and detail. The constructor keeps the title,
 * description, icon, click and impression URLs, campaign id, weight and placement, and reads the
 * click fields from extras. ObriVioPlugin.adClicked reads campId, packageName, landingUrl,
 * clickInfo and extraData when the ad is clicked. getWeight lets WeightedPicker choose among
 * items.
 */
package com.obrivio.impl.model;

import com.obrivio.Ad;

import org.json.JSONObject;

import java.util.Map;

/**
 * One loaded ad as the app gets it. The click handling (landing URL, click type, trackers,
 * event key, click data) comes from the ad's extras.
 */
public class AdItem implements Ad, WeightedItem {
    private final String packageName;
    private final String campId;
    private final int weight;
    public final String title;
    public final String description;
    public final String iconUrl;
    public String placementId;
    public String requestId;
    public String clickUrl;
    public String impressionUrl;
    public String landingUrl;
    public int clickType;
    public String impressionTrackers;
    public String clickTrackers;
    public String eventKey;
    public String extraData;
    public String clickInfo;
    public String creatives;

    /**
     * placementId is the plan's placement, or the requested one when the plan names none;
     * requestId is the request id of this load.
     */
    public AdItem(String id, String packageName, String title, String description, String iconUrl, String imageUrl,
            String rating, String downloads, String clickUrl, String impressionUrl, String campaignId,
            String placementId, String adType, String category, int weight, String price, String size, Map filters,
            long startTime, long endTime, String placement, String reqId, String planRequestId, String tag,
            String videoUrl, JSONObject extras) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
        this.campId = campaignId;
        this.weight = weight;
        // Null and empty both fall back. For example, placementId "" with placement "home" gives
        // "home", while placementId "p1" stays "p1".
        this.placementId = placementId == null || placementId.length() == 0 ? placement : placementId;
        this.requestId = reqId;
        // With no extras, every click field stays null and clickType stays 0.
        if (extras != null) {
            landingUrl = extras.optString("landingUrl", null);
            // optInt gives 0 when the key is missing or not a number.
            clickType = extras.optInt("clickType");
            impressionTrackers = extras.optString("impressionTrackers", null);
            clickTrackers = extras.optString("clickTrackers", null);
            eventKey = extras.optString("eventKey", null);
            extraData = extras.optString("extraData", null);
            clickInfo = extras.optString("clickInfo", null);
        }
    }

    public String getCampId() {
        return campId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Creatives are not taken by the constructor, so they are set here after the item is built.
     */
    public void setCreatives(String creatives) {
        this.creatives = creatives;
    }

    @Override
    public int getWeight() {
        return weight;
    }
}
