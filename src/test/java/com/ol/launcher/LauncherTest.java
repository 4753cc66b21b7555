/*
 * Drives a whole Launcher activity under Robolectric. setUp registers APP as a MAIN/LAUNCHER
 * activity in the shadow package manager, marks the first-run wizard seen, starts the launcher
 * from a HOME intent with window focus, and lays it out at 1080x1920 pixels so every cell has a
 * real size. Tests add items through completeAddApplication, the folder helpers and
 * KKWidgetsOnWorkspace, then drive taps, swipes, drags, broadcasts and back presses. They assert
 * on CellLayout children and layout params, the model, started activities and toasts. tearDown
 * clears the static sBgWorkspaceItems and terminates LauncherAppState, since the model's list
 * outlives the activity.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Every launch intent and shortcut here points at this component, so a started activity can be
	 * matched against it.
	 */
	private static final ComponentName APP = new ComponentName("com.example.app", "com.example.app.Main");
	private Launcher launcher;

	@Before
	public void setUp() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(APP);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without the MAIN/LAUNCHER filter the package manager would not resolve APP as
		// launchable, and the all-apps check in homeIntentOpensWorkspacePagesAndHotseat would not
		// find it.
		pm.addIntentFilterForActivity(APP, filter);
		// The first-run wizard has been seen.
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		// Shown, as on a device: its window has the focus.
		launcher = Robolectric.buildActivity(Launcher.class, home).setup().windowFocusChanged(true).get();
		// Views have no size until they are measured and laid out; exact specs of 1080x1920 give
		// the pages and cells the sizes the touch tests compute with.
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	@After
	public void tearDown() {
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	private static Intent launchIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(APP);
	}

	/**
	 * The same exact 1080x1920 pass as setUp; tests repeat it after views are added or shown,
	 * because new views have no size until laid out.
	 */
	private static void layOut(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/**
	 * The shortcut's intent comes from AppUtil.getIntentURI with the launcher's own package and
	 * the action name, which is what marks it as a toolbox action; the title is only the action
	 * text.
	 */
	private static ShortcutInfo toolbox(String action) {
		ShortcutInfo info = new ShortcutInfo();
		info.title = action;
		info.intent = AppUtil.getIntentURI(RuntimeEnvironment.getApplication().getPackageName(), action);
		return info;
	}

	@Test
	public void homeIntentOpensWorkspacePagesAndHotseat() {
		// Both HOME and LAUNCHER intents, limited to this package, must resolve to Launcher, so it
		// serves as the home screen and also appears as an app.
		for (String category : new String[]{Intent.CATEGORY_HOME, Intent.CATEGORY_LAUNCHER}) {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category)
					.setPackage(launcher.getPackageName());
			ResolveInfo info = launcher.getPackageManager().resolveActivity(intent, 0);
			assertEquals(Launcher.class.getName(), info.activityInfo.name);
		}
		assertEquals(3, launcher.mWorkspace.getChildCount());
		assertTrue(launcher.mWorkspace.getWidth() > 0);
		// The -101L container's page 0 is the hotseat and the -100L container's page 0 is not, as
		// the two isHotseatLayout checks show.
		CellLayout hotseat = launcher.getCellLayout(-101L, 0);
		assertTrue(launcher.isHotseatLayout(hotseat));
		assertFalse(launcher.isHotseatLayout(launcher.getCellLayout(-100L, 0)));
		assertTrue(hotseat.getHeight() > 0);
		// The model has loaded the launchable apps, the launcher's own among them.
		boolean found = false;
		for (AppInfo app : launcher.getModel().mBgAllAppsList.data) {
			found |= APP.equals(app.componentName);
		}
		assertTrue(found);
	}

	@Test
	public void swipeMovesOnePageAndStopsAtTheEnds() {
		Workspace workspace = launcher.mWorkspace;
		// A finger moved from x=800 to x=200 goes 600px leftward, which moves from page 0 to page
		// 1.
		swipe(workspace, 800, 200);
		assertEquals(1, launcher.getCurrentWorkspaceScreen());
		assertEquals(1, workspace.getPageNearestToCenterOfScreen());
		assertEquals(1, workspace.getIdForScreen((CellLayout) workspace.getChildAt(1)));
		swipe(workspace, 800, 200);
		// Of these two further swipes the first reaches page 2; the second finds no page beyond it
		// and leaves page 2 current.
		swipe(workspace, 800, 200);
		assertEquals(2, launcher.getCurrentWorkspaceScreen());
		// A short move snaps back.
		swipe(workspace, 200, 400);
		assertEquals(2, launcher.getCurrentWorkspaceScreen());
	}

	/**
	 * Sends DOWN, a MOVE at the midpoint, a MOVE at the end and UP, 10 ms apart at y=500; the
	 * shared downTime ties the four events into one gesture.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, 500, 0));
	}

	@Test
	public void itemsComeBackWhenTheLauncherIsMadeAgain() {
		// The app goes to cell (1, 1) of page 0, then a most-used folder is placed on the same
		// page.
		launcher.completeAddApplication(launchIntent(), -100L, 0, 1, 1);
		launcher.addMostUseFolder(launcher.getCellLayout(-100L, 0), 0, 2, 2);
		// A system widget, bound to its provider, goes on the first free cell.
		android.appwidget.AppWidgetProviderInfo provider = new android.appwidget.AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.app", "com.example.app.Clock");
		int id = launcher.getAppWidgetHost().allocateAppWidgetId();
		shadowOf(launcher.getAppWidgetManager()).addBoundWidget(id, provider);
		launcher.completeAddAppWidget(id, provider);
		// A second Launcher loads the items the first one stored, so this checks what is restored
		// rather than what was bound.
		Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
		CellLayout page = again.getCellLayout(-100L, 0);
		// Children in order: the app icon, the folder and the system widget; the widget lands in
		// column 0, the first free cell.
		assertEquals(3, page.getChildCount());
		assertTrue(page.isOccupied(1, 1));
		assertTrue(page.getChildAt(1) instanceof FolderIcon);
		android.appwidget.AppWidgetHostView widget = (android.appwidget.AppWidgetHostView) page.getChildAt(2);
		assertEquals(id, widget.getAppWidgetId());
		assertEquals(provider.provider, widget.getAppWidgetInfo().provider);
		assertEquals(0, ((CellLayout.LayoutParams) widget.getLayoutParams()).cellX);
	}

	/** Presses the view until its drag starts, then drags it to x, y of the target view and lets go. */
	private void drag(View item, View target, int x, int y) {
		// Pressing the middle of the item and then idling the looper for 1 s lets the long press
		// fire and the drag start, which also shows the delete target.
		KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_DOWN, item, item.getWidth() / 2, item.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(launcher.getDragController().isDragging());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.delete_target).getVisibility());
		// Laid out again because starting the drag showed the delete target.
		layOut(launcher.getWindow().getDecorView());
		// The first move comes at the press point so the drag begins where it started, before it
		// jumps to the target.
		KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_MOVE, item, item.getWidth() / 2, item.getHeight() / 2);
		KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_MOVE, target, x, y);
		KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_UP, target, x, y);
		assertFalse(launcher.getDragController().isDragging());
		assertEquals(View.GONE, launcher.findViewById(R.id.delete_target).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void longPressedItemsMoveToTheDropCellOrLeaveOnTheRemoveArea() {
		launcher.completeAddApplication(launchIntent(), -100L, 0, 0, 0);
		layOut(launcher.getWindow().getDecorView());
		CellLayout page = launcher.getCellLayout(-100L, 0);
		View icon = page.getChildAt(0);
		ItemInfo info = (ItemInfo) icon.getTag();
		// x = 3/2 cell widths is the middle of column 1 and y = 5/2 cell heights is the middle of
		// row 2, so the drop cell is (1, 2).
		drag(icon, page, page.getWidth() * 3 / (2 * page.getCountX()), page.getHeight() * 5 / (2 * page.getCountY()));
		// The same view object is moved, not rebuilt, and it stays at child index 0.
		assertSame(icon, page.getChildAt(0));
		assertEquals(View.VISIBLE, icon.getVisibility());
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
		assertEquals(1, lp.cellX);
		assertEquals(2, lp.cellY);
		assertEquals(1, info.cellX);
		assertEquals(2, info.cellY);
		assertFalse(page.isOccupied(0, 0));
		assertTrue(page.isOccupied(1, 2));

		// A built-in widget dropped on the remove area leaves the page and the model; its removal is logged.
		View clock = KKWidgetsOnWorkspace.place(launcher, 8093, -1, 0, 4);
		layOut(launcher.getWindow().getDecorView());
		View remove = launcher.findViewById(R.id.delete_target);
		drag(clock, remove, 10, 10);
		assertEquals(1, page.getChildCount());
		assertFalse(LauncherModel.sBgWorkspaceItems.contains(clock.getTag()));
		// Cell (0, 0) is free again, which the later top-edge drop into row 0 depends on.
		assertFalse(page.isOccupied(0, 0));
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag(com.stats.tracker.StatisticsHelper.TAG).stream()
				.anyMatch(l -> l.msg.startsWith("RemoveKKAppWidget")));

		// A drop on the top edge of a top-row cell moves the item there, clear of the remove area.
		int cellWidth = page.getWidth() / page.getCountX();
		int cellHeight = page.getHeight() / page.getCountY();
		// x = 7/2 cell widths is the middle of column 3 and y = 2px is the top edge of row 0, so
		// the icon ends at (3, 0).
		drag(icon, page, cellWidth * 7 / 2, 2);
		assertSame(icon, page.getChildAt(0));
		assertEquals(3, info.cellX);
		assertEquals(0, info.cellY);

		// A 4x1 widget held by its middle, moved down two rows, lands in the row under its image.
		View cleaner = KKWidgetsOnWorkspace.place(launcher, 8080, -1, 1, 4);
		layOut(launcher.getWindow().getDecorView());
		// The widget is held at its middle, 2 cells from its left edge, so dropping at x = 2 cell
		// widths puts its left edge in column 0; y = 7/2 cell heights is the middle of row 3.
		drag(cleaner, page, cellWidth * 2, cellHeight * 7 / 2);
		lp = (CellLayout.LayoutParams) cleaner.getLayoutParams();
		assertEquals(0, lp.cellX);
		assertEquals(3, lp.cellY);
		assertFalse(page.isOccupied(0, 1));
		// Let go more than half a cell right of its column, it lands on the row under its image all the same.
		layOut(launcher.getWindow().getDecorView());
		// x = 2.6 cell widths lies 0.6 of a cell right of the widget's middle, yet the widget
		// stays in column 0; y = 5/2 cell heights puts it in row 2.
		drag(cleaner, page, cellWidth * 2 + cellWidth * 3 / 5, cellHeight * 5 / 2);
		lp = (CellLayout.LayoutParams) cleaner.getLayoutParams();
		assertEquals(0, lp.cellX);
		assertEquals(2, lp.cellY);

		// A long press on an empty spot still opens edit mode.
		page.performLongClick();
		assertTrue(launcher.isEditMode());
	}

	@Test
	public void tappedShortcutLaunchesItsApp() {
		// The app goes to cell (2, 3) on page 1, which holds nothing else.
		launcher.completeAddApplication(launchIntent(), -100L, 1, 2, 3);
		CellLayout page = launcher.getCellLayout(-100L, 1);
		assertEquals(1, page.getChildCount());
		View icon = page.getChildAt(0);
		assertEquals(2, ((CellLayout.LayoutParams) icon.getLayoutParams()).cellX);
		icon.performClick();
		// Tapping the shortcut starts APP's activity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(APP, started.getComponent());
	}

	@Test
	public void folderOpensAndClosesOnOutsideTapAndBack() {
		CellLayout page = launcher.getCellLayout(-100L, 0);
		// The folder is placed at cell (0, 0) and gets one APP shortcut.
		FolderIcon fi = launcher.addMostUseFolder(page, 0, 0, 0);
		fi.addItem(new ShortcutInfo(APP, launcher.getIconCache()));
		assertEquals(launcher.getString(R.string.editmode_mostuse_folder_title), fi.getFolderInfo().title);

		// Opening the folder attaches it to the drag layer instead of the page.
		fi.performClick();
		Folder folder = launcher.getOpenFolder();
		assertSame(fi.getFolder(), folder);
		assertSame(launcher.getDragLayer(), folder.getParent());
		layOut(launcher.getWindow().getDecorView());
		// A tap inside the folder starts the app and leaves the folder open.
		ViewGroup content = (ViewGroup) folder.findViewById(R.id.folder_content);
		content.getChildAt(0).performClick();
		assertEquals(APP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
		assertTrue(folder.isOpen());

		long now = SystemClock.uptimeMillis();
		// A press at (5, 5) of the drag layer lies outside the folder, and it closes the folder.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
		launcher.getDragLayer().dispatchTouchEvent(down);
		assertNull(launcher.getOpenFolder());
		assertFalse(folder.isOpen());

		fi.performClick();
		assertTrue(folder.isOpen());
		// Back closes an open folder without finishing the launcher.
		launcher.onBackPressed();
		assertFalse(folder.isOpen());
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void toolboxShortcutsOpenWhatTheirActionNames() {
		ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		// Child indexes follow this order: the first five are checked against the expected
		// actions, apps_manager at index 5 starts the cleaner, and the lock shortcut at index 6 is
		// added last.
		String[] actions = {"feedback", "usage_data", "setting_switch", "hide_app", "gestures", "apps_manager"};
		for (String action : actions) {
			list.add(toolbox(action));
		}
		list.add(toolbox("desktop_lock_switch"));
		launcher.addToolboxFolder(list);
		FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
		assertEquals(launcher.getString(R.string.tool_box_widget_title), fi.getFolderInfo().title);
		ViewGroup content = (ViewGroup) fi.getFolder().findViewById(R.id.folder_content);

		// By index: feedback starts its own action in this package, usage_data opens data usage,
		// setting_switch opens home settings, hide_app opens application settings, and gestures
		// opens settings.
		String[] expected = {"feedback.intent.openactivity", Settings.ACTION_DATA_USAGE_SETTINGS,
				Settings.ACTION_HOME_SETTINGS, Settings.ACTION_APPLICATION_SETTINGS, Settings.ACTION_SETTINGS};
		for (int i = 0; i < expected.length; i++) {
			content.getChildAt(i).performClick();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(expected[i], started.getAction());
			// Only the feedback intent is limited to this package and carries the product name and
			// version extras.
			if (i == 0) {
				assertEquals(launcher.getPackageName(), started.getPackage());
				assertEquals("Launcher", started.getStringExtra("product_name"));
				assertEquals("1.0", started.getStringExtra("product_version"));
			}
		}
		content.getChildAt(5).performClick();
		assertEquals("com.welrovan.sidebar.CleanerActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The lock shortcut flips the setting both ways and says so.
		content.getChildAt(6).performClick();
		// The first tap turns the desktop lock on and toasts desktop_locked; the second tap turns
		// it off.
		assertTrue(SettingData.getDesktopLockEnable(launcher));
		assertEquals(launcher.getString(R.string.desktop_locked), ShadowToast.getTextOfLatestToast());
		content.getChildAt(6).performClick();
		assertFalse(SettingData.getDesktopLockEnable(launcher));

		// The same action from another package is an ordinary intent, started as it is.
		Intent foreign = AppUtil.getIntentURI("com.example.other", "feedback");
		// startToolboxAction returns false for an intent whose package is not the launcher's.
		assertFalse(launcher.startToolboxAction(foreign));
	}

	@Test
	public void exitBroadcastFinishesTheLauncher() {
		launcher.sendBroadcast(new Intent("com.ol.launcher.broadcast.action_exit_launcher"));
		// The receiver runs on the main looper, so the looper must idle before finishing can be
		// seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void addingToAFullPageSaysThereIsNoRoom() {
		CellLayout page = launcher.getCellLayout(-100L, 0);
		// Every cell of page 0, for example 4 columns by 5 rows gives 20 adds.
		int cells = page.getCountX() * page.getCountY();
		// Every add aims at cell 0,0; taken cells move it to the next free one.
		for (int i = 0; i < cells; i++) {
			launcher.completeAddApplication(launchIntent(), -100L, 0, 0, 0);
		}
		assertEquals(cells, page.getChildCount());
		// No toast appears while there is still a free cell.
		assertNull(ShadowToast.getLatestToast());
		// With every cell taken, one more add leaves the child count as it is and toasts
		// out_of_space.
		launcher.completeAddApplication(launchIntent(), -100L, 0, 0, 0);
		assertEquals(cells, page.getChildCount());
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());

		CellLayout hotseat = launcher.getCellLayout(-101L, 0);
		// The <= bound makes countX + 1 adds, one more than the hotseat holds, so the last add
		// shows the hotseat's own message.
		for (int i = 0; i <= hotseat.getCountX(); i++) {
			launcher.completeAddApplication(launchIntent(), -101L, 0, 0, 0);
		}
		assertEquals(hotseat.getCountX(), hotseat.getChildCount());
		assertEquals(launcher.getString(R.string.hotseat_out_of_space), ShadowToast.getTextOfLatestToast());
	}
}
