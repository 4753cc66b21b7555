/*
 * Robolectric tests of the launcher's app drawer: the paged and vertical styles, page swiping with
 * its indicator, tap launching with the pressed icon's dimming, dragging an icon out to a
 * workspace page, a drop onto a full page, and reordering inside the drawer. setUp registers forty
 * launchable activities with the shadow package manager. Each test calls start to store a drawer
 * style and build the Launcher, calls openDrawer, and then drives touches through the drag layer
 * while idle moves the main looper's clock forward. Layout is forced to 1080x1920 pixels, which is
 * the configured 360dp by 640dp at xxhdpi (three pixels per dp).
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppsCustomizePagedViewTest {
	/**
	 * Forty apps are more than the first page holds, so the paging test always has a second page
	 * to swipe to.
	 */
	private static final int APPS = 40;
	private ActivityController<Launcher> controller;
	private Launcher launcher;
	private AppsCustomizePagedView drawer;

	@Before
	public void setUp() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Each activity gets a MAIN/LAUNCHER filter so that it is listed as a launchable app; %02d
		// gives the names com.example.app00 through com.example.app39.
		for (int i = 0; i < APPS; i++) {
			ComponentName cn = new ComponentName(String.format("com.example.app%02d", i), "Main");
			pm.addActivityIfNotPresent(cn);
			pm.addIntentFilterForActivity(cn, filter);
		}
	}

	/** The drawer in pages; a fresh install has the vertical style. */
	private void start() {
		// Most tests use the paged style, so the no-argument start chooses "Horizontal"
		// explicitly.
		start("Horizontal");
	}

	private void start(String style) {
		// Both settings are stored before buildActivity, so the Launcher built by setup() sees
		// them.
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		SettingData.setDrawerOrientation(RuntimeEnvironment.getApplication(), style);
		controller = Robolectric.buildActivity(Launcher.class).setup();
		launcher = controller.get();
		// The drawer's paged view, which every helper and assertion below reads pages from.
		drawer = launcher.mAppsCustomizeContent;
		// Lays out at once so the pages already have sizes before the drawer is opened.
		layOut();
	}

	@After
	public void tearDown() {
		// sBgWorkspaceItems is static and outlives this test's Launcher; clearing it and
		// terminating LauncherAppState keeps shortcuts dropped in one test out of the next.
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	private void layOut() {
		// Called after any change that adds or shows views, so that cell positions,
		// getLocationInWindow and touch hit-testing work on real sizes.
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	private void openDrawer() {
		// Opens the drawer through the hotseat's all-apps button, as a user does, then lays out
		// again because the pane was GONE until now.
		launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
		layOut();
	}

	private static void idle(long ms) {
		// idleFor advances the main looper's clock and runs every posted runnable that falls due
		// within ms, such as the long-press timeout and the drawer's delayed steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private PagedViewIcon iconAt(int page, int x, int y) {
		// Only valid for paged styles, whose pages are CellLayouts; returns null when no child
		// occupies cell (x, y).
		CellLayout layout = (CellLayout) drawer.getPageAt(page);
		for (int i = 0; i < layout.getChildCount(); i++) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) layout.getChildAt(i).getLayoutParams();
			if (lp.cellX == x && lp.cellY == y) {
				return (PagedViewIcon) layout.getChildAt(i);
			}
		}
		return null;
	}

	/** The centre of the view in the drag layer's coordinates. */
	private int[] centre(View v) {
		int[] loc = new int[2];
		int[] layer = new int[2];
		// Subtracts the drag layer's window position from the view's, because touch() dispatches
		// to the drag layer; e.g. an icon at window (270, 600), sized 270x300, with the layer at
		// (0, 75) gives (405, 675).
		v.getLocationInWindow(loc);
		launcher.getDragLayer().getLocationInWindow(layer);
		return new int[]{loc[0] - layer[0] + v.getWidth() / 2, loc[1] - layer[1] + v.getHeight() / 2};
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0; events go to the drag layer so
		// its own handling of drags sees them.
		launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Presses the icon until the long press starts its drag. */
	private void longPress(View icon) {
		int[] c = centre(icon);
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		// A second of idle passes the long-press timeout, so the drag has begun before the
		// assertion.
		idle(1000);
		assertTrue(launcher.getDragController().isDragging());
		// A move at the same point feeds the drag controller its first position without shifting
		// the icon.
		touch(MotionEvent.ACTION_MOVE, c[0], c[1]);
	}

	@Test
	public void allAppsButtonOpensTheDrawerInPagesWithTheIndicatorFollowing() {
		start();
		View pane = launcher.findViewById(R.id.apps_customize_pane);
		// The pane stays GONE until the all-apps button is pressed.
		assertEquals(View.GONE, pane.getVisibility());
		openDrawer();
		assertEquals(View.VISIBLE, pane.getVisibility());
		assertTrue(launcher.isAllAppsVisible());

		int apps = launcher.getModel().mBgAllAppsList.data.size();
		CellLayout first = (CellLayout) drawer.getPageAt(0);
		// Page count is a ceiling division: for example, 41 apps at 20 cells a page give (41 + 19)
		// / 20 = 3 pages.
		int perPage = first.getCountX() * first.getCountY();
		assertEquals(4, first.getCountX());
		assertEquals((apps + perPage - 1) / perPage, drawer.getPageCount());
		assertTrue(drawer.getPageCount() >= 2);
		// The first page is full because more apps exist than fit on it.
		assertEquals(perPage, first.getChildCount());
		// Apps fill each page row by row in model order, so cell (1, 0) holds the second app.
		assertSame(launcher.getModel().mBgAllAppsList.data.get(1), iconAt(0, 1, 0).getTag());

		PageIndicator indicator = drawer.getPageIndicator();
		assertEquals(drawer.getPageCount(), indicator.getPageCount());
		assertEquals(0, indicator.getActivePage());
		long now = SystemClock.uptimeMillis();
		// y stays fixed at 900 while x runs from 900 down to 200, a 700-pixel leftward swipe that
		// all shares one event time.
		int y = 900;
		for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 600},
				{MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 200}}) {
			drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], y, 0));
		}
		// The swipe moves both the drawer and its indicator to the second page.
		assertEquals(1, drawer.getCurrentPage());
		assertEquals(1, indicator.getActivePage());
		// The second page is filled once it is reached.
		assertSame(launcher.getModel().mBgAllAppsList.data.get(perPage), iconAt(1, 0, 0).getTag());

		// Back closes the drawer and hides the pane again.
		launcher.onBackPressed();
		assertEquals(View.GONE, pane.getVisibility());
	}

	@Test
	public void verticalStyleListsTheAppsInOneGrid() {
		// "N Style" gives one page that holds an adapter-backed grid instead of cells.
		start("N Style");
		openDrawer();
		assertEquals(1, drawer.getPageCount());
		AppsCustomizeCellLayoutVertical page = (AppsCustomizeCellLayoutVertical) drawer.getPageAt(0);
		AppsCustomizeCellLayoutVertical.AppsCustomizeVerticalContainer grid = page.getContainer();
		int apps = launcher.getModel().mBgAllAppsList.data.size();
		// The adapter has exactly one item per app in the model.
		assertEquals(apps, grid.getAdapter().getCount());
		assertEquals(4, grid.getNumColumns());
		PagedViewIcon icon = (PagedViewIcon) grid.getChildAt(2);
		assertSame(launcher.getModel().mBgAllAppsList.data.get(2), icon.getTag());
		icon.performClick();
		// The click starts the app's component, as recorded by the application shadow.
		assertEquals(((AppInfo) icon.getTag()).componentName,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void tapLaunchesTheAppAndThePressedIconStaysDimmedUntilResume() {
		start();
		openDrawer();
		PagedViewIcon icon = iconAt(0, 2, 1);
		AppInfo app = (AppInfo) icon.getTag();
		// Pressing dims the icon to alpha 0.4.
		icon.setPressed(true);
		assertEquals(0.4f, icon.getAlpha(), 0.001f);
		icon.setPressed(false);
		icon.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(app.componentName, started.getComponent());
		// Locked by the drawer's PressedCallback: still dimmed after release.
		assertEquals(0.4f, icon.getAlpha(), 0.001f);
		// Only a pass through pause and resume, plus a short idle for posted work, brings the
		// alpha back to 1.
		controller.pause().resume();
		idle(10);
		assertEquals(1f, icon.getAlpha(), 0.001f);
	}

	@Test
	public void dragOutOfTheDrawerAddsTheShortcutToTheWorkspace() {
		start();
		openDrawer();
		PagedViewIcon icon = iconAt(0, 1, 1);
		AppInfo app = (AppInfo) icon.getTag();
		longPress(icon);
		// The icon stays hidden in the drawer while its drag view is moving.
		assertEquals(View.INVISIBLE, icon.getVisibility());
		// Into the strip above the icons: after a moment the drawer steps aside.
		touch(MotionEvent.ACTION_MOVE, 540, 30);
		touch(MotionEvent.ACTION_MOVE, 540, 20);
		assertTrue(launcher.isAllAppsVisible());
		// The drawer is still shown right after the moves; only the 500 ms wait lets the delayed
		// step that hides it run.
		idle(500);
		assertFalse(launcher.isAllAppsVisible());
		assertEquals(View.GONE, launcher.findViewById(R.id.apps_customize_pane).getVisibility());

		// The page that is dropped on, fetched with the same arguments in every test that checks
		// it.
		CellLayout page = launcher.getCellLayout(-100L, 0);
		int[] target = centre(page);
		touch(MotionEvent.ACTION_MOVE, target[0], target[1]);
		// The drop lands at the page's centre, computed in drag layer coordinates like every other
		// touch.
		touch(MotionEvent.ACTION_UP, target[0], target[1]);
		assertFalse(launcher.getDragController().isDragging());
		assertEquals(1, page.getChildCount());
		ShortcutInfo added = (ShortcutInfo) page.getChildAt(0).getTag();
		assertEquals(app.componentName, added.intent.getComponent());
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) page.getChildAt(0).getLayoutParams();
		int[] cell = new int[2];
		// pointToCellExact turns the page-relative centre into a cell, so the assertions check
		// that the shortcut landed under the finger.
		page.pointToCellExact(page.getWidth() / 2, page.getHeight() / 2, cell);
		assertEquals(cell[0], lp.cellX);
		assertEquals(cell[1], lp.cellY);
		// ExitSpringLoadedRunnable leaves spring-loaded mode for the workspace.
		idle(1000);
		assertFalse(launcher.isAllAppsVisible());
		// After the drag ends, the icon that was hidden in the drawer is visible again.
		assertEquals(View.VISIBLE, iconAt(0, 1, 1).getVisibility());
	}

	@Test
	public void dropWithNoRoomGoesBackToTheDrawer() {
		start();
		CellLayout page = launcher.getCellLayout(-100L, 0);
		// Adds the first app once for each cell of the page, so no free cell remains when the drop
		// comes.
		for (int i = page.getCountX() * page.getCountY(); i > 0; i--) {
			launcher.completeAddApplication(launcher.getModel().mBgAllAppsList.data.get(0).intent, -100L, 0, 0, 0);
		}
		openDrawer();
		longPress(iconAt(0, 0, 0));
		// The moves near the bottom edge and the 500 ms wait take the drag out of the drawer, over
		// the full page.
		touch(MotionEvent.ACTION_MOVE, 540, 1900);
		touch(MotionEvent.ACTION_MOVE, 540, 1910);
		idle(500);
		int[] target = centre(page);
		touch(MotionEvent.ACTION_MOVE, target[0], target[1]);
		touch(MotionEvent.ACTION_UP, target[0], target[1]);
		// Nothing is added, the out_of_space toast shows, and the drawer returns.
		assertEquals(page.getCountX() * page.getCountY(), page.getChildCount());
		assertEquals(launcher.getString(R.string.out_of_space),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isAllAppsVisible());
	}

	@Test
	public void reorderMovesTheEmptyCellToTheTargetOnTheAlarm() {
		start();
		openDrawer();
		AppInfo a = (AppInfo) iconAt(0, 0, 0).getTag();
		AppInfo b = (AppInfo) iconAt(0, 1, 0).getTag();
		AppInfo c = (AppInfo) iconAt(0, 2, 0).getTag();
		// a, b and c are the first three cells of row 0; a is dragged over c.
		longPress(iconAt(0, 0, 0));
		int[] over = centre(iconAt(0, 2, 0));
		touch(MotionEvent.ACTION_MOVE, over[0], over[1]);
		touch(MotionEvent.ACTION_MOVE, over[0] + 2, over[1]);
		// The empty cell stays at a's old column until the reorder alarm fires.
		assertEquals(0, drawer.mEmptyCell[0]);
		idle(300);
		// After 300 ms the empty cell is at column 2: b and c shift left by one cell, and a's
		// hidden icon sits in column 2.
		assertEquals(2, drawer.mEmptyCell[0]);
		assertEquals(0, drawer.mEmptyCell[1]);
		assertSame(b, iconAt(0, 0, 0).getTag());
		assertSame(c, iconAt(0, 1, 0).getTag());
		assertSame(a, iconAt(0, 2, 0).getTag());
		assertEquals(View.INVISIBLE, iconAt(0, 2, 0).getVisibility());
		touch(MotionEvent.ACTION_UP, over[0], over[1]);
		assertTrue(launcher.isAllAppsVisible());
		assertEquals(View.VISIBLE, iconAt(0, 2, 0).getVisibility());
		// Releasing over the drawer keeps it open and puts nothing on the page.
		assertEquals(0, launcher.getCellLayout(-100L, 0).getChildCount());
	}
}
