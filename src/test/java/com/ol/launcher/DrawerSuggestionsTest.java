/*
 * Robolectric tests of the vertical drawer's suggestions row: SuggestAppInfo entries that
 * AppsCustomizeVerticalAdapter puts ahead of the apps, and what a tap on each kind starts and
 * records. A StandInServer, started once per class, answers the app's network requests and logs
 * them; setUp clears that log, registers three apps, picks "N Style", builds the Launcher, opens
 * the drawer and keeps its grid and adapter. Tests either push suggestions straight into the
 * adapter with show, or wait with showUntil for ones loaded over the network, using real sleeps
 * plus main looper idles because that loading is not driven by the looper alone. Other tests
 * install, relabel and remove packages through package broadcasts, or scroll, and check that the
 * grid still shows each app once and in order.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.galtanix.ads.AdStatManager;
import com.galtanix.views.FacebookAdRecommendView;
import com.lib.ch.ChargingVersionService;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.Collator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerSuggestionsTest {
	private static StandInServer server;
	private Launcher launcher;
	private AppsCustomizeCellLayoutVertical.AppsCustomizeVerticalContainer grid;
	private AppsCustomizeVerticalAdapter adapter;

	/** Before the application is created, whose start-up sets the config URL. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// The server and its request log are shared by every test, so clearing the log leaves only
		// this test's requests for the assertions.
		server.requests.clear();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String pkg : new String[]{"com.example.one", "com.example.two", "com.example.three"}) {
			ComponentName cn = new ComponentName(pkg, "Main");
			pm.addActivityIfNotPresent(cn);
			pm.addIntentFilterForActivity(cn, filter);
		}
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		// The vertical style, whose single grid is where the suggestions row appears.
		SettingData.setDrawerOrientation(RuntimeEnvironment.getApplication(), "N Style");
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
		layOut();
		findGrid();
		// Later tests replace grid through findGrid; the adapter is read from the grid as it is
		// now.
		adapter = (AppsCustomizeVerticalAdapter) grid.getAdapter();
	}

	@After
	public void tearDown() {
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	/** The grid of the drawer's page: new apps make the page again. */
	private void findGrid() {
		grid = ((AppsCustomizeCellLayoutVertical) launcher.mAppsCustomizeContent.getPageAt(0)).getContainer();
	}

	private void layOut() {
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	private static SuggestAppInfo suggestion(int type, String pkg, String marketUrl) {
		SuggestAppInfo info = new SuggestAppInfo();
		// Every field a tap reads is set here; campId "7" is what the referrer assertion looks up,
		// and the 8x8 bitmap gives the suggestion an icon without any loading.
		info.infoType = type;
		info.title = pkg;
		info.mPkgName = pkg;
		info.mMarketUrl = marketUrl;
		info.campId = "7";
		info.mOfferSource = "our";
		info.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		return info;
	}

	private void show(SuggestAppInfo... infos) {
		ArrayList list = new ArrayList();
		for (SuggestAppInfo info : infos) {
			list.add(info);
		}
		// Lays out afterwards so the grid's existing children take the new items.
		adapter.updateSuggestInfos(list, true);
		layOut();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, waiting for the click's redirects to be followed. */
	private static Intent awaitStarted() throws InterruptedException {
		Intent opened = null;
		// Polls at most 100 times at 50 ms, about five seconds, and returns null if nothing was
		// started.
		for (int i = 0; i < 100 && opened == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			opened = nextStarted();
		}
		return opened;
	}

	/**
	 * Shows the drawer again until its suggestions row holds one that matches (a suggestion
	 * appears on a show after its icon is in the image cache); returns the row.
	 */
	private ArrayList<SuggestAppInfo> showUntil(Predicate<SuggestAppInfo> wanted) throws InterruptedException {
		ArrayList<SuggestAppInfo> row = new ArrayList<>();
		// At most 200 rounds of 100 ms, about twenty seconds; row starts empty, so at least one
		// round runs. If nothing matches, the last row is returned anyway and the caller's
		// assertions fail.
		for (int i = 0; i < 200 && !row.stream().anyMatch(wanted); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// At the phone's size, as each check lays out: a new size alone makes the grid bind every child again.
			layOut();
			// Each round closes the drawer and opens it again, so suggestions loaded since the
			// last round get a chance to show.
			launcher.showWorkspace();
			launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
			row = suggestionsRow();
		}
		return row;
	}

	/** The suggestions the drawer's grid starts with. */
	private ArrayList<SuggestAppInfo> suggestionsRow() {
		ArrayList<SuggestAppInfo> row = new ArrayList<>();
		// Collects the leading SuggestAppInfo items and stops at the first item that is not one.
		for (int j = 0; j < grid.getCount() && grid.getAdapter().getItem(j) instanceof SuggestAppInfo; j++) {
			row.add((SuggestAppInfo) grid.getAdapter().getItem(j));
		}
		return row;
	}

	@Test
	public void suggestionsComeFirstAndTheirTapsAreTheAdsAndOffersClicks() {
		ArrayList<AppInfo> apps = launcher.getModel().mBgAllAppsList.data;
		SuggestAppInfo bat = suggestion(103, "com.example.bat", null);
		SuggestAppInfo direct = suggestion(105, "com.example.direct", "http://203.0.113.20/offer/direct?id=7");
		show(bat, direct);
		// Two suggestions come before the apps, so every app's position moves by two: apps.get(1)
		// is item 3.
		assertEquals(apps.size() + 2, adapter.getCount());
		assertSame(apps.get(1), adapter.getItem(3));
		// Put into the icons already there, with the ad badge.
		assertSame(bat, grid.getChildAt(0).getTag());
		assertSame(direct, grid.getChildAt(1).getTag());

		grid.getChildAt(0).performClick();
		// A tap on the type-103 entry records stat type 12 for its package and starts no activity.
		assertEquals(12, AdStatManager.getInstance(launcher).popStatsType("com.example.bat"));
		assertNull(nextStarted());

		grid.getChildAt(1).performClick();
		Intent opened = nextStarted();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// The tap opens the offer URL with a tag parameter appended after '&', because the URL
		// already has a query.
		assertEquals("http://203.0.113.20/offer/direct?id=7&tag=mpidxor", opened.getDataString());
		assertEquals(12, AdStatManager.getInstance(launcher).popStatsType("com.example.direct"));
	}

	@Test
	public void trackedOfferOpensTheStoreLinkItRedirectsToAndKeepsTheReferrer() throws Exception {
		SuggestAppInfo offer = suggestion(104, "com.example.offer",
				"http://203.0.113.20/offer/track?pkg=com.example.offer&ref=camp7");
		show(offer);
		grid.getChildAt(0).performClick();
		// Following the redirects does not finish on the main thread, so awaitStarted polls for
		// the result.
		assertEquals("market://details?id=com.example.offer&referrer=camp7", awaitStarted().getDataString());
		// The referrer is stored under the suggestion's campId, "7".
		assertEquals("camp7", AdStatManager.getInstance(launcher).getReferrer("7"));
		// The server saw the track request carrying its tag parameter.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("/offer/track") && r.contains("tag=ypidxor")));
	}

	@Test
	public void cloudTechSuggestionOpensTheFullScreenAdAndReportsItsClick() {
		// Type 108 needs no package or market URL; the tap uses mYeahNative and its title instead.
		SuggestAppInfo ct = suggestion(108, null, null);
		ct.title = "Yeah app";
		ct.mYeahNative = new CTAdvanceNative(launcher, "Yeah app", null);
		show(ct);
		grid.getChildAt(0).performClick();
		View panel = launcher.getDragLayer().findViewById(R.id.fb_recommend_parent);
		assertTrue(panel instanceof FacebookAdRecommendView);
		assertEquals("Yeah app", ((android.widget.TextView) panel.findViewById(R.id.fb_recommend_title)).getText().toString());
		// Clearing the log first means a match can only come from the action click.
		ShadowLog.clear();
		panel.findViewById(R.id.fb_recommend_action).performClick();
		boolean reported = false;
		// The click is reported as a log line containing the event name.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			reported |= item.msg != null && item.msg.contains("offer_click_yeah_sdk_click");
		}
		assertTrue(reported);
		// Back closes the ad, then the drawer.
		launcher.onBackPressed();
		assertNull(launcher.getDragLayer().findViewById(R.id.fb_recommend_parent));
		assertTrue(launcher.isAllAppsVisible());
	}
	@Test
	public void batAdsFillTheRowOnceTheirIconsHaveLoaded() throws Exception {
		// The Bat placement loads from the stand-in ad server; each show asks for the icons.
		ArrayList<SuggestAppInfo> row = showUntil(info -> true);
		// Exactly two ads fill the row, each of type 103 and from one of the three packages the
		// server offers.
		assertEquals(2, row.size());
		for (SuggestAppInfo info : row) {
			assertEquals(103, info.infoType);
			assertTrue(info.mPkgName.matches("com\\.example\\.(alpha|beta|gamma)"));
		}
	}

	@Test
	public void gridShowsEachAppOnceWhenTheRowGrowsOrGoes() throws Exception {
		// The first open had no suggestions; an open with them puts them before every app.
		ArrayList<SuggestAppInfo> row = showUntil(info -> true);
		assertGridShows(row);
		// The config turns the row off: the next open shows no ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("charging_version_name", 0).edit()
				.putString("show_which_ad_recent", "").commit();
		launcher.showWorkspace();
		launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
		assertGridShows(new ArrayList<>());
	}

	/** The children on screen show, from their position on, the suggestions and then each app once, in order. */
	private void assertGridShows(ArrayList<? extends ItemInfo> row) {
		// Expected order is the suggestions, then every model app; children are compared from the
		// first visible position on, so a scrolled grid is checked too.
		layOut();
		ArrayList<ItemInfo> expected = new ArrayList<>(row);
		expected.addAll(launcher.getModel().mBgAllAppsList.data);
		assertEquals(expected.size(), grid.getCount());
		// Requires at least one child on screen, so the loop always checks something.
		assertTrue(grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertSame(expected.get(grid.getFirstVisiblePosition() + i), grid.getChildAt(i).getTag());
		}
	}

	/** As the system does it: the app is there, then its package broadcast. */
	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(launcher.getPackageManager());
		// The package is installed first and its launchable activity added, so the model finds it
		// when the broadcast arrives.
		pm.installPackage(info);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(pm.addActivityIfNotPresent(new ComponentName(pkg, "Main")).getComponentName(), filter);
		broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
		// The new app can make the drawer's page again, so the grid reference is fetched anew.
		findGrid();
	}

	private void broadcast(String action, String pkg) {
		// Sent through the launcher's context; idling the main looper lets the registered
		// receivers handle it before the test goes on.
		launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back, then the all-apps button: the drawer as it now shows. */
	private void reopen() {
		// Back closes the drawer first, so the button opens it afresh; layOut and findGrid then
		// pick up the rebuilt grid.
		launcher.onBackPressed();
		launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
		layOut();
		findGrid();
	}

	/** The titles of the apps on screen, after the suggestions. */
	private ArrayList<String> titlesOnScreen() {
		ArrayList<String> titles = new ArrayList<>();
		// Skips as many children as the row has suggestions, which sit first when the grid is at
		// its top.
		for (int i = suggestionsRow().size(); i < grid.getChildCount(); i++) {
			titles.add(String.valueOf(((ItemInfo) grid.getChildAt(i).getTag()).title));
		}
		return titles;
	}

	@Test
	public void appInstalledWhileTheLauncherRunsShowsOnceInTitleOrderTakesItsNewNameAndGoesWhenRemoved() throws Exception {
		install("com.test.kite", "Kite Surf");
		reopen();
		ArrayList<String> titles = titlesOnScreen();
		// The new app appears exactly once, and the on-screen titles are in the order of the
		// default Collator.
		assertEquals(1, titles.stream().filter("Kite Surf"::equals).count());
		ArrayList<String> sorted = new ArrayList<>(titles);
		sorted.sort(Collator.getInstance());
		assertEquals(sorted, titles);

		ComponentName kite = new ComponentName("com.test.kite", "Main");
		// A copy of the installed activity's info with a new label; PACKAGE_CHANGED then makes the
		// launcher read it again.
		ActivityInfo relabelled = new ActivityInfo(launcher.getPackageManager().getActivityInfo(kite, 0));
		relabelled.nonLocalizedLabel = "Kite Surf Pro";
		shadowOf(launcher.getPackageManager()).addOrUpdateActivity(relabelled);
		broadcast(Intent.ACTION_PACKAGE_CHANGED, "com.test.kite");
		reopen();
		assertEquals(1, titlesOnScreen().stream().filter("Kite Surf Pro"::equals).count());
		assertFalse(titlesOnScreen().contains("Kite Surf"));
		// Updates the expected list with the new name so that the removal check compares against
		// it.
		titles.set(titles.indexOf("Kite Surf"), "Kite Surf Pro");

		// The activity and the package are both removed before PACKAGE_REMOVED is sent.
		shadowOf(launcher.getPackageManager()).removeActivity(new ComponentName("com.test.kite", "Main"));
		shadowOf(launcher.getPackageManager()).removePackage("com.test.kite");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.test.kite");
		reopen();
		titles.remove("Kite Surf Pro");
		// Apart from the removed app, the screen shows the same titles in the same order.
		assertEquals(titles, titlesOnScreen());
	}

	/** A finger drags the grid up by most of a screen, slowly enough not to fling. */
	private void dragUp() {
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 1400},
				{MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
			// Each event is one second after the previous one, so the 600-pixel drag from y 1500
			// to 900 is too slow to fling.
			t += 1000;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 540, step[1], 0));
		}
		layOut();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void drawerScrolledDownOpensAgainAtItsTopWithEachAppOnce() throws Exception {
		// Twenty-seven more apps, App 10 through App 36, make the grid taller than the screen so
		// that it can scroll.
		for (int i = 10; i < 37; i++) {
			install("com.example.app" + i, "App " + i);
		}
		assertEquals(2, showUntil(info -> true).size());
		layOut();
		dragUp();
		dragUp();
		// The two drags have scrolled the grid away from its top.
		assertTrue(grid.getFirstVisiblePosition() > 0);
		// Opened again with as many suggestions: they are put into the first positions.
		reopen();
		ArrayList<SuggestAppInfo> row = suggestionsRow();
		assertEquals(2, row.size());
		// Reopening puts the grid back at its top, with the same two suggestions first.
		assertEquals(0, grid.getFirstVisiblePosition());
		assertGridShows(row);
		dragUp();
		dragUp();
		// Scrolling again still shows each item once, in order.
		assertGridShows(row);
	}

	@Test
	public void ownOfferOfTheServedConfigShowsAndItsTapOpensTheStoreLink() throws Exception {
		// The served config turns own offers on; the stand-in offer server serves them and their icons.
		Robolectric.buildIntentService(ChargingVersionService.class,
				new Intent(launcher, ChargingVersionService.class)).create().handleIntent();
		// Waits until the row holds a type-104 own offer.
		ArrayList<SuggestAppInfo> row = showUntil(info -> info.infoType == 104);
		// The offer is taken to be at position 0 if it is first, otherwise at position 1.
		int index = row.get(0).infoType == 104 ? 0 : 1;
		assertEquals("com.example.photo", row.get(index).mPkgName);
		layOut();
		assertSame(row.get(index), grid.getChildAt(index).getTag());
		grid.getChildAt(index).performClick();
		// The tap opens the market link the server redirects to, with referrer camp101.
		assertEquals("market://details?id=com.example.photo&referrer=camp101", awaitStarted().getDataString());
		// The server logged the track request for the offer's package.
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /offer/track?pkg=com.example.photo")));
	}
}
