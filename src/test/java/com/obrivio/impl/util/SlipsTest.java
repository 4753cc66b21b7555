/*
 * Robolectric tests of three utility behaviours. WeightedPicker is asked for more items than carry
 * positive weight. AppUtils.openUrl must fall back from the store intent to a browser.
 * AppUtils.computeApkMd5 must leave no open descriptor on the APK it reads. The last check lists
 * /proc/self/fd, so it needs a host where that directory exists.
 */
package com.obrivio.impl.util;

import org.robolectric.annotation.Config;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.obrivio.Waiting;
import com.obrivio.impl.model.WeightedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mended slips: WeightedPicker's zero-weight fallback, openUrl's fallback result and the APK digest's file. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class SlipsTest {

    /**
     * WeightedItem is implemented by a lambda that returns the given weight.
     */
    static WeightedItem weighted(int weight) {
        return () -> weight;
    }

    @Test
    public void zeroWeightFallbackPicksRemainingItemsWithoutNull() {
        List<WeightedItem> pool = new ArrayList<>();
        // Weights 5, 5, 0, 0, 0: drawing 4 must take both weighted items and then two of the three
        // zero-weight ones.
        for (int w : new int[] {5, 5, 0, 0, 0}) {
            pool.add(weighted(w));
        }
        // The copy keeps the original items and order for the check below, whatever selectItems
        // does to pool.
        List<WeightedItem> all = new ArrayList<>(pool);
        List picked = new WeightedPicker(pool).selectItems(4);
        assertEquals(4, picked.size());
        assertFalse(picked.contains(null));
        // Four distinct items mean that no item was picked twice.
        assertEquals(4, new HashSet(picked).size());
        assertTrue(picked.containsAll(all.subList(0, 2)));
    }

    @Test
    public void openUrlIsTrueWhenTheStoreFailsAndTheBrowserOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // The store package is installed but has no activity for the store intent. Only the
        // browser, registered for VIEW on https with the default category, can take the fallback.
        Waiting.install(app, "com.android.vending", "com.example.browser");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With activity checking on, starting an intent that nothing resolves throws, and that is
        // how the store attempt fails here.
        shadowOf(app).checkActivities(true);

        // openUrl must return true because the browser fallback started. The opened https URI
        // points at the same package id.
        assertTrue(AppUtils.openUrl(app, "market://details?id=com.example.alpha", false));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.alpha"), opened.getData());
        assertEquals(browser, opened.getComponent());
    }

    @Test
    public void apkDigestClosesTheApkFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("digest", ".apk");
        // 10000 zero bytes give the digest something to read; its value is not checked, only that
        // it is non-empty.
        Files.write(apk.toPath(), new byte[10000]);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.digest";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);

        assertFalse(AppUtils.computeApkMd5(app, "com.example.digest").isEmpty());
        // Any descriptor that still resolves to the APK path after the call means the file was
        // left open.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(apk.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
