package com.calvetec;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvetec.activities.BatteryActivity;
import com.calvetec.battery.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the battery saver's tests: installs apps and makes them the running processes (pid 1000 +
 * index); opens the battery saver at phone size, and taps its menu.
 */
public final class RunningApps {
    private RunningApps() {
    }

    /**
     * The package name also serves as the process name and the application name, so a process set
     * by run() matches its installed package.
     */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.processName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void run(String... pkgs) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < pkgs.length; i++) {
            // Pids are 1000 + index, so the third package runs as pid 1002; the process name is
            // the package name.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkgs[i], 1000 + i, new String[] {pkgs[i]});
            processes.add(process);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Each call replaces the whole process list, and a call with no packages leaves none
        // running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Names are the prefix plus the index, e.g. "com.run.app" with 3 gives com.run.app0 to
     * com.run.app2; a count of 0 installs nothing.
     */
    public static String[] installed(String prefix, int count) {
        String[] pkgs = new String[count];
        for (int i = 0; i < count; i++) {
            pkgs[i] = prefix + i;
            install(pkgs[i]);
        }
        return pkgs;
    }

    public static void layOut(View root) {
        // A RecyclerView creates view holders only during layout, so a list's rows cannot be found
        // before this measure and layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static BatteryActivity open() {
        BatteryActivity a = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        layOut(a.getWindow().getDecorView());
        return a;
    }

    /** Taps a cell of the home menu (0 cooler, 1 deep saver, 2 usage, 3 modes). */
    public static void tap(BatteryActivity a, int cell) {
        // Lays out first so the menu's view holder exists; without it
        // findViewHolderForAdapterPosition returns null.
        layOut(a.getWindow().getDecorView());
        ((RecyclerView) a.findViewById(R.id.functionList)).findViewHolderForAdapterPosition(cell).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Lays out again so the screen the tap opened has its rows laid out too.
        layOut(a.getWindow().getDecorView());
    }

    /** Waits for a worker thread, running the main looper's due messages meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds; the assert below fails the test on
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for the given time, in steps of 5 ms (chains of short posts keep going). */
    public static void idle(long millis) {
        // Runs whole 5 ms steps, so a time that is not a multiple of 5 is rounded up: 7 ms runs
        // 10.
        for (long t = 0; t < millis; t += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }
}
