/*
 * Turns the reply text into NewsItem objects in array order, using only the array stored under the
 * given country code.
 */
package com.welrovan.sidebar.utils;

import com.welrovan.sidebar.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the news server's reply: a JSON object with one array of stories per country code. */
public final class NewsParser {
    private NewsParser() {
    }

    /**
     * Text that is not a JSON object throws JSONException. Callers catch it.
     */
    public static List parse(String text, String country) throws JSONException {
        List items = new ArrayList();
        // optJSONArray gives null when the country is missing or not an array, and the loop then
        // returns an empty list.
        JSONArray stories = new JSONObject(text).optJSONArray(country);
        for (int i = 0; stories != null && i < stories.length(); i++) {
            JSONObject story = stories.getJSONObject(i);
            // publishTime is required: one story without it throws and fails the whole parse. A
            // missing title or description becomes "", and a missing image or link becomes null.
            items.add(new NewsItem(story.optString("title"), story.optString("description"), story.getString("publishTime"),
                    story.optString("imageUrl", null), story.optString("link", null)));
        }
        return items;
    }
}
