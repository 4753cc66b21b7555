/*
 * Tests the boost widget on a real Launcher activity that loads it from the model, with memory
 * readings faked through the ActivityManager shadow. The arc's sweep is the fraction of memory in
 * use times 360 degrees, so a quarter free gives 270 degrees, and that fraction is also stored in
 * shared preferences. A tap runs the cleanup through an overridden AsyncTask executor, which then
 * sets the new free amount. The tests check the stopped package, the fan animation, the new arc,
 * the dialog intent's extras and the freed-megabytes message. Further checks cover a refresh
 * broadcast, a cleanup of more than 2047 MB, and one that frees nothing.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ol.cleanupwidget.MemoryUtil;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherAppWidgetInfo;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executor;

/** Job 2: the boost widget (8092) on the workspace: its arc, a tap's cleanup and its message. */
@RunWith(RobolectricTestRunner.class)
public class ClearViewIconCircleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private final long total = MemoryUtil.getTotalMemory();

    @After
    public void tearDown() {
        // Static workspace items and app state are reset so the next test's launcher loads only
        // what that test adds.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    private void setAvailable(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        info.totalMem = total;
        shadowOf(am).setMemoryInfo(info);
    }

    /** The home screen with the boost widget on its first page, as edit mode places it. */
    private ClearViewIconCircle boostOnWorkspace() {
        // Added to the model before the Launcher is built, so the activity loads it at start.
        LauncherAppState.getInstance().getModel().addItemToWorkspace(new LauncherAppWidgetInfo(8092, 5), -100L, 0, 0, 0);
        SettingData.setIsFirstRunWelcome(app, false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        // Measured and laid out at 1080 by 1920 so the pages and the widget have real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Robolectric leaves the window hidden; a device shows it, and the widget then listens.
        Object viewRoot = root.getParent();
        try {
            // Looked up by name on the decor view's parent at run time; if the call fails, the
            // AssertionError fails the test rather than letting it run without the widget
            // listening.
            viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Lets callbacks posted during start and the visibility change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The only item added, so child 0 is the widget.
        return (ClearViewIconCircle) launcher.getCellLayout(-100L, 0).getChildAt(0);
    }

    /** Taps the circle; the cleanup runs at once and leaves availableAfter bytes free. */
    private void tapAndClean(ClearViewIconCircle circle, final long availableAfter) {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable cleanup) {
                // The cleanup runs before the new reading is set, so the widget's reading after
                // its cleanup sees availableAfter free.
                cleanup.run();
                setAvailable(availableAfter);
            }
        });
        // Clicks the circle directly, with no touch events or layout needed.
        circle.loadingCircle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int megabytes(String message) {
        // Keeps only the digits, so "512 MB freed" gives 512; digits anywhere else in the message
        // would be joined in.
        return Integer.parseInt(message.replaceAll("\\D", ""));
    }

    @Test
    public void tapStopsBackgroundAppsSpinsTheFanAndTellsTheFreedMemory() {
        // Three quarters in use: 0.75 times 360 is 270 degrees, and 0.75 is the stored progress.
        setAvailable(total / 4);
        ClearViewIconCircle circle = boostOnWorkspace();
        assertEquals("Boost", circle.titleView.getText().toString());
        assertEquals(270f, circle.loadingCircle.getSweepAngle(), 0.5f);
        assertEquals(0.75f, app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE)
                .getFloat("progress", 0), 0.01f);

        // The app's own foreground process and a cached one; only the cached package is expected
        // to be stopped.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                "com.example.bg", 2, new String[]{"com.example.bg"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Arrays.asList(own, background));

        // The cleanup frees an eighth of the memory: 270 -> 225 degrees.
        tapAndClean(circle, total * 3 / 8);
        assertEquals("com.example.bg", shadowOf(am).getBackgroundPackage());
        // Five seconds lets the fan's spin and hide animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The fan was shown, spun and shrunk away by the hide animation.
        assertEquals(2, shadowOf(circle.rotateAnimator).getActualRepeatCount());
        assertEquals(0f, circle.fanView.getScaleX(), 0.01f);
        assertEquals(View.GONE, circle.fanView.getVisibility());
        assertEquals(225f, circle.loadingCircle.getSweepAngle(), 0.5f);

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearAdDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(225f, dialog.getFloatExtra("sweepAngle", 0), 0.5f);
        String message = dialog.getStringExtra("message");
        assertTrue(message, message.endsWith(" MB freed"));
        // One eighth in megabytes, within 1 MB for rounding.
        assertEquals((total / 8) >> 20, megabytes(message), 1);

        // The broadcast edit mode sends measures the arc again.
        setAvailable(total / 2);
        app.sendBroadcast(new Intent("com.ol.launcher.ACTION_KK_BOOST_CLEAR_UPDATA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(180f, circle.loadingCircle.getSweepAngle(), 0.5f);
    }

    @Test
    public void moreThanTwoGigabytesFreedAndNothingFreed() {
        // Nine tenths of more than 3 GiB (3072 MB) is over 2764 MB, above 2047 MB.
        assertTrue("the host has over 3 GiB", total > 3L << 30);
        // Nothing free: the arc starts at 360 degrees.
        setAvailable(0);
        ClearViewIconCircle circle = boostOnWorkspace();
        // 360 -> 36 degrees: nine tenths of the memory, well over 2047 MB.
        tapAndClean(circle, total * 9 / 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        String message = shadowOf(app).getNextStartedActivity().getStringExtra("message");
        assertEquals((total * 9 / 10) >> 20, megabytes(message), 1);

        // A second tap that frees nothing says so.
        tapAndClean(circle, total * 9 / 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.cleaner_widget_toast_have_nothing_to_release),
                shadowOf(app).getNextStartedActivity().getStringExtra("message"));
    }
}
