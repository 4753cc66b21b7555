package com.welrovan.sidebar.utils;

import com.welrovan.sidebar.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads news.php's reply (also the News.txt cache): a JSON array of stories, each with title,
 * description, publishTime, imageUrl, link and the country it is for. Stories of another country
 * (a cache from before a locale change) are left out.
 */
public final class NewsParser {

    private NewsParser() {
    }

    public static List parse(String json, String country) throws JSONException {
        List items = new ArrayList();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            String itemCountry = o.optString("country", "");
            if (itemCountry.length() > 0 && country != null && !itemCountry.equalsIgnoreCase(country)) {
                continue;
            }
            items.add(new NewsItem(o.optString("title"), o.optString("description"),
                    o.optString("publishTime"), o.has("imageUrl") ? o.optString("imageUrl") : null,
                    o.optString("link")));
        }
        return items;
    }
}
