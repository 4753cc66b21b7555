/*
 * Loads the news on a background thread and hands the result to the main thread. doInBackground
 * sends a GET, parses the reply for the country, writes the raw reply to the News.txt cache and
 * returns the items. onPostExecute clears the adapter's loading flag, stores the items in the
 * container and redraws.
 */
package com.welrovan.sidebar;

import android.os.AsyncTask;

import com.lib.http.HttpUtil;
import com.lib.http.ServerHost;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.utils.NewsParser;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Fetches the news for the sidebar's country, caches the reply as News.txt and shows the items. */
final class NewsLoadTask extends AsyncTask<String, Void, List> {
    private final SidebarContainerView container;
    private final String country;

    NewsLoadTask(SidebarContainerView container) {
        this.container = container;
        // The country is read once here, on the thread that builds the task, so a later locale
        // change does not affect a running task.
        this.country = container.localeBundle.getString("country");
    }

    @Override
    protected List doInBackground(String... urls) {
        try {
            String reply = HttpUtil.request("GET", ServerHost.apply(urls[0]), container.localeBundle);
            // Parsing runs before the file is opened, so a reply that fails to parse never
            // replaces the cached one.
            List items = NewsParser.parse(reply, country);
            OutputStream out = new FileOutputStream(DensityUtils.cacheFile("News.txt"));
            try {
                out.write(reply.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure (network, JSON or file) becomes null, which onPostExecute treats as
            // "keep the current list".
            return null;
        }
    }

    @Override
    protected void onPostExecute(List items) {
        container.sidebarAdapter.setLoading(false);
        if (items != null) {
            container.newsList = items;
            container.sidebarAdapter.setNewsItems(items);
        }
        // This runs even when items is null, so the list redraws in its no-longer-loading state.
        container.sidebarAdapter.notifyDataSetChanged();
    }
}
