/*
 * Builds its screen in code as one RecyclerView, reads the country from the launching intent,
 * parses the cached News.txt for that country and lists the items through NewsAdapter in a single
 * column.
 */
package com.example.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.welrovan.sidebar.adapter.NewsAdapter;
import com.example.search.util.AppUtils;
import com.example.search.util.SpanLayoutManager;
import com.welrovan.ol.R;
import com.welrovan.sidebar.utils.NewsParser;

import java.util.ArrayList;
import java.util.List;

/**
 * All the news the search page loaded (News.txt), for the country in extra "<package>.country"
 * (a Bundle with "country"); a tap opens a story.
 */
public class MoreNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.news_list);
        setContentView(list);
        Bundle countryParams = getIntent().getBundleExtra(getPackageName() + ".country");
        // A missing extra gives a null country, which is passed as is to both the parser and the
        // adapter.
        String country = countryParams == null ? null : countryParams.getString("country");
        List items = new ArrayList();
        // If parsing throws, the empty list stays, so the screen opens with no items.
        try {
            items = NewsParser.parse(AppUtils.readCacheFile("News.txt"), country);
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.setLayoutManager(new SpanLayoutManager(1));
        list.setAdapter(new NewsAdapter(this, items, country));
    }
}
