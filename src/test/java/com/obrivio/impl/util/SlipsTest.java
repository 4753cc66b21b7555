package com.obrivio.impl.util;

import org.robolectric.annotation.Config;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.obrivio.Waiting;
import com.obrivio.impl.model.WeightedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mended slips: WeightedPicker's zero-weight fallback and openUrl's fallback result. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class SlipsTest {

    static WeightedItem weighted(int weight) {
        return () -> weight;
    }

    @Test
    public void zeroWeightFallbackPicksRemainingItemsWithoutNull() {
        List<WeightedItem> pool = new ArrayList<>();
        for (int w : new int[] {5, 5, 0, 0, 0}) {
            pool.add(weighted(w));
        }
        List<WeightedItem> all = new ArrayList<>(pool);
        List picked = new WeightedPicker(pool).selectItems(4);
        assertEquals(4, picked.size());
        assertFalse(picked.contains(null));
        assertEquals(4, new HashSet(picked).size());
        assertTrue(picked.containsAll(all.subList(0, 2)));
    }

    @Test
    public void openUrlIsTrueWhenTheStoreFailsAndTheBrowserOpens() {
        Application app = RuntimeEnvironment.getApplication();
        Waiting.install(app, "com.android.vending", "com.example.browser");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);

        assertTrue(AppUtils.openUrl(app, "market://details?id=com.example.alpha", false));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.alpha"), opened.getData());
        assertEquals(browser, opened.getComponent());
    }
}
