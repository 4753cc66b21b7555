/*
 * Fakes a device with three installed packages, each with a running process, and memory of 4 GiB
 * total and 1 GiB free. The tests then open DeepCleanActivity and drive its DeepCleanFragment. The
 * accessibility service is switched on or off through secure settings. With the service on, a
 * clean opens an app details screen per ticked app and sets MyAccessibilityService.mode to 1. With
 * it off, a dialog offers to enable it and an AccessibilityGuide overlays the settings. open fills
 * the activity, fragment and controller fields and waits for the async load. It then lays out the
 * window so the RecyclerView has rows to read. MyAccessibilityService's static state is reset
 * after each test.
 */
package com.ol.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvetec.battery.MyAccessibilityService;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.ShortcutInfo;
import com.ol.launcher.util.AppUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The deep clean screen: opened from the launcher, it lists running apps and stops the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<DeepCleanActivity> controller;
    private DeepCleanActivity activity;
    private DeepCleanFragment fragment;

    @Before
    public void setUp() {
        // For each {package, label} pair, installs the package under that label and adds a running
        // process for it, so the screen can list them as Alpha, Beta and Gamma.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String[] a : new String[][]{{"com.alpha", "Alpha"}, {"com.beta", "Beta"}, {"com.gamma", "Gamma"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = a[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = a[0];
            info.applicationInfo.nonLocalizedLabel = a[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(a[0], 0, new String[]{a[0]});
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free, so 3 of 4 GiB are used, which the memory view shows as 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        // mode is static; resetting it lets each test start from 0, which
        // serviceOffAsksToEnableItAndGuidesTheUser asserts.
        MyAccessibilityService.reset();
    }

    /**
     * Both keys are written: the enabled flag, and the service list holding "package/class" when
     * on or an empty list when off.
     */
    private void setServiceOn(boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                on ? app.getPackageName() + "/" + MyAccessibilityService.class.getName() : "");
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(DeepCleanActivity.class, intent).setup();
        activity = controller.get();
        fragment = (DeepCleanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.deep_clean_container);
        // The app count and the memory text are filled asynchronously, so the wait needs both
        // texts non-empty.
        waitFor(new Check() {
            public boolean ok() {
                return fragment.backgroundAppsNumber.getText().length() > 0
                        && ((TextView) find(R.id.memory_size_view).findViewById(R.id.cleanup_primary_text)).getText().length() > 0;
            }
        });
        // Without this measure and layout pass at 1080x1920 the RecyclerView has no child rows,
        // and getChildCount would be 0.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    interface Check {
        boolean ok();
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each round idles the main looper and sleeps 20 ms
     * so background threads can post their results. A last idle and assert turn a timeout into a
     * test failure.
     */
    private static void waitFor(Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.ok());
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) find(R.id.background_app_list);
    }

    @Test
    public void opensFromTheLauncherWithRunningAppsTickedAndMemoryInItsColours() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_is_first_run_welcome", false).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShortcutInfo clean = new ShortcutInfo();
        clean.title = "Deep clean";
        // A one-shortcut toolbox folder; clicking cell 0 of container -100, screen 0 opens it, and
        // the shortcut is then found in the open folder by its tag.
        clean.intent = AppUtil.getIntentURI(app.getPackageName(), "deep_clean");
        launcher.addToolboxFolder(new ArrayList<>(Arrays.asList(clean)));
        launcher.getCellLayout(-100L, 0).getChildAt(0).performClick();
        launcher.getOpenFolder().findViewWithTag(clean).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepCleanActivity.class.getName(), started.getComponent().getClassName());
        // The launcher's static workspace items and app state are cleared before the deep clean
        // screen opens.
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();

        open(started);
        // All three running apps are counted and every row starts ticked.
        assertEquals("3", fragment.backgroundAppsNumber.getText().toString());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            labels.add(((TextView) row.findViewById(R.id.app_label)).getText().toString());
            assertTrue(((CheckBox) row.findViewById(R.id.item_check)).isChecked());
        }
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), labels);

        View memory = find(R.id.memory_size_view);
        TextView primary = (TextView) memory.findViewById(R.id.cleanup_primary_text);
        assertEquals("75%", primary.getText().toString());
        assertEquals(app.getResources().getColor(R.color.deep_clean_primary_color), primary.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) memory.findViewById(R.id.cleanup_secondary_text)).getCurrentTextColor());
        assertEquals(View.GONE, memory.findViewById(R.id.cleanup_button).getVisibility());
    }

    @Test
    public void serviceOnOpensOneDetailsScreenPerTickedAppThenPlaysTheCompletion() {
        setServiceOn(true);
        open(new Intent(app, DeepCleanActivity.class));
        // Unticks Beta, leaving Alpha and Gamma: two details screens.
        list().getChildAt(1).findViewById(R.id.item_check).performClick();
        find(R.id.btn_deep_clean).performClick();

        // Starting a clean with the service on switches the service to mode 1.
        assertEquals(1, MyAccessibilityService.mode);
        List<String> opened = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            opened.add(intent.getData().getSchemeSpecificPart());
        }
        // One intent object is reused for every screen (a device copies it on each start; Robolectric
        // keeps the object), so only the count and the last app can be read here.
        assertEquals(Arrays.asList("com.gamma", "com.gamma"), opened);

        // The last screen reports back (request 2): the list gives way to the completion.
        shadowOf(activity).receiveResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", "com.gamma", null)), Activity.RESULT_CANCELED, null);
        // Three seconds of looper time let the completion animation finish, which is why the
        // alphas are checked against 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, find(R.id.deep_clean_content).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.complete_clean_view).getVisibility());
        assertEquals(1F, find(R.id.complete_icon).getAlpha(), 0.01F);
        assertEquals(1F, find(R.id.circle).getAlpha(), 0.01F);

        find(R.id.back_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanTappedWhileTheListReloadsStopsOnlyTheTickedApps() {
        setServiceOn(true);
        open(new Intent(app, DeepCleanActivity.class));
        // Unticks Gamma before the reload; AppLoadTask.run() inline only queues its message, so
        // the clean below runs before the looper applies it.
        list().getChildAt(2).findViewById(R.id.item_check).performClick(); // Gamma unticked
        new AppLoadTask(fragment).run(); // the load onResume starts, run inline; its message waits for the looper
        find(R.id.btn_deep_clean).performClick();
        List<String> opened = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            opened.add(intent.getData().getSchemeSpecificPart());
        }
        // Two screens, for Alpha and Beta; the reused intent shows the last one, Beta, so the
        // untick survived the pending reload.
        assertEquals(Arrays.asList("com.beta", "com.beta"), opened);
    }

    @Test
    public void serviceOnWithNothingTickedOnlyToasts() {
        setServiceOn(true);
        open(new Intent(app, DeepCleanActivity.class));
        // Unticks all three rows, so the clean has no app to stop.
        for (int i = 0; i < list().getChildCount(); i++) {
            list().getChildAt(i).findViewById(R.id.item_check).performClick();
        }
        find(R.id.btn_deep_clean).performClick();
        assertEquals(app.getString(R.string.choose_app_clean), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, find(R.id.deep_clean_content).getVisibility());
    }

    @Test
    public void serviceOffAsksToEnableItAndGuidesTheUser() {
        setServiceOn(false);
        open(new Intent(app, DeepCleanActivity.class));

        // Cancel just closes the prompt.
        find(R.id.btn_deep_clean).performClick();
        // With the service off, the clean opens a prompt instead of any settings screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, MyAccessibilityService.mode);

        // Enable opens the accessibility settings (request 1) under the hand guide.
        find(R.id.btn_deep_clean).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enable_now).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        AccessibilityGuide guide = fragment.guide;
        assertNotNull(guide);
        assertTrue(guide.handShowing);
        assertNotNull(guide.guideSwitch.getParent());

        // A touch swaps the hand for the tip, which goes after 15 s.
        View hand = guide.handToScrollView.getRootView();
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(guide.handShowing);
        assertTrue(guide.tipShowing);
        assertNotNull(guide.tipView.getParent());
        // After 14 s the tip is still shown and after 16 s it is gone, which brackets the 15 s
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(guide.tipShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(guide.tipShowing);
        assertEquals(null, guide.tipView.getParent());

        // Back from the settings with the service still off: a second prompt offers to try again.
        shadowOf(activity).receiveResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), Activity.RESULT_CANCELED, null);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.findViewById(R.id.enable_now).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
