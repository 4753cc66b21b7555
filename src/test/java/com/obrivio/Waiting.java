/*
 * Test helpers that poll for results the SDK produces in the background and register installed
 * packages with Robolectric's package manager. until idles the main looper, tests the condition
 * and sleeps 20 ms between tries, failing the test after about 10 s. request builds on until by
 * polling find over a request list that is read under its own lock.
 */
package com.obrivio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: waits for the SDK's background work, and installs packages. */
public final class Waiting {

    private Waiting() {
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets posted main-thread callbacks run, so a condition that depends on
            // them can turn true.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so a condition that turns
            // true at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until a recorded request starts with the prefix; returns it. */
    public static String request(List<String> requests, String prefix) throws InterruptedException {
        until(() -> find(requests, prefix) != null);
        // find runs again because the lambda's result is not kept, so this relies on the matching
        // entry still being in the list.
        return find(requests, prefix);
    }

    public static String find(List<String> requests, String prefix) {
        // Synchronizes on the list object and returns the first entry with the prefix, or null
        // when nothing matches, including when the list is empty.
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(prefix)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Each name gets a PackageInfo whose ApplicationInfo has the same package name, so the package
     * shows as installed. With no names, nothing is installed.
     */
    public static void install(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(pm).installPackage(info);
        }
    }
}
