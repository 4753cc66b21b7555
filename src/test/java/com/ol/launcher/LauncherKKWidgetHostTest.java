/*
 * Checks the registry of built-in widgets in LauncherKKWidgetHost: which ids produce a view, their
 * minimum spans, the id lists getKKWidgetInfo returns, the preview and title resources, and which
 * removals are logged. It also checks that widget items stored in LauncherModel become views on a
 * workspace page, both through the start-up bind and through a later bindItem. Every test starts
 * the Launcher with the first-run wizard marked seen. tearDown empties the static
 * sBgWorkspaceItems list and terminates LauncherAppState, so stored items don't reach the next
 * test.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.ol.launcher.setting.data.SettingData;
import com.ol.widget.ClearViewIconCircle;
import com.ol.widget.DigitalClockView;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Job 1, the registry of the built-in widgets, and their items bound on the workspace. */
@RunWith(RobolectricTestRunner.class)
public class LauncherKKWidgetHostTest {
	/**
	 * Every id the registry must build a LauncherKKWidgetHostView for; 8083 and 8088 are checked
	 * on their own as ids that yield null.
	 */
	private static final int[] IDS = {8080, 8081, 8087, 8089, 8090, 8091, 8092, 8093, 8094, 8095};

	@After
	public void tearDown() {
		LauncherModel.sBgWorkspaceItems.clear();
		LauncherAppState.getInstance().onTerminate();
	}

	/**
	 * Marking the wizard seen before the build keeps this from being the first-run start.
	 */
	private static Launcher startLauncher() {
		SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/**
	 * Maps a raw list to the widget ids in the same order, so whole lists compare as strings; any
	 * element that is not a LauncherAppWidgetInfo throws ClassCastException.
	 */
	private static ArrayList<Integer> ids(ArrayList list) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Object info : list) {
			ids.add(((LauncherAppWidgetInfo) info).appWidgetId);
		}
		return ids;
	}

	@Test
	public void registryBuildsListsSizesAndNamesTheWidgets() {
		Launcher launcher = startLauncher();
		for (int id : IDS) {
			View view = LauncherKKWidgetHost.createView(launcher, id, 7);
			assertTrue(id + "", view instanceof LauncherKKWidgetHostView);
		}
		assertNull(LauncherKKWidgetHost.createView(launcher, 8083, 7));
		assertNull(LauncherKKWidgetHost.createView(launcher, 8088, 7));

		assertEquals(new Point(3, 1), LauncherKKWidgetHost.getKKWidgetMinSpan(8094));
		assertEquals(new Point(2, 1), LauncherKKWidgetHost.getKKWidgetMinSpan(8093));
		assertEquals("[8080, 8094, 8095]", ids(LauncherKKWidgetHost.getKKWidgetInfo(false)).toString());
		// Passing true puts 8081 in front of the same three ids the false call returns.
		assertEquals("[8081, 8080, 8094, 8095]", ids(LauncherKKWidgetHost.getKKWidgetInfo(true)).toString());

		LauncherAppWidgetInfo boost = new LauncherAppWidgetInfo(8092, 5);
		assertEquals(R.drawable.widget_preview_booster, LauncherKKWidgetHost.getPreviewImage(boost));
		assertEquals("Boost", launcher.getString(LauncherKKWidgetHost.getWidgetTitle(boost)));
		LauncherAppWidgetInfo clock = new LauncherAppWidgetInfo(8090, 5);
		assertEquals(R.drawable.clock_preview, LauncherKKWidgetHost.getPreviewImage(clock));
		assertEquals("Analog clock", launcher.getString(LauncherKKWidgetHost.getWidgetTitle(clock)));
		// A system widget (type 4) of the same id has neither.
		assertEquals(0, LauncherKKWidgetHost.getPreviewImage(new LauncherAppWidgetInfo(8092, 4)));
		assertEquals(0, LauncherKKWidgetHost.getWidgetTitle(new LauncherAppWidgetInfo(8092, 4)));

		ShadowLog.clear();
		// Three removals give only two events: 8080 logs nothing, while 8092 and 8093 each log
		// their widget's name as the value.
		LauncherKKWidgetHost.GARemoveKKAppWidget(8092, launcher);
		LauncherKKWidgetHost.GARemoveKKAppWidget(8093, launcher);
		LauncherKKWidgetHost.GARemoveKKAppWidget(8080, launcher);
		ArrayList<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatisticsHelper.TAG)) {
			events.add(item.msg);
		}
		assertEquals("[RemoveKKAppWidget {value=KKBoost}, RemoveKKAppWidget {value=DigitalClock}]", events.toString());
	}

	@Test
	public void widgetItemsOfTheModelShowOnTheWorkspace() {
		LauncherModel model = LauncherAppState.getInstance().getModel();
		LauncherAppWidgetInfo clock = new LauncherAppWidgetInfo(8093, 5);
		clock.spanX = 4;
		// The clock is stored before the Launcher starts, so it reaches page 1 through the
		// start-up bind rather than through bindItem.
		model.addItemToWorkspace(clock, -100L, 1, 0, 0);
		// A built-in id the registry doesn't know gets no view.
		model.addItemToWorkspace(new LauncherAppWidgetInfo(8083, 5), -100L, 1, 0, 2);
		Launcher launcher = startLauncher();

		CellLayout page = launcher.getCellLayout(-100L, 1);
		// Only the clock is bound; the 8083 item stored in row 2 leaves no child on the page.
		assertEquals(1, page.getChildCount());
		View view = page.getChildAt(0);
		assertTrue(view instanceof DigitalClockView);
		assertSame(clock, view.getTag());
		// A span of 4 from column 0 takes cells 0 to 3 of row 0, so cell (3, 0) is occupied.
		assertTrue(page.isOccupied(3, 0));

		// Added later, as edit mode adds it: the boost widget joins the page.
		LauncherAppWidgetInfo boost = new LauncherAppWidgetInfo(8092, 5);
		model.addItemToWorkspace(boost, -100L, 1, 0, 1);
		// Once the launcher is running, the test binds the new item itself after storing it in the
		// model.
		launcher.bindItem(boost);
		// The boost view is appended after the clock at index 1 and is already attached to the
		// page.
		assertTrue(page.getChildAt(1) instanceof ClearViewIconCircle);
		assertNotNull(page.getChildAt(1).getParent());
	}
}
