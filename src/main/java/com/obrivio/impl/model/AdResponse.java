package com.obrivio.impl.model;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The parts of an ad plan: the plan's config, its groups of ads and each ad's details.
 */
public class AdResponse {

    public static class AdConfig {
        public String placementId;
        public String requestId;
    }

    /**
     * One ad with its weight, its show window and its filters (creative type to values).
     */
    public static class AdGroup {
        public AdDetail detail;
        /**
         * Raw List values; the element types are not checked here.
         */
        public Map<String, List> filters;
        public String adType;
        public int weight;
        /**
         * startTime and endTime bound when the ad may be shown.
         */
        public long startTime;
        public long endTime;
        public String tag;
    }

    public static class AdDetail {
        public String id;
        public String packageName;
        public String title;
        public String description;
        public String iconUrl;
        public String imageUrl;
        public String rating;
        public String downloads;
        public String clickUrl;
        public String impressionUrl;
        public String campaignId;
        public String category;
        public String price;
        public String size;
        public String videoUrl;
        /** Click handling of the ad: landing URL, click type, trackers, event key. */
        public JSONObject extras;
        public String creatives;
    }
}
