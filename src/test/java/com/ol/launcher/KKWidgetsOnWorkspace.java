package com.ol.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ol.launcher.setting.data.SettingData;
import com.welrovan.ol.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen with built-in widgets placed on its first page, for the widget views' tests. */
public final class KKWidgetsOnWorkspace {
    private KKWidgetsOnWorkspace() {
    }

    /** Starts the home screen (the first-run wizard seen), focused, and lays it out at 1080x1920. */
    public static Launcher startHome() {
        // Set before the activity is built, so the flag is already stored when the launcher
        // starts.
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true).get();
        layOut(launcher);
        return launcher;
    }

    /** Lays the home screen out at 1080x1920. */
    public static void layOut(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        // Exact specs give every view a fixed size, so the cell sizes and touch points the tests
        // derive from getWidth and getHeight come out the same on each run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs what was posted to the main looper, so the views have settled before the caller
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's touch on the drag layer at x, y of the view (its own coordinates). */
    public static void touch(Launcher launcher, int action, View v, int x, int y) {
        int[] at = new int[2];
        int[] layer = new int[2];
        v.getLocationInWindow(at);
        launcher.getDragLayer().getLocationInWindow(layer);
        long now = SystemClock.uptimeMillis();
        // Window positions turn the view's own x, y into drag layer ones: a view at 120, 300 in a
        // layer at 0, 75, touched at 10, 10, gives 130, 235.
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] - layer[0] + x, at[1] - layer[1] + y, 0));
    }

    /** Opens edit mode as a user does (a long press on the centre page), its widgets, and taps the widget's tile. */
    public static void tapWidgetTile(Launcher launcher, int appWidgetId) {
        launcher.getCellLayout(-100L, 0).performLongClick();
        // Each step adds or shows views, so the tree is laid out again before the next lookup or
        // click.
        layOut(launcher);
        launcher.findViewById(R.id.edit_mode_tab_widgets).performClick();
        layOut(launcher);
        EditModePagedView picker = launcher.mEditModeContent;
        for (int p = 0; p < picker.getPageCount(); p++) {
            picker.snapToPage(p);
            layOut(launcher);
            ViewGroup page = (ViewGroup) picker.getPageAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                Object tag = page.getChildAt(i).getTag();
                if (tag instanceof PendingAddKKWidgetInfo && ((PendingAddKKWidgetInfo) tag).info.appWidgetId == appWidgetId) {
                    page.getChildAt(i).performClick();
                    layOut(launcher);
                    return;
                }
            }
        }
        // A tile that is on no page fails the test here instead of leaving edit mode open with
        // nothing added.
        throw new AssertionError("no tile of " + appWidgetId);
    }

    /** The view of the first item of the widget on the centre page. */
    public static View find(Launcher launcher, int appWidgetId) {
        CellLayout page = launcher.getCellLayout(-100L, 0);
        for (int i = 0; i < page.getChildCount(); i++) {
            Object tag = page.getChildAt(i).getTag();
            if (tag instanceof LauncherAppWidgetInfo && ((LauncherAppWidgetInfo) tag).appWidgetId == appWidgetId) {
                return page.getChildAt(i);
            }
        }
        // Null when the page holds no item of that id; callers must check.
        return null;
    }

    /**
     * Adds a built-in widget item (id -1: the model gives one) in row cellY of the first page, as
     * edit mode adds it, and returns the view the home screen binds for it.
     */
    public static View place(Launcher launcher, int appWidgetId, long id, int cellY, int spanX) {
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, 5);
        item.id = id;
        item.spanX = spanX;
        // Always column 0 of page 0.
        LauncherAppState.getInstance().getModel().addItemToWorkspace(item, -100L, 0, 0, cellY);
        launcher.bindItem(item);
        CellLayout page = launcher.getCellLayout(-100L, 0);
        // Assumes bindItem appended the new view as the page's last child.
        return page.getChildAt(page.getChildCount() - 1);
    }

    public static void clear() {
        // The static list outlives each activity, so it is emptied for the next test.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }
}
