/*
 * An immutable record of one stored ad click: campaign, package, placement, request id, landing
 * URL, click type, and the click and extra data carried from the ad.
 */
package com.obrivio.impl.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored ad click, kept under its event key.
 */
public class AdEvent {
    public final String campId;
    public final long time;
    public final String eventKey;
    public final String packageName;
    public final String placementId;
    public final String landingUrl;
    public final String extraData;
    public final int clickType;
    public final String requestId;
    public final String clickInfo;

    public AdEvent(String campId, long time, String eventKey, String packageName, String placementId,
            String landingUrl, String extraData, int clickType, String requestId, String clickInfo) {
        this.campId = campId;
        this.time = time;
        this.eventKey = eventKey;
        this.packageName = packageName;
        this.placementId = placementId;
        this.landingUrl = landingUrl;
        this.extraData = extraData;
        this.clickType = clickType;
        this.requestId = requestId;
        this.clickInfo = clickInfo;
    }

    /**
     * Each field is written under its own name. org.json drops a key whose value is null, so null
     * fields are absent from the text rather than written as null.
     */
    public String toJson() {
        try {
            return new JSONObject().put("campId", campId).put("time", time).put("eventKey", eventKey)
                    .put("packageName", packageName).put("placementId", placementId).put("landingUrl", landingUrl)
                    .put("extraData", extraData).put("clickType", clickType).put("requestId", requestId)
                    .put("clickInfo", clickInfo).toString();
        } catch (JSONException e) {
            // On a JSONException the event comes out as an empty object instead of failing the
            // caller.
            return "{}";
        }
    }
}
