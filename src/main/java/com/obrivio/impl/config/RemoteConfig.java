/*
 * Parses a saved config envelope into public ad settings. It requires code 200, reads ad entry
 * "21" and the preference rules, and copies fields from the first ad in the list. Every field
 * starts at a default, and any value missing from the JSON keeps that default. Parsing stops
 * silently on any exception, so loaded is true only when the whole constructor has run.
 */
package com.obrivio.impl.config;

import com.obrivio.impl.Constants;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfig {

    private static final String TAG = Constants.REMOTE_CONFIG_TAG;

    // ////////////////////////////////////////////////////
    // FIELDS
    // ////////////////////////////////////////////////////

    public boolean loaded = false;

    public int adShowMode = 1;
    public int adPlatform;
    public int adSlot;
    public int adFormat;

    public String cacheKey;

    /**
     * Stays null unless parsing reaches the first ad entry.
     */
    public Set ids;

    public int retryCount = 0;
    private int batchSize = 1;
    public int limit = -1;

    public long sessionTime = 0;
    public long reportInterval = 4;

    public int pageSize = 1;
    public long lastShowTime = 0;
    public long cacheDuration = 2000;

    public long maxSize = 0;
    public long maxAge = 0;

    public int priority = 0;
    private int enabledFlag = 0;

    public RuleSet rules = new RuleSet(null);

    public String url = Constants.DEFAULT_CONFIG_URL;

    // internal flags
    private long startTime = -1;
    private long endTime = 0;
    private int startHour = -1;

    private String policy = Constants.DEFAULT_POLICY;

    public RemoteConfig(String content) {

        try {
            // Null or empty content keeps all defaults and leaves loaded false.
            if (null == content || "".equals(content)) {
                return;
            }

            JSONObject localCfg = new JSONObject(content);

            if (localCfg.optInt(Constants.KEY_CONFIG_CODE) != 200) {
                return;
            }

            // A missing data object or ad entry leaves response or adCfg null. The next call on it
            // then throws, and the outer catch ends parsing.
            JSONObject response = localCfg.optJSONObject(Constants.KEY_CONFIG_DATA);
            JSONObject adCfg = response.optJSONObject(Constants.KEY_AD_CONFIG_PREFIX + "21");
            JSONObject prefCfg = response.optJSONObject(Constants.KEY_PREF_CONFIG);
            rules = new RuleSet(prefCfg);

            adPlatform = adCfg.optInt(Constants.KEY_AD_PLATFORM);
            adSlot = adCfg.optInt(Constants.KEY_AD_SLOT);
            JSONArray adArray = adCfg.optJSONArray(Constants.KEY_AD_LIST);

            // An empty ad list returns after the platform, slot and rules are set, with loaded
            // still false.
            if (adArray.length() == 0) {
                return;
            }

            JSONObject firstAd = adArray.getJSONObject(0);

            firstAd.optInt(Constants.KEY_PARAM_ID);
            // For example, platform 3 and slot 5 give "21", separator, "3", separator, "5".
            cacheKey = "21" + Constants.CACHE_KEY_SEPARATOR + adPlatform + Constants.CACHE_KEY_SEPARATOR + adSlot;

            adFormat = firstAd.optInt(Constants.KEY_AD_FORMAT);

            ids = new HashSet();
            String idsGroup = firstAd.optString(Constants.KEY_IDS_GROUP);
            // Items are read only when a group value is present, and duplicate ids collapse in the
            // set.
            if (idsGroup != null && !"".equals(idsGroup)) {
                String idsGroupItems = firstAd.optString(Constants.KEY_IDS_ITEMS);
                String[] items = idsGroupItems.split(Constants.IDS_SPLIT_REGEX);

                for (String id : items) {
                    ids.add(id);
                }
            }

            // Each opt call passes the current field as its fallback, so a missing key leaves the
            // default in place.
            startHour = firstAd.optInt(Constants.KEY_START_HOUR, startHour);
            startTime = firstAd.optLong(Constants.KEY_START_TIME, startTime);

            retryCount = firstAd.optInt(Constants.KEY_RETRY_COUNT, retryCount);
            batchSize = firstAd.optInt(Constants.KEY_BATCH_SIZE, batchSize);
            sessionTime = firstAd.optLong(Constants.KEY_SESSION_TIME, sessionTime);
            pageSize = firstAd.optInt(Constants.KEY_PAGE_SIZE, pageSize);
            lastShowTime = firstAd.optLong(Constants.KEY_LAST_SHOW_TIME, lastShowTime);
            endTime = firstAd.optLong(Constants.KEY_END_TIME, endTime);
            reportInterval = firstAd.optLong(Constants.KEY_REPORT_INTERVAL, reportInterval);
            cacheDuration = firstAd.optLong(Constants.KEY_CACHE_DURATION, cacheDuration);
            limit = firstAd.optInt(Constants.KEY_LIMIT, limit);

            maxSize = firstAd.optLong(Constants.KEY_MAX_SIZE, maxSize);
            maxAge = firstAd.optLong(Constants.KEY_MAX_AGE, maxAge);

            url = firstAd.optString(Constants.KEY_URL, url);

            // Show mode, enabled flag and priority arrive as strings. A non-numeric value resets
            // show mode to 1 but leaves the other two at their defaults.
            try {

                adShowMode = Integer.parseInt(firstAd.optString(Constants.KEY_SHOW_MODE, Constants.DEFAULT_SHOW_MODE));
            } catch (Exception e) {
                adShowMode = 1;
            }

            try {
                enabledFlag = Integer.parseInt(firstAd.optString(Constants.KEY_ENABLED_FLAG, Constants.DEFAULT_ENABLED_FLAG));
            } catch (Exception e) {
            }

            try {
                priority = Integer.parseInt(firstAd.optString(Constants.KEY_PRIORITY, Constants.DEFAULT_PRIORITY));
            } catch (Exception e) {
            }

            policy = firstAd.optString(Constants.KEY_POLICY, policy);

            loaded = true;

        } catch (Exception e) {
        }

    }

    /**
     * True only for the exact value 1.
     */
    public final boolean isEnabled() {
        return enabledFlag == 1;
    }

    public final boolean isPolicyAllowed() {
        return Constants.POLICY_ALLOWED.equals(policy);
    }

}
