/*
 * Drives the launcher's edit mode under Robolectric the way a user would. setUp registers fourteen
 * launchable fake apps, starts the home activity and lays its window out at 1080 x 1920. Each test
 * then opens edit mode with a long press on the centre page, switches tabs and clicks picker tiles
 * found by their tag. Results are read back from the workspace cell layouts, the static item list
 * in LauncherModel, dialogs, toasts and the activities started for a result, which tests answer
 * with receiveResult. Layout and posted work only run when the main looper is idled, so every
 * helper that changes the UI ends by laying out or idling.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	/**
	 * Activity under test, built anew by setUp before each test.
	 */
	private Launcher launcher;

	@Before
	public void setUp() {
		// Registers com.example.app0 to app13 as MAIN/LAUNCHER activities, enough for the apps tab
		// to need more than one page.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (int i = 0; i < 14; i++) {
			ComponentName app = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
			pm.addActivityIfNotPresent(app);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(app, filter);
		}
		// Must come before buildActivity: setup() runs the lifecycle through resume, so any
		// setting read at start-up has to be stored first.
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		// A MAIN/HOME intent starts the activity as the home screen; setup() takes it through
		// create, start, resume and visible.
		launcher = Robolectric.buildActivity(Launcher.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
		// Gives pages, cell layouts and the hotseat real sizes before any test looks them up or
		// touches them.
		layOut();
	}

	@After
	public void tearDown() {
		// The item list is static and outlives the activity, so it is cleared here or the next
		// test would see this test's items.
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	private void layOut() {
		// Measures and lays out the decor view at exactly 1080 x 1920, then runs everything posted
		// to the main looper, so views added by a click are sized and deferred work has finished
		// before the caller asserts.
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Edit mode as a user opens it: a long press on an empty part of the centre page. */
	private EditModePagedView openEditMode() {
		// The centre page is screen 0 of container -100; the long press hits the cell layout
		// itself, not an item. The returned field is null once edit mode closes, as the first test
		// checks.
		launcher.getCellLayout(-100L, 0).performLongClick();
		layOut();
		return launcher.mEditModeContent;
	}

	private void tab(int id) {
		// Relayout after the click so the paged view already holds the new tab's pages.
		launcher.findViewById(id).performClick();
		layOut();
	}

	/** The tile of the current page of the picker whose item has the tag (tools) or id (widgets). */
	private View tile(EditModePagedView view, int key) {
		// Only the current page is searched, so tests snap to the right page first. Returns null
		// when nothing matches, and the caller's performClick then throws a NullPointerException.
		ViewGroup page = (ViewGroup) view.getPageAt(view.getCurrentPage());
		for (int i = 0; i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			if ((tag instanceof AppInfo && ((AppInfo) tag).specialTag == key)
					|| (tag instanceof PendingAddKKWidgetInfo && ((PendingAddKKWidgetInfo) tag).info.appWidgetId == key)
					|| (tag instanceof com.ol.wallpaper.WallpaperItem && ((com.ol.wallpaper.WallpaperItem) tag).type == key)) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	private Intent nextStarted() {
		// Each call consumes one started intent and returns null when none is left.
		return shadowOf(launcher).getNextStartedActivity();
	}

	private Dialog latestDialog() {
		// Runs posted work first so a dialog shown from a posted task already exists;
		// getLatestDialog returns the most recently created one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		// Reads the android.R.id.message view that AlertDialog uses for its message; a dialog
		// without that view throws here.
		return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
	}

	private static ComponentName app(int i) {
		// Same naming scheme as setUp, so app(i) is the i-th registered fake app.
		return new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
	}

	private static android.content.SharedPreferences prefs() {
		// Tests write keys here directly to switch launcher behaviour before a click.
		return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Takes every cell of the centre page. */
	private void fillCentrePage() {
		// Adds app0 at every (x, y) of screen 0, using whatever grid size getCountX and getCountY
		// report.
		CellLayout page = launcher.getCellLayout(-100L, 0);
		for (int x = 0; x < page.getCountX(); x++) {
			for (int y = 0; y < page.getCountY(); y++) {
				launcher.completeAddApplication(new Intent().setComponent(app(0)), -100L, 0, x, y);
			}
		}
	}

	@Test
	public void longPressOpensToolsAndBackLeaves() {
		EditModePagedView view = openEditMode();
		assertNotNull(view);
		// Six tools fit one page of 4 x 3.
		assertEquals(1, view.getChildCount());
		assertEquals(6, ((ViewGroup) view.getPageAt(0)).getChildCount());
		launcher.onBackPressed();
		assertNull(launcher.mEditModeContent);
		assertNull(launcher.findViewById(R.id.edit_mode_paged_view));
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void toolboxToolAddsElevenShortcutsOneOfWhichOpensEditModeAgain() {
		EditModePagedView view = openEditMode();
		tile(view, 261).performClick();
		// Child 0 is the new folder because the centre page holds no child after setUp, as the
		// widget test asserts.
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(11, fi.getFolderInfo().contents.size());
		launcher.onBackPressed();
		assertNull(launcher.mEditModeContent);

		// Opening the folder creates its content view. The loop clicks every shortcut whose action
		// is launcher_edit_mode, and any one of them reopens edit mode.
		fi.performClick();
		ViewGroup content = (ViewGroup) fi.getFolder().findViewById(R.id.folder_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			ShortcutInfo info = (ShortcutInfo) content.getChildAt(i).getTag();
			if ("launcher_edit_mode".equals(info.intent.getAction())) {
				content.getChildAt(i).performClick();
			}
		}
		assertNotNull(launcher.mEditModeContent);
	}

	@Test
	public void folderToolAddsFolderOfTheChosenApps() {
		EditModePagedView view = openEditMode();
		tile(view, 256).performClick();
		// Tile 256 starts ChoseAppsActivity for a result with request code 35 instead of adding
		// anything at once.
		org.robolectric.shadows.ShadowActivity.IntentForResult started =
				shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(35, started.requestCode);
		assertEquals(ChoseAppsActivity.class.getName(), started.intent.getComponent().getClassName());

		java.util.ArrayList<ComponentName> chosen = new java.util.ArrayList<ComponentName>();
		chosen.add(app(1));
		chosen.add(app(2));
		// receiveResult matches the pending request by its intent, so the same intent object that
		// was started is passed back. The folder keeps the order of the selection, so app2 is its
		// second item.
		shadowOf(launcher).receiveResult(started.intent, android.app.Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS, chosen));
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(launcher.getString(R.string.pref_folder_title), fi.getFolderInfo().title);
		assertEquals(app(2), fi.getFolderInfo().contents.get(1).intent.getComponent());
	}

	@Test
	public void superFolderShowsItsIntroOnceThenThePremiumDialogWhileLocked() {
		// First click shows the intro, and its negative button closes it without starting any
		// chooser. The second click skips the intro and shows the premium message.
		EditModePagedView view = openEditMode();
		tile(view, 257).performClick();
		Dialog intro = latestDialog();
		assertEquals(launcher.getString(R.string.super_folder_intro_text), message(intro));
		((AlertDialog) intro).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(intro.isShowing());
		assertNull(shadowOf(launcher).getNextStartedActivityForResult());

		tile(view, 257).performClick();
		Dialog premium = latestDialog();
		assertEquals(launcher.getString(R.string.premium_feature_msg), message(premium));
		// Locked: no chooser of the folder's apps.
		assertNull(shadowOf(launcher).getNextStartedActivityForResult());
	}

	@Test
	public void privateFolderAsksToEnableItThenChoosesItsApps() {
		// Until pref_common_enable_private_folder is true, the tile only shows the enable dialog
		// and starts nothing.
		EditModePagedView view = openEditMode();
		tile(view, 258).performClick();
		assertEquals(launcher.getString(R.string.private_folder_enable_dialog_msg), message(latestDialog()));
		assertNull(shadowOf(launcher).getNextStartedActivityForResult());

		// commit() writes synchronously, so the very next click reads true.
		prefs().edit().putBoolean("pref_common_enable_private_folder", true).commit();
		tile(view, 258).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started =
				shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(69, started.requestCode);
		java.util.ArrayList<ComponentName> chosen = new java.util.ArrayList<ComponentName>();
		chosen.add(app(3));
		shadowOf(launcher).receiveResult(started.intent, android.app.Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra(ChoseAppsActivity.EXTRA_SELECTED_APPS, chosen));
		// The stored list is each flattened component followed by ';', so the one chosen app gives
		// com.example.app3/com.example.app3.Main;.
		assertEquals(app(3).flattenToString() + ";", SettingData.getCommonPrivateFolderApps(launcher));
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(launcher.getString(R.string.editmode_private_folder_title), fi.getFolderInfo().title);

		// Only one private folder.
		tile(view, 258).performClick();
		assertEquals(launcher.getString(R.string.private_folder_ishave_dialog_msg), message(latestDialog()));
	}

	@Test
	public void mostUsedFolderHoldsTheMostUsedAppsOnceAndNeedsRoom() {
		// With every centre cell taken, the tile only toasts out_of_space and no most-used folder
		// is recorded.
		EditModePagedView view = openEditMode();
		fillCentrePage();
		tile(view, 259).performClick();
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertFalse(LauncherModel.isHaveMostUseFolder());

		// The tile targets the workspace's current page, so after snapping to the empty screen 1
		// the folder lands there as child 0. A further click finds one already present and shows
		// the dialog.
		launcher.mWorkspace.snapToPage(1);
		tile(view, 259).performClick();
		assertTrue(LauncherModel.isHaveMostUseFolder());
		assertTrue(launcher.getCellLayout(-100L, 1).getChildAt(0) instanceof FolderIcon);
		tile(view, 259).performClick();
		assertEquals(launcher.getString(R.string.mostuse_folder_ishave_dialog_msg), message(latestDialog()));
	}

	/** The view under root whose item starts the app. */
	private static View viewOf(View root, ComponentName app) {
		// Depth-first search. It returns root when its tag is an ItemInfo whose intent names app,
		// otherwise the first match among the children in child order, or null. The instanceof
		// test in the loop condition ends the loop at once for a plain View.
		if (root.getTag() instanceof ItemInfo && ((ItemInfo) root.getTag()).getIntent() != null
				&& app.equals(((ItemInfo) root.getTag()).getIntent().getComponent())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = viewOf(((ViewGroup) root).getChildAt(i), app);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void launchesFromHomeFolderAndDrawerFillTheMostUsedFolderMostUsedFirst() {
		// app1 twice from the home screen and once from a folder, app2 once from the drawer.
		launcher.completeAddApplication(new Intent().setComponent(app(1)), -100L, 1, 0, 0);
		// The view is looked up again before each click, and each click launches through the
		// workspace item so that launch is counted.
		viewOf(launcher.mWorkspace, app(1)).performClick();
		viewOf(launcher.mWorkspace, app(1)).performClick();
		// The folder sits on screen 1 at cell (1, 0), beside the app1 shortcut at (0, 0), and
		// holds another app1 shortcut. A launch from inside it counts for app1 too.
		FolderIcon folder = launcher.addFolder(launcher.getCellLayout(-100L, 1), -100L, 1, 1, 0, "Apps");
		folder.addItem(new ShortcutInfo(app(1), launcher.getIconCache()));
		folder.performClick();
		viewOf(launcher.getOpenFolder(), app(1)).performClick();
		// The all-apps button opens the apps pane. layOut sizes it so app2's icon can be found,
		// and Back closes it before edit mode opens.
		launcher.getHotseat().findViewById(R.id.all_apps_button).performClick();
		layOut();
		viewOf(launcher.findViewById(R.id.apps_customize_pane), app(2)).performClick();
		launcher.onBackPressed();

		EditModePagedView view = openEditMode();
		// Everything so far is on screen 1, so the folder lands at child 0 of the empty centre
		// page. It holds app1 (3 launches) before app2 (1 launch).
		tile(view, 259).performClick();
		FolderInfo mostUsed = ((FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0)).getFolderInfo();
		assertEquals(2, mostUsed.contents.size());
		assertEquals(app(1), mostUsed.contents.get(0).intent.getComponent());
		assertEquals(app(2), mostUsed.contents.get(1).intent.getComponent());
	}

	@Test
	public void gameBoostFolderShowsItsIntroThenGathersTheGames() throws Exception {
		// The value holds two ';'-terminated entries, yet the folder built below has one item, so
		// only one of them is gathered as a game here.
		prefs().edit().putString("pref_desktop_folder_game_pkgs", "com.example.app4;component=com.example.app5/.Main;").commit();
		EditModePagedView view = openEditMode();
		tile(view, 260).performClick();
		Dialog intro = latestDialog();
		assertEquals(launcher.getString(R.string.editmode_gameboost_folder_msg), message(intro));
		((AlertDialog) intro).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// The games are gathered on another thread, since only then can sleeping help. The loop
		// waits up to 100 x 20 ms = 2 s for the key array to be non-empty, then 50 ms more, then
		// runs the main looper so the posted result builds the folder.
		tile(view, 260).performClick();
		for (int i = 0; i < 100 && SettingData.getFolderGameBoostKey(launcher).length == 0; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(launcher.getString(R.string.editmode_gameboost_folder_title), fi.getFolderInfo().title);
		assertEquals(1, fi.getFolderInfo().contents.size());
	}

	@Test
	public void tappedAppGoesToTheFirstFreeCellOfTheCentrePageOrSaysNoRoom() {
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_apps);
		// 14 apps and more at 12 a page.
		assertTrue(view.getChildCount() >= 2);
		// The indicator's page count must equal the paged view's page count. The -1 used when the
		// view is not a PageIndicator makes the comparison fail.
		assertEquals(view.getChildCount(), launcher.findViewById(R.id.edit_mode_page_indicator) instanceof PageIndicator
				? ((PageIndicator) launcher.findViewById(R.id.edit_mode_page_indicator)).getPageCount() : -1);
		// With app0 at (0, 0), clicking the second apps tile puts its app in the first free cell,
		// (1, 0), as child 1 of the centre page.
		launcher.completeAddApplication(new Intent().setComponent(app(0)), -100L, 0, 0, 0);
		ViewGroup page = (ViewGroup) view.getPageAt(0);
		PagedViewIcon icon = (PagedViewIcon) page.getChildAt(1);
		icon.performClick();
		CellLayout centre = launcher.getCellLayout(-100L, 0);
		View added = centre.getChildAt(1);
		assertEquals(((AppInfo) icon.getTag()).componentName, ((ShortcutInfo) added.getTag()).intent.getComponent());
		assertEquals(1, ((CellLayout.LayoutParams) added.getLayoutParams()).cellX);
		assertEquals(0, ((CellLayout.LayoutParams) added.getLayoutParams()).cellY);

		// Once every cell is taken, the same tile toasts out_of_space and the child count stays
		// unchanged.
		fillCentrePage();
		int count = centre.getChildCount();
		icon.performClick();
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertEquals(count, centre.getChildCount());
	}

	@Test
	public void widgetPickerEntriesOpenTheSystemPickersAndTheLauncherActions() {
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_widgets);
		// Tile -1000 starts the system ACTION_APPWIDGET_PICK. Tile -1001 starts an activity picker
		// that wraps ACTION_CREATE_SHORTCUT.
		tile(view, -1000).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
		tile(view, -1001).performClick();
		pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
		assertEquals(Intent.ACTION_CREATE_SHORTCUT,
				((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tile(view, -1002).performClick();
		// Tile -1002 shows a list dialog, and clickOnItem(0) runs its listener as a tap on the
		// first entry would, adding a launcher_edit_mode shortcut to the centre page.
		AlertDialog actions = (AlertDialog) latestDialog();
		shadowOf(actions).clickOnItem(0);
		ShortcutInfo added = (ShortcutInfo) launcher.getCellLayout(-100L, 0).getChildAt(0).getTag();
		assertEquals("launcher_edit_mode", added.intent.getAction());
	}

	@Test
	public void systemWidgetPickedThroughTheHostIsPlacedOnTheCentrePage() {
		android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.app1", "com.example.app1.Clock");
		provider.minWidth = 200;
		provider.minHeight = 100;
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_widgets);
		tile(view, -1000).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		// A cancelled pick must leave the centre page with no child, and the id read here is
		// replaced by the next pick's.
		int id = pick.intent.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Backing out of the system's list places nothing.
		shadowOf(launcher).receiveResult(pick.intent, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(0, launcher.getCellLayout(-100L, 0).getChildCount());

		tile(view, -1000).performClick();
		pick = shadowOf(launcher).getNextStartedActivityForResult();
		id = pick.intent.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The id comes from the pick intent, so it can only be bound to the provider in the shadow
		// manager after the click and before the OK result.
		shadowOf(launcher.getAppWidgetManager()).addBoundWidget(id, provider);
		shadowOf(launcher).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		View placed = launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertTrue(placed instanceof LauncherAppWidgetHostView);
		LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) placed.getTag();
		assertEquals(id, info.appWidgetId);
		assertEquals(4, info.itemType);
	}

	@Test
	public void systemWidgetPreloadsOnAShortPressAndIsPlacedByDraggingItsPreview() {
		android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(launcher);
		android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.app1", "com.example.app1.Clock");
		provider.label = "Clock";
		provider.minWidth = 40;
		provider.minHeight = 40;
		// Installing the provider and allowing binding makes the widgets tab list it as the second
		// tile of page 3.
		shadowOf(manager).addInstalledProvider(provider);
		shadowOf(manager).setAllowedToBindAppWidgets(true);
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_widgets);
		// After the 13 built-in entries, 4 a page.
		view.snapToPage(3);
		layOut();
		ViewGroup page = (ViewGroup) view.getPageAt(3);
		View tile = page.getChildAt(1);
		com.ol.launcher.widget.PendingAddWidgetInfo pending = (com.ol.launcher.widget.PendingAddWidgetInfo) tile.getTag();
		assertEquals(provider.provider, pending.componentName);

		int[] loc = new int[2];
		tile.getLocationInWindow(loc);
		DragLayer layer = launcher.getDragLayer();
		long now = android.os.SystemClock.uptimeMillis();
		// A raw ACTION_DOWN 20 px inside the tile's window position goes through the drag layer
		// like a finger. Idling 200 ms of looper time lets the short-press handling bind the
		// widget and build its host view.
		layer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
				loc[0] + 20, loc[1] + 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		// The short press bound the widget and made its view, hidden in the drag layer.
		android.appwidget.AppWidgetHostView preloaded = pending.boundWidget;
		assertNotNull(preloaded);
		// The preloaded view waits in the drag layer until it is dropped.
		assertEquals(layer, preloaded.getParent());

		// performLongClick returns true only when a long-click listener handled it, and that
		// listener starts the drag.
		assertTrue(tile.performLongClick());
		// Dropped over the second column of the centre page.
		float x = launcher.mWorkspace.getWidth() * 3 / 8f;
		float y = launcher.mWorkspace.getTop() + launcher.mWorkspace.getHeight() / 8f;
		// MOVE then UP at the same point end the drag there. For a 1080 px wide workspace x is
		// 405, and pointToCellExact confirms that point is in column 1. The placed child is the
		// preloaded view itself, and its id still resolves to the same provider.
		layer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		layer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 350, android.view.MotionEvent.ACTION_UP, x, y, 0));
		CellLayout centre = launcher.getCellLayout(-100L, 0);
		assertEquals(preloaded, centre.getChildAt(0));
		int[] cell = new int[2];
		centre.pointToCellExact((int) x, (int) y, cell);
		assertEquals(1, cell[0]);
		assertEquals(1, ((CellLayout.LayoutParams) preloaded.getLayoutParams()).cellX);
		assertEquals(provider.provider, manager.getAppWidgetInfo(preloaded.getAppWidgetId()).provider);
	}

	private LauncherAppWidgetInfo widgetOnWorkspace(int appWidgetId) {
		// Reads the static model list rather than the views, so an item counts once the model
		// records it. Returns the first item with that appWidgetId, or null.
		for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
			if (item instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) item).appWidgetId == appWidgetId) {
				return (LauncherAppWidgetInfo) item;
			}
		}
		return null;
	}

	@Test
	public void frameWidgetIsPlacedWhenItsSetupScreenReportsBackOnce() {
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_widgets);
		view.snapToPage(1);
		layOut();
		// Clicking tile 8087 records nothing yet; the widget is added only when the create
		// broadcast arrives.
		tile(view, 8087).performClick();
		assertNull(widgetOnWorkspace(8087));
		// Robolectric delivers the broadcast through the main looper, hence the idle before
		// reading the model. The widget spans 4 x 3, and a second broadcast adds no item.
		launcher.sendBroadcast(new Intent(com.ol.widget.rahmen.RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE));
		shadowOf(Looper.getMainLooper()).idle();
		LauncherAppWidgetInfo placed = widgetOnWorkspace(8087);
		assertEquals(4, placed.spanX);
		assertEquals(3, placed.spanY);
		launcher.sendBroadcast(new Intent(com.ol.widget.rahmen.RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, LauncherModel.sBgWorkspaceItems.size());
	}

	@Test
	public void switchWidgetIsPlacedAtOnceOrSaysNoRoom() {
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_widgets);
		view.snapToPage(2);
		layOut();
		// Tile 8089 records a 4 x 1 widget on screen 0 at once.
		tile(view, 8089).performClick();
		LauncherAppWidgetInfo placed = widgetOnWorkspace(8089);
		assertEquals(0, placed.screenId);
		assertEquals(4, placed.spanX);
		assertEquals(1, placed.spanY);

		LauncherModel.sBgWorkspaceItems.clear();
		fillCentrePage();
		// Clearing the list after filling leaves only the page's views marking cells as taken. The
		// out_of_space toast shows the click still finds the page full, and no widget is recorded.
		LauncherModel.sBgWorkspaceItems.clear();
		tile(view, 8089).performClick();
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertNull(widgetOnWorkspace(8089));
	}

	@Test
	public void wallpaperTilesOpenTheirPickers() {
		EditModePagedView view = openEditMode();
		tab(R.id.edit_mode_tab_wallpapers);
		// Tiles 48 and 49 start ACTION_SET_WALLPAPER, directly and through a chooser.
		tile(view, 48).performClick();
		assertEquals(Intent.ACTION_SET_WALLPAPER, nextStarted().getAction());
		tile(view, 49).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tile(view, 50).performClick();
		// Tile 50 adds a colour picker fragment, and a fragment commit is applied asynchronously,
		// so the looper must run before findFragmentByTag can see it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(launcher.getFragmentManager().findFragmentByTag("color_picker_pref_desktop_kk_color_wallpaper"));

		view.snapToPage(1);
		layOut();
		// Tile 54 on page 1 asks for a live wallpaper change naming TransparentWpaperService as
		// the component.
		tile(view, 54).performClick();
		Intent live = nextStarted();
		assertEquals(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
		assertEquals(com.ol.wallpaper.TransparentWpaperService.class.getName(), ((ComponentName)
				live.getParcelableExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
	}

	@Test
	public void pagesFollowTheTypeTheIndicatorFollowsThePageAndPreviewsRenderInTheBackground() throws Exception {
		EditModePagedView view = openEditMode();
		PageIndicator indicator = (PageIndicator) launcher.findViewById(R.id.edit_mode_page_indicator);
		tab(R.id.edit_mode_tab_widgets);
		// 13 widget entries at 2 x 2 a page.
		assertEquals(4, view.getChildCount());
		assertEquals(4, indicator.getPageCount());
		// Snapping the pages moves the indicator's active page with them.
		view.snapToPage(2);
		assertEquals(2, indicator.getActivePage());

		ViewGroup page = (ViewGroup) view.getPageAt(2);
		android.widget.ImageView preview = (android.widget.ImageView) page.getChildAt(0).findViewById(R.id.widget_preview);
		// Previews render off the main thread: the loop sleeps and lays out up to 100 times (2 s)
		// until the first tile's ImageView gets a drawable.
		for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
			Thread.sleep(20);
			layOut();
		}
		assertNotNull(preview.getDrawable());

		// Switching back to tools rebuilds the pages, and the indicator's count follows, from 4
		// down to 1.
		tab(R.id.edit_mode_tab_tools);
		assertEquals(1, view.getChildCount());
		assertEquals(1, indicator.getPageCount());
	}

	@Test
	public void pressedIconDimsAndThePreviousOneComesBack() {
		EditModePagedView view = openEditMode();
		ViewGroup page = (ViewGroup) view.getPageAt(0);
		PagedViewIcon first = (PagedViewIcon) page.getChildAt(0);
		PagedViewIcon second = (PagedViewIcon) page.getChildAt(1);
		// Locking the drawable state while pressed keeps the icon at 0.4 alpha after
		// setPressed(false).
		first.setPressed(true);
		first.lockDrawableState();
		first.setPressed(false);
		assertEquals(0.4f, first.getAlpha(), 0.001f);
		// Pressing a second icon dims it, and once posted work runs the first icon returns to full
		// alpha.
		second.setPressed(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.4f, second.getAlpha(), 0.001f);
		assertEquals(1f, first.getAlpha(), 0.001f);
	}
}
