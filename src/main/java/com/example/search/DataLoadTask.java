/*
 * Fills the search home page's four data sections (a daily sentence, hot words, top sites and
 * news) by choosing for each between a cached text file and a network request. run() handles them
 * in that order. SearchActivity.scheduleLoad posts it through a Handler created on the main
 * thread, so it runs there. Cached text is parsed into the activity's lists and shown through
 * tasks passed to runOnUiThread, while network results go to callback objects that receive the
 * activity. All state lives in the activity's fields; this class keeps only its reference.
 */
package com.example.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.example.search.util.AppUtils;
import com.example.search.util.DataParser;
import com.example.search.model.Sentence;
import com.lib.http.ServerHost;
import com.ol.http.AsyncHttpRequest;
import com.welrovan.sidebar.utils.NewsParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 1-ONE WORDS
 2-HOT WORDS
 3-TOPSITES
 4-NEWS */
final class DataLoadTask implements Runnable {

    /**
     * Activity whose prefs, countryParams, lists and adapters every step reads or replaces; the
     * same reference is handed to each callback and UI task.
     */
    final SearchActivity activity;

    DataLoadTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Load and update one words
        final boolean[] shouldLoadSentence = {true}; // default

        // Day of the last sentence download in yyyy-MM-dd form, read from whatever file
        // activity.prefs points to at run time; after onCreate, restoreEngineChoice has set it to
        // the engine_style file.
        final String downSentenceTime = activity.prefs.getString("downTime", "2017-01-01");

        // Read cached sentence
        String cached = AppUtils.readCacheFile("OneWord.txt");
        Date currentTime = new Date(System.currentTimeMillis());
        String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);

        // On the same day, reload only when the cache is empty; on any other day
        // shouldLoadSentence keeps its default of true and the sentence is fetched again.
        if (currentTimeStr.equals(downSentenceTime)) {
            shouldLoadSentence[0] = TextUtils.isEmpty(cached);
        }

        // Read and update
        if (shouldLoadSentence[0]) {
            try {
                Bundle params = new Bundle();
                // SentenceCallback is given the cached text along with the activity, so it has it
                // when the response arrives.
                AsyncHttpRequest.requestUrl(this.activity, new SentenceCallback(this.activity, cached),
                        ServerHost.apply("http://203.0.113.20:8002/sentence/sentence.txt"), params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when today equals downTime and the cache is non-empty, so the parser
            // always gets some text.
            Sentence sentence = DataParser.parseSentence(cached);// if file is not empty, read and update
            this.activity.runOnUiThread(new SentenceUpdateTask(this.activity, sentence));
        }

        // 2,hot words
        if (this.activity.countryParams == null || !TextUtils.isEmpty(this.activity.countryParams.getString("country"))) {
            // Read file
            boolean shouldLoadHotWord = true;
            // This block runs when there is no params bundle or its country is non-empty; a bundle
            // with an empty country skips hot words entirely.
            cached = AppUtils.readCacheFile("HotWord.txt");

            // Check whether hotword file should reload
            if (!TextUtils.isEmpty(cached) && !AppUtils.shouldRefreshHotWords(this.activity)) {
                shouldLoadHotWord = false;
            }

            // The cache is used only when it is non-empty and shouldRefreshHotWords reports no
            // refresh due; otherwise the loading state is shown first and the request is sent.
            if (!shouldLoadHotWord) {
                this.activity.allHotWords = DataParser.parseHotWords(cached);
                this.activity.runOnUiThread(new HotWordsReadyTask(this.activity));
            } else {
                try {
                    this.activity.runOnUiThread(new HotWordsLoadingTask(this.activity));
                    // The country bundle doubles as the request parameters.
                    Bundle params = this.activity.countryParams;
                    AsyncHttpRequest.requestUrl(this.activity, new HotWordsCallback(this.activity),
                            ServerHost.apply("http://203.0.113.20:8002/hotword/hotword.php"), params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 3,Top site
        try {
            // Top sites have no expiry check: any non-empty cache is used, and only an empty one
            // triggers a download.
            String cachedTopSites = AppUtils.readCacheFile("TopSites.txt");
            if (!TextUtils.isEmpty(cachedTopSites)) {
                this.activity.topSites = DataParser.parseTopSites(cachedTopSites);
                this.activity.runOnUiThread(new TopSitesReadyTask(this.activity));
            } else {
                Bundle params = new Bundle();
                AsyncHttpRequest.requestUrl(this.activity, new TopSitesCallback(this.activity),
                        ServerHost.apply("http://203.0.113.20:8002/hotsites/get_hotsites.php"), params);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

//        4,News
        boolean shouldUpdateNews = true;
        // Check whether the news need to be refreshed
        if (this.activity.countryParams == null || !TextUtils.isEmpty(this.activity.countryParams.getString("country"))) {
            // Same gate as hot words: skipped only when a params bundle exists with an empty
            // country.
            try {
                String cachedNews = AppUtils.readCacheFile("News.txt");

                // Refresh when the cache is empty or shouldRefreshNews reports it due.
                shouldUpdateNews = TextUtils.isEmpty(cachedNews) || AppUtils.shouldRefreshNews(this.activity);

                if (!shouldUpdateNews) {
                    // The old list is emptied, then the parsed list is pushed with setData. These
                    // adapter calls run directly rather than through runOnUiThread, relying on
                    // run() executing on the main thread.
                    this.activity.newsItems.clear();
                    this.activity.newsItems = NewsParser.parse(cachedNews, this.activity.countryParams.getString("country"));
                    this.activity.newsAdapter.setData(this.activity.newsItems);
                    this.activity.newsAdapter.notifyDataSetChanged();
                } else {
                    try {
                        this.activity.runOnUiThread(new NewsLoadingTask(this.activity));
                        AsyncHttpRequest.requestUrl(this.activity, new NewsCallback(this.activity),
                                ServerHost.apply("http://203.0.113.20:8002/news/news.php"),
                                this.activity.countryParams);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any exception in this block, from reading, parsing or the adapter calls, ends
                // here and has the activity post a UiUpdateTask instead.
                this.activity.postUiUpdate();
                e.printStackTrace();
            }
        }

    }
}
