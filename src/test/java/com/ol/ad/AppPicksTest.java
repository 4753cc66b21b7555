/*
 * Runs the app picks screen against a local HTTP server that records every request in
 * server.requests. Each test first runs ChargingVersionService inline so the served config is
 * stored before AdAppRecommendActivity opens. The test then polls with Waiting until the list
 * fills and reads or taps rows through the adapter helpers. The first test taps one row of each
 * type and checks the started intents, the server requests, the StatisticsHelper logs and the
 * AdStatManager records, then repeats this on the game picks. The second test cuts the network and
 * checks the list built from cached offers.
 */
package com.ol.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galtanix.ads.AdStatManager;
import com.galtanix.model.RecommendItem;
import com.lib.ch.ChargingVersionService;
import com.obrivio.Waiting;
import com.ol.launcher.LauncherApplication;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

/** Job 2: the app picks screen, its list and what a tap on each kind of row does. */
@RunWith(RobolectricTestRunner.class)
public class AppPicksTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last;
     * both tests search its recorded request lines.
     */
    private static StandInServer server;

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Registers one MAIN/LAUNCHER activity with the shadow package manager, so a launcher-activity
     * query reports pkg as installed; for "com.example.notes" the activity name is
     * "com.example.notes.Main".
     */
    private void installLauncherApp(String pkg) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
    }

    /**
     * A ListView with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping it
     * makes the positions used by rows and tap plain item indexes with no header offset.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Reads the adapter fresh on each call, so a poll inside Waiting.until sees rows added since
     * the last poll; a non-RecommendItem item would throw ClassCastException.
     */
    private static List<RecommendItem> rows(ListView list) {
        ListAdapter adapter = adapter(list);
        List<RecommendItem> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((RecommendItem) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Builds a new row with no convertView and clicks it, so the click handler set in getView runs
     * without the ListView having laid out any children.
     */
    private static void tap(ListView list, int row) {
        adapter(list).getView(row, null, list).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda stores the first
     * non-null one in the one-slot array instead of losing it on the check.
     */
    private Intent nextStarted() throws InterruptedException {
        final Intent[] started = new Intent[1];
        Waiting.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void picksListBatAdsThenOffersAndTapsByType() throws Exception {
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
        // Written after the service run, so "1" replaces any value the service stored under the
        // same key.
        app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).edit().putString("weda_f", "1").commit();
        installLauncherApp("com.example.notes");

        AdAppRecommendActivity picks = Robolectric.buildActivity(AdAppRecommendActivity.class,
                new Intent("com.ol.ad.action.APP_PICKS").setPackage(app.getPackageName())).setup().get();
        Waiting.until(() -> picks.findViewById(R.id.picks_list) != null);
        ListView list = picks.findViewById(R.id.picks_list);
        // The Bat ads come first, then the offers; the installed app is left out, "com.example"
        // stays although "com.example.notes" is installed.
        Waiting.until(() -> rows(list).size() == 6);
        List<RecommendItem> rows = rows(list);
        // Rows 0 to 2 are the Bat ads (row 2 has type 1) and rows 3 to 5 are the offers; the
        // numbers before the taps below are the tapped row's type, so weather is type 7, photo 6
        // and "com.example" 0.
        assertEquals("com.example.alpha", rows.get(0).packageName);
        assertEquals(1, rows.get(2).type);
        assertEquals("com.example.photo", rows.get(3).packageName);
        assertEquals("com.example.weather", rows.get(4).packageName);
        assertEquals("com.example", rows.get(5).packageName);
        assertNotNull(Waiting.find(server.requests, "GET /offer/list?"));

        // 7: the tracked link opens directly and the click is reported.
        tap(list, 4);
        // Waits, since the click may start the browser after its own background work.
        Intent opened = nextStarted();
        // startsWith leaves room for more query parameters after pid.
        assertTrue(opened.getDataString().startsWith("http://203.0.113.10:8002/offer/click?camp=102&pkg=com.example.weather&pid=mpidxop"));
        // Blocks until the report line arrives; find then returns that line, so its action can be
        // checked.
        Waiting.request(server.requests, "GET /offer/report?");
        assertTrue(Waiting.find(server.requests, "GET /offer/report?").contains("action=manual_direct_url"));
        assertEquals(0, AdStatManager.getInstance(app).popStatsType("com.example.weather"));

        // 6: the tracked link is followed to the store, whose referrer is kept for the offer.
        tap(list, 3);
        opened = nextStarted();
        // The store link keeps the referrer, and getReferrer looks it up by the campaign id "101"
        // taken from the link.
        assertEquals("market://details?id=com.example.photo&referrer=camp_101", opened.getDataString());
        assertEquals("camp_101", AdStatManager.getInstance(app).getReferrer("101"));

        // 0: the link opens.
        tap(list, 5);
        assertEquals("https://example.org/puzzle", nextStarted().getDataString());
        assertTrue(ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.startsWith("click_app_picks_kk")));

        // 1: a Bat click, reported to the offer server too.
        tap(list, 0);
        // A Bat click makes two requests: the tracker click and an offer report whose line carries
        // bat_sdk_click.
        Waiting.request(server.requests, "GET /obrivio/tracker/click");
        Waiting.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /offer/report?") && r.contains("bat_sdk_click")));
        assertEquals(0, AdStatManager.getInstance(app).popStatsType(rows.get(0).packageName));
        picks.finish();

        // The game picks: a spinner until ads come, then the Bat ads and the Facebook ads of the
        // common placement; a Facebook row shows the ad view.
        AdAppRecommendActivity games = Robolectric.buildActivity(AdAppRecommendActivity.class,
                new Intent(app, AdAppRecommendActivity.class).putExtra(AdAppRecommendActivity.EXTRA_PICKS_TYPE, "game"))
                .setup().get();
        Waiting.until(() -> games.findViewById(R.id.picks_list) != null);
        ListView gameList = games.findViewById(R.id.picks_list);
        // Both conditions are checked in one poll, so rows are counted only once the list is
        // visible.
        Waiting.until(() -> rows(gameList).size() == 5 && gameList.getVisibility() == View.VISIBLE);
        int fb = -1;
        int bat = -1;
        // Keeps the last index of each kind: type 3 marks a Facebook row, and any other type
        // counts as Bat; with no type 3 row fb stays -1 and getView fails.
        for (int i = 0; i < 5; i++) {
            if (rows(gameList).get(i).type == 3) {
                fb = i;
            } else {
                bat = i;
            }
        }
        View fbRow = adapter(gameList).getView(fb, null, gameList);
        assertEquals(View.VISIBLE, fbRow.findViewById(R.id.fb_recommend_parent).getVisibility());
        assertEquals(View.GONE, fbRow.findViewById(R.id.pick_item).getVisibility());
        fbRow.performClick();
        assertTrue(ShadowLog.getLogsForTag(StatisticsHelper.TAG).stream().anyMatch(l -> l.msg.equals("game_click_game_pick_item_para {value=fb}")));
        tap(gameList, bat);
        // The game list is read again, since rows still holds the first screen's items; a Bat tap
        // here records type 11, where the app picks Bat tap recorded 0.
        assertEquals(11, AdStatManager.getInstance(app).popStatsType(rows(gameList).get(bat).packageName));
        games.finish();
    }

    @Test
    public void offlinePicksListEachCachedOfferOnce() throws Exception {
        // The served config turns own offers on; the offers are fetched into the cache.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
        // A null active network makes the app offline before the activity opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdAppRecommendActivity picks = Robolectric.buildActivity(AdAppRecommendActivity.class,
                new Intent("com.ol.ad.action.APP_PICKS").setPackage(app.getPackageName())).setup().get();
        Waiting.until(() -> picks.findViewById(R.id.picks_list) != null);
        List<String> shown = new ArrayList<>();
        for (RecommendItem item : rows(picks.findViewById(R.id.picks_list))) {
            shown.add(item.packageName);
        }
        // Offline there are no Bat rows, only the four cached offers, each once;
        // "com.example.notes" appears because this test installs no launcher app for it.
        assertEquals(Arrays.asList("com.example.photo", "com.example.weather", "com.example.notes", "com.example"), shown);
    }
}
