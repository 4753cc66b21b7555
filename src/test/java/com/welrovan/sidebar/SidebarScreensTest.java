/*
 * Drives the sidebar's secondary screens as standalone activities under Robolectric at a fixed
 * 1080x1920 layout: the settings screen with its style dialog and toggles, the app chooser, the
 * storage overview and the app manager. Apps are faked through the shadow package manager with
 * launcher entries, install times and code sizes, and storage through ShadowStatFs. Results are
 * read back from SharedPreferences, the last broadcast, the intents started and the activities'
 * own fields. For the chooser and the app manager, each test requires that the activity adds
 * exactly one live thread named LoadDataThread and that destroying the activity ends it.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvetec.activities.CleanJunkActivity;
import com.calvetec.model.AppItem;
import com.obrivio.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 8 to 11 of the sidebar: its settings, the app chooser, the storage overview and the app manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SidebarScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Measures and lays out a root at exactly 1080x1920, then idles the main looper so posted work
     * runs; used where rows must be bound before they are clicked or read.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a ripple button, then the frames that play its ripple to the end. */
    private static void tapRipple(View ripple) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share the same downTime t, 50 ms apart at (10,10), so they form one gesture;
        // the draws go to a 200x200 bitmap.
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            ripple.draw(canvas);
        }
    }

    /** The loader threads alive now. */
    private static java.util.Set<Thread> loaders() {
        java.util.Set<Thread> threads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only live threads named exactly LoadDataThread; the keys are copied into a new set
        // first, so removeIf works on the copy.
        threads.removeIf(t -> !t.isAlive() || !t.getName().equals("LoadDataThread"));
        return threads;
    }

    /** Destroying the activity ends the one loader thread it added to those alive before it. */
    private static void endsItsLoader(ActivityController<?> controller, java.util.Set<Thread> before) throws Exception {
        java.util.Set<Thread> loader = loaders();
        // Removing the threads that were alive earlier leaves the activity's own; the size check
        // guards iterator().next(), which would throw on an empty set.
        loader.removeAll(before);
        assertEquals(1, loader.size());
        controller.pause().stop().destroy();
        Waiting.until(() -> !loader.iterator().next().isAlive());
    }

    private Intent lastBroadcast() {
        // Newest recorded broadcast; with none recorded, get(-1) throws IndexOutOfBoundsException.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /**
     * Registers a package with its first install time and a code size in PackageStats, then a Main
     * activity with the given label and a MAIN/LAUNCHER filter, so the app lists it as launchable
     * with that label, date and size.
     */
    private void installApp(String pkg, String label, long installed, long size) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = size;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void job8_settingsStyleDialogSwitchTogglesAndNightMode() {
        // Night mode is passed in the start intent, which is then used to build the screen.
        SiderBarConfigActivity.restartWithNightMode(app, true);
        Intent start = shadowOf(app).getNextStartedActivity();
        SiderBarConfigActivity settings = Robolectric.buildActivity(SiderBarConfigActivity.class, start).setup().get();
        assertTrue(settings.nightMode);
        layout(settings.getWindow().getDecorView());
        TextView label = (TextView) settings.findViewById(IdRes.background_style_label);
        assertEquals("Wallpaper", label.getText().toString());

        settings.findViewById(IdRes.background_style_chooser).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(IdRes.styleRadioGroup)).check(IdRes.styleRadio3);
        // Checking the third radio alone must store style 3, relabel the chooser from Wallpaper to
        // Card and dismiss the dialog.
        assertEquals(3, SiderBarConfigActivity.getBackgroundStyle(app));
        assertEquals("Card", label.getText().toString());
        assertFalse(dialog.isShowing());

        settings.findViewById(IdRes.sidebar_switch).performClick();
        // The read defaults to true, so a key that was never written fails the check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_desktop_enable_side_bar", true));

        RecyclerView toggles = (RecyclerView) settings.findViewById(IdRes.config_recycler_view);
        assertEquals(4, toggles.getAdapter().getItemCount());
        // Rows 3 and 0 are tapped; afterwards load_news must be true and showMemoryClean false,
        // and each read defaults to the opposite value so an unwritten key fails.
        toggles.findViewHolderForAdapterPosition(3).itemView.findViewById(IdRes.item_switch).performClick();
        toggles.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.item_switch).performClick();
        assertTrue(app.getSharedPreferences("LoadNews", 0).getBoolean("load_news", false));
        assertFalse(app.getSharedPreferences("ShowMemoryClean", 0).getBoolean("showMemoryClean", true));

        // Leaving the screen must make action_update_loading_news the last broadcast.
        settings.onBackPressed();
        assertEquals("action_update_loading_news", lastBroadcast().getAction());
    }

    @Test
    public void job9_chosenAppsAreSavedByLabelAndTheGridIsToldToRebuild() throws Exception {
        installApp("com.example.notes", "Notes", 1000, 1);
        // Threads alive before the chooser is built, so its own loader can be told apart.
        java.util.Set<Thread> before = loaders();
        ActivityController<ChooseAppsActivity> controller = Robolectric.buildActivity(ChooseAppsActivity.class).setup();
        ChooseAppsActivity chooser = controller.get();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.recycler_view);
        // Lays out again on each check until every adapter item is bound as a child and there are
        // more than two, so the Notes row can be found among the children.
        Waiting.until(() -> {
            layout(chooser.getWindow().getDecorView());
            return list.getChildCount() == list.getAdapter().getItemCount() && list.getAdapter().getItemCount() > 2;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(IdRes.appLabel);
            // Rows without an appLabel view give null and are skipped.
            if (name != null && name.getText().toString().equals("Notes")) {
                list.getChildAt(i).performClick();
            }
        }
        // Done is a ripple view, so it gets a real touch and its animation frames rather than
        // performClick.
        tapRipple(chooser.findViewById(R.id.apps_choose_done_ripple_view));
        assertEquals("Notes", app.getSharedPreferences("SharedPreTools", 0).getString("saved_tool_0", null));
        Intent update = lastBroadcast();
        assertEquals("action_update_tools_view", update.getAction());
        // The broadcast carries the saved labels in savedToolsList, here only Notes.
        assertEquals("[Notes]", update.getStringArrayListExtra("savedToolsList").toString());
        assertTrue(chooser.isFinishing());
        endsItsLoader(controller, before);
    }

    @Test
    public void job10_storageOverviewShowsTheChartAndOpensAppsAndJunk() throws Exception {
        // 1000 blocks with 250 free and 250 available mean three quarters used: 0.75 x 360 = 270
        // degrees for the chart.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        StorageManageActivity storage = Robolectric.buildActivity(StorageManageActivity.class).setup().get();
        Waiting.until(() -> storage.firstStatText.getText().length() > 0);
        // The first stat is the activity's own launchable-app count followed by " apps".
        assertEquals(storage.countLaunchableApps() + " apps", storage.firstStatText.getText().toString());
        assertEquals(270, storage.chartDrawable.getAngle());
        assertTrue(storage.secondStatText.getText().toString().contains(" used"));
        storage.findViewById(IdRes.apps_button).performClick();
        // Both buttons start their screens for a result, so they are read from the activity's
        // started-for-result list.
        assertEquals(CleanerActivity.class.getName(), shadowOf(storage).getNextStartedActivityForResult().intent.getComponent().getClassName());
        storage.findViewById(IdRes.junk_button).performClick();
        assertEquals(CleanJunkActivity.class.getName(), shadowOf(storage).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Names of the com.example. apps only, in list order and space-separated, so other listed
     * packages don't affect the comparison.
     */
    private static String order(CleanerActivity cleaner) {
        StringBuilder names = new StringBuilder();
        for (Object app : cleaner.mAppsListItem) {
            if (((AppItem) app).packageName.startsWith("com.example.")) {
                names.append(((AppItem) app).appName).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void job11_appManagerSortsUninstallsAndDropsRemovedApps() throws Exception {
        // Install times 3000, 1000, 2000 and sizes 5, 1 and 9 MiB: by name Alpha Mid Zeta, by size
        // largest first Mid Zeta Alpha, by date newest first Zeta Mid Alpha.
        installApp("com.example.zeta", "Zeta", 3000, 5 << 20);
        installApp("com.example.alpha", "Alpha", 1000, 1 << 20);
        installApp("com.example.mid", "Mid", 2000, 9 << 20);
        java.util.Set<Thread> before = loaders();
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class).setup();
        CleanerActivity cleaner = controller.get();
        assertEquals("Alpha Mid Zeta", order(cleaner));
        // Waits until count reaches 3 before the size sort is checked.
        Waiting.until(() -> cleaner.count >= 3);
        shadowOf(cleaner).clickMenuItem(R.id.sort_by_size);
        assertEquals("Mid Zeta Alpha", order(cleaner));
        shadowOf(cleaner).clickMenuItem(R.id.sort_by_date);
        assertEquals("Zeta Mid Alpha", order(cleaner));

        ListView list = (ListView) cleaner.findViewById(android.R.id.list);
        layout(cleaner.getWindow().getDecorView());
        // Alpha's index in the current list is used both to find its child row and as the click
        // position.
        int alpha = cleaner.mAppsListItem.indexOf(cleaner.mAppsListItem.stream()
                .filter(a -> ((AppItem) a).packageName.equals("com.example.alpha")).findFirst().get());
        list.performItemClick(list.getChildAt(alpha), alpha, 0);
        // Uninstall must start exactly one ACTION_DELETE, for package:com.example.alpha; the
        // following null shows no second intent was started.
        cleaner.findViewById(R.id.uninstall_button).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.alpha", delete.getDataString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A package-removed broadcast, delivered by idling the main looper, must drop Alpha and
        // keep the date order of the rest.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Zeta Mid", order(cleaner));
        endsItsLoader(controller, before);
    }

    @Test
    public void job11_anAppWithAStyledLabelIsListedByItsText() {
        Waiting.install(app, "com.example.bold");
        ResolveInfo styled = new ResolveInfo();
        styled.activityInfo = new ActivityInfo();
        styled.activityInfo.packageName = "com.example.bold";
        styled.activityInfo.name = "com.example.bold.Main";
        // The label is styled text from HTML, and the list must show only its plain text.
        styled.nonLocalizedLabel = Html.fromHtml("<b>Bold</b>", Html.FROM_HTML_MODE_LEGACY);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);
        // With no other com.example. app installed here, order returns only Bold.
        assertEquals("Bold", order(Robolectric.buildActivity(CleanerActivity.class).setup().get()));
    }
}
