/*
 * Checks the home screen's sidebar menu through touch swipes and back keys on a Launcher started
 * as the HOME activity in a fixed xxhdpi configuration. startHome builds the activity from a
 * MAIN/HOME intent and lays it out at 1080x1920 so that touch coordinates land on laid-out views.
 * swipe sends one down event, four moves and one up event, then runs the main looper for a second
 * so the slide can finish. sidebarEvents reads the statistics log through ShadowLog and keeps only
 * Sidebar_launcher entries, to check what was reported on open and close.
 */
package com.ol.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galtanix.views.FacebookAdRecommendView;
import com.ol.launcher.Launcher;
import com.welrovan.ol.R;
import com.stats.tracker.StatisticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 5 of the home screen, the sidebar menu, run through the Launcher and the BaseActivity
 * it builds on (job 6, the exit broadcast, is in LauncherTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SlidingMenuJobsTest {
	/**
	 * Typed as BaseActivity so that the tests reach the menu only through what BaseActivity
	 * exposes.
	 */
	static final Class<? extends BaseActivity> HOME = Launcher.class;

	private static BaseActivity startHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setClass(RuntimeEnvironment.getApplication(), HOME);
		BaseActivity activity = Robolectric.buildActivity(HOME, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return activity;
	}

	/** A finger drag across the screen from fromX to toX, then the slide is let finish. */
	private static void swipe(BaseActivity activity, float fromX, float toX) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		// y is fixed at 900; a fromX of 5 starts the drag at the left edge.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 900, 0));
		for (int i = 1; i <= 4; i++) {
			// Moves at quarters of the distance, 20 ms apart. From 5 to 900 the x values are
			// 228.75, 452.5, 676.25 and 900.
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 900, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 900, 0));
		// One second of virtual time lets the menu finish sliding before the state is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static List<String> sidebarEvents() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatisticsHelper.TAG)) {
			if (item.msg.startsWith("Sidebar_launcher")) {
				events.add(item.msg);
			}
		}
		return events;
	}

	@Test
	public void swipeFromTheEdgeOpensTheSidebarMenuAndASwipeBackClosesIt() {
		BaseActivity activity = startHome();
		Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		assertTrue(menu instanceof SidebarFragment);
		// the fragment shows the sidebar panel, not the empty container around it
		assertSame(((SidebarFragment) menu).container.getContentView(), menu.getView());
		assertFalse(activity.getSlidingMenu().g());

		swipe(activity, 5, 900);
		assertTrue(activity.getSlidingMenu().g());
		assertTrue(menu.getView().isShown());

		swipe(activity, 900, 100);
		assertFalse(activity.getSlidingMenu().g());
		List<String> expected = new ArrayList<>();
		expected.add("Sidebar_launcher {value=open}");
		expected.add("Sidebar_launcher {value=close}");
		// Exactly one open event and one close event are expected, in that order.
		assertEquals(expected, sidebarEvents());
	}

	@Test
	public void withTheSidebarSettingOffThereIsNoMenu() {
		// Written before the activity is built; with the setting off, no menu fragment is added
		// and an edge swipe logs no sidebar event.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_desktop_enable_side_bar", false).commit();
		BaseActivity activity = startHome();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
		swipe(activity, 5, 900);
		assertFalse(activity.getSlidingMenu().g());
		assertTrue(sidebarEvents().isEmpty());
	}

	@Test
	public void backInTheOpenMenuRemovesTheAdRecommendViewFirstThenClosesTheMenu() {
		BaseActivity activity = startHome();
		ViewGroup menuFrame = (ViewGroup) activity.findViewById(R.id.menu_frame);
		// An ad view with the recommend-parent id is put into the menu frame by hand, for the back
		// handling to find.
		FacebookAdRecommendView adView = new FacebookAdRecommendView(activity, null);
		adView.setId(R.id.fb_recommend_parent);
		menuFrame.addView(adView);
		activity.getSlidingMenu().showMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The first back is consumed and detaches only the ad view; the second back, after the
		// looper runs, is expected to close the menu.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertNull(adView.getParent());
		assertTrue(activity.getSlidingMenu().g());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.getSlidingMenu().g());
	}
}
