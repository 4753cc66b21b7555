/*
 * Drives the cleaner and boost widgets on a home screen started by KKWidgetsOnWorkspace, with
 * memory readings faked through the Robolectric ActivityManager shadow. The first test places the
 * cleaner and checks its text and bar. It then taps the text and checks the cleanup's effects: the
 * cached process is stopped, ClearAdDialogActivity starts with the freed megabytes, and the bar is
 * measured again. The second test drags the boost widget by its label, then checks that one tap on
 * its circle runs exactly one cleanup. Workspace state lives in the shared helper, which tearDown
 * clears after every test.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ol.cleanupwidget.MemoryUtil;
import com.ol.launcher.CellLayout;
import com.ol.launcher.KKWidgetsOnWorkspace;
import com.ol.launcher.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;

/** The cleaner (8080) on the workspace: the memory in use, and a finger's tap's cleanup through the boost circle. */
@RunWith(RobolectricTestRunner.class)
public class BatteryManageHolderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Used as totalMem in every faked reading, so each expected percentage and megabyte count
     * below is a fixed fraction of it.
     */
    private final long total = MemoryUtil.getTotalMemory();

    @After
    public void tearDown() {
        KKWidgetsOnWorkspace.clear();
    }

    /**
     * Replaces the shadow's memory info; whatever the widgets read next comes from the last call.
     * For example, setAvailable(total / 4) reads as 75% in use.
     */
    private void setAvailable(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        info.totalMem = total;
        shadowOf(am).setMemoryInfo(info);
    }

    @Test
    public void showsTheMemoryInUseAndATapCleans() {
        // A quarter free gives 75% in use; the free megabytes shown are (total / 4) >> 20, that
        // is, bytes divided by 1,048,576.
        setAvailable(total / 4);
        Launcher launcher = KKWidgetsOnWorkspace.startHome();
        // The cast fails unless place builds a BatteryManageHolder for this id.
        BatteryManageHolder cleaner = (BatteryManageHolder) KKWidgetsOnWorkspace.place(launcher, 8080, -1, 0, 4);
        assertEquals("75% in use, " + ((total / 4) >> 20) + " MB free", cleaner.memoryView.getText().toString());
        assertEquals(75, cleaner.memoryBar.getProgress());

        // Marked cached so the cleanup has a background process to stop; its package is what
        // getBackgroundPackage reports afterwards.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                "com.example.bg", 2, new String[]{"com.example.bg"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(background));
        // AsyncTask work now runs at once on the calling thread, and only then does memory read
        // half free. So the cleanup frees total / 2 - total / 4 = total / 4, and the next reading
        // is 50% in use.
        ShadowPausedAsyncTask.overrideExecutor(cleanup -> {
            cleanup.run();
            setAvailable(total / 2);
        });
        // A finger's tap on its text runs the circle's cleanup, which tells what it freed; it starts no drag.
        KKWidgetsOnWorkspace.layOut(launcher);
        // DOWN and UP go out back to back with no idle between them, so no long-press timeout can
        // pass and start a drag.
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_DOWN, cleaner.memoryView, 5, 5);
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_UP, cleaner.memoryView, 5, 5);
        // Six seconds lets the posted callbacks and animations that follow the cleanup run,
        // including the start of the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, cleaner.getVisibility());
        // Still in row 0: the tap did not move the widget.
        assertEquals(0, ((CellLayout.LayoutParams) cleaner.getLayoutParams()).cellY);
        assertEquals("com.example.bg", shadowOf(am).getBackgroundPackage());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), result.getComponent().getClassName());
        // Digits are pulled out of the message and compared with a tolerance of 1 MB, so rounding
        // either way passes.
        assertEquals((total / 4) >> 20, Integer.parseInt(result.getStringExtra("message").replaceAll("\\D", "")), 1);
        // Only one activity was started by the tap.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The cleanup's end has the widgets measure the memory again.
        assertEquals(50, cleaner.memoryBar.getProgress());
        // So does the home screen's coming back.
        setAvailable(total);
        // Hiding and then showing the window triggers a fresh reading; with all memory free the
        // bar drops to 0.
        cleaner.dispatchWindowVisibilityChanged(View.GONE);
        cleaner.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals(0, cleaner.memoryBar.getProgress());
    }

    @Test
    public void boostMovedByItsLabelCleansAtTheNextTapOnItsCircle() {
        Launcher launcher = KKWidgetsOnWorkspace.startHome();
        ClearViewIconCircle boost = (ClearViewIconCircle) KKWidgetsOnWorkspace.place(launcher, 8092, -1, 0, 1);
        KKWidgetsOnWorkspace.layOut(launcher);
        CellLayout page = launcher.getCellLayout(-100L, 0);
        // Held on the label, below the circle, the widget moves two rows down.
        int labelY = boost.titleView.getHeight() - 2;
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_DOWN, boost.titleView, boost.titleView.getWidth() / 2, labelY);
        // One second is longer than the long-press timeout, so the drag has begun by the time the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.getDragController().isDragging());
        // Laid out again because the drag has started before the moves are sent.
        KKWidgetsOnWorkspace.layOut(launcher);
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_MOVE, boost.titleView, boost.titleView.getWidth() / 2, labelY);
        // Half a cell width: the middle of column 0.
        int x = page.getWidth() / (2 * page.getCountX());
        // Two and a half cell heights: the middle of row 2. With a height of 1500 and 5 rows,
        // cells are 300 high and y is 750.
        int y = page.getHeight() * 5 / (2 * page.getCountY());
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_MOVE, page, x, y);
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_UP, page, x, y);
        assertEquals(2, ((CellLayout.LayoutParams) boost.getLayoutParams()).cellY);

        // One tap on the circle is the circle's: its cleanup runs once.
        int[] cleanups = {0};
        // This executor only counts tasks and never runs them, so the test sees how many cleanups
        // the tap started.
        ShadowPausedAsyncTask.overrideExecutor(cleanup -> cleanups[0]++);
        KKWidgetsOnWorkspace.layOut(launcher);
        View circle = boost.loadingCircle;
        // Both events land on the circle's centre.
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_DOWN, circle, circle.getWidth() / 2, circle.getHeight() / 2);
        KKWidgetsOnWorkspace.touch(launcher, MotionEvent.ACTION_UP, circle, circle.getWidth() / 2, circle.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one: the tap is not also handled by the widget around the circle.
        assertEquals(1, cleanups[0]);
    }
}
