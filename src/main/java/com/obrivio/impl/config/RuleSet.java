/*
 * Keeps the rules string from the first entry of the preference rule list. It answers whether that
 * string contains "79", a separator and a given platform number.
 */
package com.obrivio.impl.config;

import android.text.TextUtils;

import com.obrivio.impl.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RuleSet {

    private String rawRules;

    public RuleSet(JSONObject prefCfg) {
        if (null != prefCfg) {
            JSONArray ruleSets = prefCfg.optJSONArray(Constants.KEY_RULE_LIST);
            if (null != ruleSets && ruleSets.length() > 0) {
                try {
                    JSONObject ruleObj = ruleSets.getJSONObject(0);
                    if (null != ruleObj) {
                        rawRules = ruleObj.optString(Constants.KEY_RULES);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A containment test on the raw string: for platform 4 the string must include "79", the
     * separator and "4" somewhere. Missing rules give false.
     */
    public final boolean isAllowed(int adPlatform) {
        return !TextUtils.isEmpty(rawRules) &&
                rawRules.contains("79" + Constants.RULE_SEPARATOR + adPlatform);
    }

}
