package com.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.search.util.AppUtils;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.SearchDataHandler;
import stubserver.StandInServer;

/**
 * The search page, opened by SearchActivity.launch from the home screen with Gmail and Google
 * Maps installed, used as a user would: cards, typing, web search, its data and taps.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;
    /**
     * Set to null while a test runs without a server; tearDown and waitFor both check for null.
     */
    private StandInServer server;
    /**
     * Rebuilt by a test that installs more apps, so that the new launcher sees them.
     */
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each install adds a launcher activity, and the app search tests match on these labels.
        install("com.google.android.gm", "Gmail");
        install("com.google.android.apps.maps", "Google Maps");
        // Every request the server receives is collected in server.requests, which the data tests
        // inspect.
        server = StandInServer.start();
        // setup() takes the activity through create, start and resume, so launch() can start the
        // page from it.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // The list is static, so it outlives a test; without clearing it, a later test's launcher
        // would see earlier workspace items.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    @Test
    public void cardsFollowTheStoredOrderAndTheCardManagerChangesIt() {
        SearchActivity page = open();
        // launch() opens the page without news: card 3 stays hidden
        assertEquals(Arrays.asList("header", "card_recent_apps", "card_hot_words", "card_top_sites",
                "card_notification", "card_footer"), cardTags(page));

        // ripple() dispatches a real tap and draws the button until its ripple has run, after
        // which the card manager is started for a result.
        ripple(page.findViewById(IdRes.card_manage));
        Intent manage = shadowOf(page).getNextStartedActivityForResult().intent;
        // Each card travels as its index in display order, and a "|GONE" suffix marks a hidden
        // card.
        assertEquals(Arrays.asList("0", "1", "2", "3|GONE", "4"), manage.getStringArrayListExtra("list"));
        CardManager manager = Robolectric.buildActivity(CardManager.class, manage).setup().get();
        LinearLayout rows = manager.findViewById(IdRes.card_rows);
        ((CheckBox) rows.getChildAt(3).findViewById(IdRes.card_visible)).performClick(); // show news
        ((CheckBox) rows.getChildAt(1).findViewById(IdRes.card_visible)).performClick(); // hide hot words
        rows.getChildAt(2).findViewById(IdRes.card_up).performClick(); // top sites above hot words
        manager.findViewById(IdRes.card_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Intent result = shadowOf(manager).getResultIntent();
        // Trace: the list starts as 0,1,2,3|GONE,4. Showing 3 drops its suffix, hiding 1 adds one,
        // and moving row 2 up swaps it with 1, which gives 0,2,1|GONE,3,4.
        assertEquals(Arrays.asList("0", "2", "1|GONE", "3", "4"), result.getStringArrayListExtra("list"));

        // Feeding the result back makes the page rebuild its cards from the edited list.
        shadowOf(page).receiveResult(manage, Activity.RESULT_OK, result);
        List<String> expected = Arrays.asList("header", "card_recent_apps", "card_top_sites", "card_news",
                "card_notification", "card_footer");
        assertEquals(expected, cardTags(page));
        // stored: the next page opens the same way
        assertEquals(expected, cardTags(open()));
    }

    @Test
    public void typingFindsAppsByPrefixWordAndInitialsAndATapStartsTheApp() {
        SearchActivity page = open();
        // Both labels match "gm": one by its prefix and the other by the initials of its two
        // words.
        type(page, "gm");
        assertEquals(Arrays.asList("Gmail", "Google Maps"), results(page));
        // "maps" matches only the second word of one label.
        type(page, "maps");
        assertEquals(Arrays.asList("Google Maps"), results(page));
        type(page, "xyz");
        // With no match, the whole result layout is hidden rather than showing an empty list.
        assertEquals(View.GONE, page.findViewById(IdRes.result_layout).getVisibility());

        type(page, "maps");
        RecyclerView list = page.findViewById(IdRes.result_list);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The component is the activity registered by install(), whose class name is the package
        // name plus ".Main".
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Main"),
                started.getComponent());
    }

    @Test
    public void atMostTwelveAppsAndTransliteratedNamesMatch() {
        // Fourteen labels that match "app" are added, which is more than the twelve rows the page
        // shows.
        for (int i = 1; i <= 14; i++) {
            install("com.example.app" + i, "App " + i);
        }
        // The label is written in a non-Latin script, and the test expects its transliterated
        // initials "dt" to find it.
        install("com.example.ditu", "地图");
        // A new launcher is built so that it loads the apps installed just above; the one from
        // setUp was built before them.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        SearchActivity page = open();
        type(page, "app");
        assertEquals(12, results(page).size());
        type(page, "dt");
        assertEquals(Arrays.asList("地图"), results(page));
    }

    @Test
    public void webSearchOpensTheChosenEngineWithTheEncodedQueryAndReportsIt() {
        SearchActivity page = open();
        // Tapping the engine icon opens the engine panel, and choosing an engine stores its name
        // under the engine_style key of the engine_style preference file.
        page.findViewById(IdRes.engine_icon).performClick();
        assertEquals(View.VISIBLE, page.findViewById(IdRes.engine_panel).getVisibility());
        page.findViewById(IdRes.engine_bing).performClick();
        assertEquals("bing", app.getSharedPreferences("engine_style", 0).getString("engine_style", null));

        type(page, "a&b c++");
        // Cleared so that the next started activity is the one from the search tap and not from
        // earlier launches.
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(IdRes.search_pic).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Trace: "a&b c++" becomes a%26b%20c%2B%2B. The & and each + are percent-encoded, and the
        // space becomes %20 rather than +.
        assertEquals("http://bing.com/search?q=a%26b%20c%2B%2B", view.getDataString());
        // The query is also reported to the server in the background, so the test polls for it.
        waitFor(() -> SearchDataHandler.queries().contains("a&b c++"));

        // the engine stays chosen for the next page
        SearchActivity again = open();
        assertTrue(((android.widget.RadioButton) again.findViewById(IdRes.engine_bing)).isChecked());
    }

    @Test
    public void dataLoadsFromTheServerIsCachedAndReusedWhileFresh() {
        SearchActivity page = open();
        // Waits for all four loads: ten top sites, six hot words, two news items and a hint
        // sentence.
        waitFor(() -> count(page, IdRes.top_sites_list) == 10 && count(page, IdRes.hot_words_list) == 6
                && page.newsItems.size() == 2 && page.hintText.getText().length() > 0);
        assertTrue(server.requests.containsAll(Arrays.asList("GET /sentence/sentence.txt",
                "GET /hotword/hotword.php?country=us", "GET /hotsites/get_hotsites.php",
                "GET /news/news.php?country=us")));
        assertEquals(View.GONE, page.newsRefreshIcon.getVisibility());
        // downTime holds the date of the last download as yyyy-MM-dd. A different date makes the
        // next page fetch the sentence again, as the end of this test shows.
        assertEquals(today(), app.getSharedPreferences("engine_style", 0).getString("downTime", null));
        // Every load also writes its cache file, and the second page reads these files instead of
        // the network.
        for (String file : new String[] {"OneWord.txt", "HotWord.txt", "TopSites.txt", "News.txt"}) {
            assertFalse(file, AppUtils.readCacheFile(file).isEmpty());
        }
        String sentence = page.hintText.getText().toString();

        // Cleared so that any request made by the second page shows up.
        server.requests.clear();
        SearchActivity again = open();
        waitFor(() -> count(again, IdRes.top_sites_list) == 10 && count(again, IdRes.hot_words_list) == 6
                && again.newsItems.size() == 2);
        assertEquals(sentence, again.hintText.getText().toString());
        // The sentence is the same and no request was made, so everything came from the cache.
        assertTrue(server.requests.toString(), server.requests.isEmpty());

        // stale news and yesterday's line are fetched again
        assertTrue(AppUtils.cacheFile("News.txt").setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L));
        app.getSharedPreferences("engine_style", 0).edit().putString("downTime", "2017-01-01").commit();
        open();
        waitFor(() -> server.requests.contains("GET /news/news.php?country=us")
                && server.requests.contains("GET /sentence/sentence.txt"));
        // Hot words cached the same day are still fresh, so they are not requested.
        assertFalse(server.requests.contains("GET /hotword/hotword.php?country=us"));
    }

    @Test
    public void hotWordsRotateSixAtATimeGoingOnAfterTheLastShown() {
        SearchActivity page = open();
        waitFor(() -> count(page, IdRes.hot_words_list) == 6);
        // These are the first six of the server's ten words, in order.
        assertEquals(Arrays.asList("world series", "weather today", "stock market", "holiday recipes",
                "nba scores", "election results"), texts(page, IdRes.hot_words_list));
        page.findViewById(IdRes.hot_words_refresh).performClick();
        idle();
        List<String> second = texts(page, IdRes.hot_words_list);
        assertEquals(6, second.size());
        // the list of ten then wraps round, shuffled, for the last two
        assertEquals(Arrays.asList("new movies", "flight status", "black friday deals", "space launch"),
                second.subList(0, 4));
        // no set holds a word twice, however the wraps fall
        for (int n = 0; n < 40; n++) {
            List<String> set = texts(page, IdRes.hot_words_list);
            assertEquals(set.toString(), 6, new java.util.HashSet<>(set).size());
            page.findViewById(IdRes.hot_words_refresh).performClick();
            // Running the looper lets the refreshed set be bound before it is read.
            idle();
        }
    }

    @Test
    public void tapsOpenTopSitesHotWordsNewsAndMoreNews() {
        // Stored before open() so that the page reads it at start. With it, the news card (index
        // 3) is shown, which the wait on news_list below needs.
        app.getSharedPreferences("card", 0).edit().putString("v4", "3").commit();
        SearchActivity page = open();
        waitFor(() -> count(page, IdRes.top_sites_list) == 10 && count(page, IdRes.hot_words_list) == 6
                && count(page, IdRes.news_list) == 2);
        // Cleared so that each getNextStartedActivity below returns the intent of the tap just
        // made.
        shadowOf(app).clearNextStartedActivities();

        child(page, IdRes.top_sites_list, 0).performClick();
        assertEquals("http://www.wikipedia.org", shadowOf(app).getNextStartedActivity().getDataString());
        String word = ((TextView) child(page, IdRes.hot_words_list, 0)).getText().toString();
        child(page, IdRes.hot_words_list, 0).performClick();
        // No engine is chosen in this test, so a hot word searches with the default engine's URL
        // and the word URI-encoded.
        assertEquals("http://www.google.com/search?q=" + android.net.Uri.encode(word),
                shadowOf(app).getNextStartedActivity().getDataString());
        child(page, IdRes.news_list, 0).performClick();
        assertEquals("http://203.0.113.10:8002/news/park.html", shadowOf(app).getNextStartedActivity().getDataString());

        ripple(page.findViewById(IdRes.more_news));
        Intent more = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MoreNewsActivity.class.getName(), more.getComponent().getClassName());
        MoreNewsActivity moreNews = Robolectric.buildActivity(MoreNewsActivity.class, more).setup().get();
        RecyclerView all = moreNews.findViewById(com.welrovan.ol.R.id.news_list);
        // setup() does not lay this activity out, so its list is measured and laid out by hand. A
        // RecyclerView creates no rows before layout.
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 1920);
        assertEquals(2, all.getChildCount());
    }

    @Test
    public void reconnectingReloadsWhatTheClosedServerDidNotSend() {
        // The server is stopped and server.host points at local port 1, so the page's first loads
        // get nothing.
        server.stop();
        server = null;
        System.setProperty("server.host", "127.0.0.1:1");
        SearchActivity page = open();
        // Both refresh icons are hidden once the failed loads end.
        waitFor(() -> page.refreshIcon.getVisibility() == View.GONE
                && page.newsRefreshIcon.getVisibility() == View.GONE);
        assertEquals(0, count(page, IdRes.top_sites_list));

        // start() throws a checked exception, and this test method declares none.
        try {
            server = StandInServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The connectivity broadcast makes the page retry the loads that failed, and this time
        // they reach the new server.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> count(page, IdRes.top_sites_list) == 10 && count(page, IdRes.hot_words_list) == 6);
    }

    @Test
    public void notificationCheckboxStoresItsPref() {
        SearchActivity page = open();
        CheckBox check = page.findViewById(IdRes.notification_check);
        // Unchecked at first, because the preference has not been stored yet.
        assertFalse(check.isChecked());
        check.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_enable_notification_toolbar", false));
        assertTrue(((CheckBox) open().findViewById(IdRes.notification_check)).isChecked());
    }

    @Test
    public void withoutTheStoragePermissionNothingLoads() {
        // Launched directly rather than through open(), so that the permission request can be
        // denied.
        SearchActivity.launch(launcher, false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1, and the result -1 equals PackageManager.PERMISSION_DENIED.
        page.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {-1});
        idle();
        // The wait between two idles gives delayed work after the denial time to run before the
        // toast and the requests are checked.
        SystemClock.sleep(300);
        idle();
        assertEquals("Please allow permission for search!", ShadowToast.getTextOfLatestToast());
        // (the sidebar of the home screen behind loads its news itself)
        for (String request : server.requests) {
            // The pattern leaves news out and rejects any sentence, hot word or top site request.
            assertFalse(request, request.matches("GET /(sentence|hotword|hotsites)/.*"));
        }
    }

    private SearchActivity open() {
        SearchActivity.launch(launcher, false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // the user allows storage in the permission dialog
        if (shadowOf(page).getLastRequestedPermission() != null) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 0 is PackageManager.PERMISSION_GRANTED.
            page.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        }
        // Laying out before idling gives the lists a size, so data posted to them can create rows.
        layOut(page);
        idle();
        return page;
    }

    /**
     * Registers a launchable activity named pkg + ".Main" with the given label and a MAIN/LAUNCHER
     * filter, which is how the launcher and app search find it.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    private static void type(SearchActivity page, String text) {
        EditText input = page.findViewById(IdRes.search_input);
        // setText fires the input's text watchers, and the layout after it lets the result list
        // build its rows.
        input.setText(text);
        layOut(page);
    }

    /**
     * Reads labels only from rows that are laid out, so a row that does not fit in 1920 px is not
     * counted.
     */
    private static List<String> results(SearchActivity page) {
        layOut(page);
        List<String> labels = new ArrayList<>();
        RecyclerView list = page.findViewById(IdRes.result_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(com.welrovan.ol.R.id.app_label)).getText().toString());
        }
        return labels;
    }

    private static List<String> cardTags(SearchActivity page) {
        ViewGroup container = page.findViewById(IdRes.card_container);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // String.valueOf turns a card without a tag into "null".
            tags.add(String.valueOf(container.getChildAt(i).getTag()));
        }
        return tags;
    }

    private static List<String> texts(SearchActivity page, int listId) {
        layOut(page);
        RecyclerView list = page.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Assumes that every row is itself a TextView.
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts laid-out rows, so the count stays zero until data has arrived and been laid out.
     */
    private static int count(SearchActivity page, int listId) {
        layOut(page);
        return ((RecyclerView) page.findViewById(listId)).getChildCount();
    }

    private static View child(SearchActivity page, int listId, int index) {
        layOut(page);
        return ((RecyclerView) page.findViewById(listId)).getChildAt(index);
    }

    /** A tap on a ripple button, drawn until its ripple has run. */
    private static void ripple(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // A bitmap needs at least 1x1 pixels, so a button of zero size still gets a canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, button.getWidth()),
                Math.max(1, button.getHeight()), Bitmap.Config.ARGB_8888));
        // Each idle moves the looper clock on by 200 ms, so a hundred draws span about 20 s of
        // looper time.
        for (int i = 0; i < 100; i++) {
            button.draw(canvas);
            idle();
        }
    }

    /**
     * Measures and lays out the whole window at exactly 1080x1920 pixels, so the views get a size
     * without a real screen.
     */
    private static void layOut(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static void idle() {
        // Runs what is due now, then moves the looper clock on by 200 ms so that delayed posts run
        // too.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Polls every 20 ms of real time for up to 30 s and idles the looper between checks, so
     * results posted from background threads reach the views. On timeout, the failure message
     * lists the server's requests.
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; requests " + (server == null ? null : server.requests),
                    System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
