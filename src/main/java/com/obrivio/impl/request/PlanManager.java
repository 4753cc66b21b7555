/*
 * Two paths fetch a plan. An instance's execute runs fetch on a background thread for placement
 * batId, keeps the result in the static cachedPlan when it is good, and posts it to the listener.
 * The static fetch is also used by PlanLoadTask without touching the cache. fetch builds the GET
 * URL, and parse with parseGroup turns the JSON into an AdPlan of AdGroup and AdDetail objects.
 * cachedPlan is written on worker threads, read through getCachedPlan and emptied by clear.
 */
package com.obrivio.impl.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obrivio.impl.model.AdPlan;
import com.obrivio.impl.model.AdResponse;
import com.obrivio.impl.util.SdkPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches the ad plan from the ad server and keeps the last good one in memory for the process.
 * The listener, if any, gets the plan (null when the server could not be reached) on the main
 * thread.
 */
public class PlanManager {
    /**
     * Gets a fetched plan.
     */
    public interface PlanListener {
        void onAdResponse(AdPlan plan);
    }

    static final String PLAN_URL = "http://203.0.113.30/obrivio/plan";
    /**
     * Static, so one plan is shared by all instances. Only execute writes it.
     */
    private static AdPlan cachedPlan;

    private final Context context;
    private final PlanListener listener;
    /**
     * The placement sent with the request. The worker thread reads it, so set it before execute;
     * null sends no placement.
     */
    public String batId;

    public PlanManager(Context context, PlanListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null creatives and a count of 0 leave both parameters off the URL.
                final AdPlan plan = fetch(context, batId, null, 0);
                // Only a plan whose body status is 200 and that has a groups array replaces the
                // cache. A null result, any other status, or a plan without groups keeps the
                // previous plan.
                if (plan != null && plan.statusCode == 200 && plan.ads != null) {
                    cachedPlan = plan;
                }
                // The listener is called even when plan is null, so it must handle a failed fetch.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdResponse(plan);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * No expiry check is made here; the caller can use AdPlan.isExpired.
     */
    public static AdPlan getCachedPlan(Context context) {
        return cachedPlan;
    }

    public static void clear() {
        cachedPlan = null;
    }

    /**
     * GETs the plan for the stored app key, with the placement, creatives and count when given.
     * A status other than 200 gives a plan with that status and no ads; no answer gives null.
     */
    static AdPlan fetch(Context context, String placement, String creatives, int adsNum) {
        // appkey is always sent, taken from the key stored at init.
        Uri.Builder url = Uri.parse(PLAN_URL).buildUpon().appendQueryParameter("appkey", SdkPrefs.getAppKey(context));
        if (placement != null) {
            url.appendQueryParameter("placement", placement);
        }
        if (creatives != null) {
            url.appendQueryParameter("creatives", creatives);
        }
        // A count of zero or less omits ads_num.
        if (adsNum > 0) {
            url.appendQueryParameter("ads_num", String.valueOf(adsNum));
        }
        try {
            HttpClient.Response response = HttpClient.request("GET", url.toString(), null);
            // Example: a 404 gives a plan with statusCode 404 and ads null. HttpClient does not
            // follow redirects, so a 302 also ends here.
            if (response.status != 200) {
                AdPlan plan = new AdPlan();
                plan.statusCode = response.status;
                return plan;
            }
            // A body that is not valid JSON throws into the catch below and gives null, the same
            // as a network failure.
            return parse(response.body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the plan JSON: statusCode, ttl (seconds), config and groups.
     */
    static AdPlan parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AdPlan plan = new AdPlan();
        // This is the status inside the body, not the HTTP status. If it is missing the value is
        // 0, and execute will not cache the plan.
        plan.statusCode = json.optInt("statusCode");
        // Example: ttl 300 gives expiresAt = now + 300000 ms. A missing ttl gives now, so with
        // isExpired's >= test the plan is already expired.
        plan.expiresAt = System.currentTimeMillis() + json.optLong("ttl") * 1000L;
        JSONObject config = json.optJSONObject("config");
        if (config != null) {
            plan.config = new AdPlan.AdConfig();
            plan.config.reportUrl = config.optString("reportUrl", null);
            plan.config.placementId = config.optString("placementId", null);
            plan.config.requestId = config.optString("requestId", null);
        }
        JSONArray groups = json.optJSONArray("groups");
        if (groups != null) {
            // Without groups, ads stays null. An empty array gives an empty list, which execute
            // still caches.
            plan.ads = new ArrayList();
            for (int i = 0; i < groups.length(); i++) {
                // getJSONObject throws when an element is not an object, which fails the whole
                // parse.
                plan.ads.add(parseGroup(groups.getJSONObject(i)));
            }
        }
        return plan;
    }

    private static AdResponse.AdGroup parseGroup(JSONObject json) throws Exception {
        AdResponse.AdGroup group = new AdResponse.AdGroup();
        group.adType = json.optString("adType", null);
        group.weight = json.optInt("weight");
        group.startTime = json.optLong("startTime");
        group.endTime = json.optLong("endTime");
        group.tag = json.optString("tag", null);
        JSONObject filters = json.optJSONObject("filters");
        if (filters != null) {
            // Each filter key maps to a list of strings. A value that is not an array makes
            // getJSONArray throw.
            group.filters = new HashMap<String, List>();
            for (Iterator<String> keys = filters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray values = filters.getJSONArray(key);
                List list = new ArrayList();
                for (int i = 0; i < values.length(); i++) {
                    list.add(values.getString(i));
                }
                group.filters.put(key, list);
            }
        }
        // Without detail, group.detail stays null.
        JSONObject detailJson = json.optJSONObject("detail");
        if (detailJson != null) {
            AdResponse.AdDetail detail = new AdResponse.AdDetail();
            detail.id = detailJson.optString("id", null);
            detail.packageName = detailJson.optString("packageName", null);
            detail.title = detailJson.optString("title", null);
            detail.description = detailJson.optString("description", null);
            detail.iconUrl = detailJson.optString("iconUrl", null);
            detail.imageUrl = detailJson.optString("imageUrl", null);
            detail.rating = detailJson.optString("rating", null);
            detail.downloads = detailJson.optString("downloads", null);
            detail.clickUrl = detailJson.optString("clickUrl", null);
            detail.impressionUrl = detailJson.optString("impressionUrl", null);
            detail.campaignId = detailJson.optString("campaignId", null);
            detail.category = detailJson.optString("category", null);
            detail.price = detailJson.optString("price", null);
            detail.size = detailJson.optString("size", null);
            detail.videoUrl = detailJson.optString("videoUrl", null);
            // Extras stay as raw JSON; the AdItem constructor reads the click fields from them.
            detail.extras = detailJson.optJSONObject("extras");
            detail.creatives = detailJson.optString("creatives", null);
            group.detail = detail;
        }
        return group;
    }
}
