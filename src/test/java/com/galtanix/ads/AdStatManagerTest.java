package com.galtanix.ads;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: the ad-tap attribution store that the drawer, the picks and the new-app popup record
 * into. One test: the store is a process-wide singleton bound to the first application.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStatManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storeKeepsAdTapsAndReferrers() throws Exception {
        AdStatManager store = AdStatManager.getInstance(app);

        // a recorded tap is taken once, then gone
        store.recordStat("com.x", 11);
        // -1 means no stored tap; popping clears the tap's time together with its type.
        assertEquals(11, store.popStatsType("com.x"));
        assertEquals(-1, store.popStatsType("com.x"));
        assertEquals(-1, store.getStatsTime("com.x"));

        // the newest tap of a package counts, also for the last click time
        store.recordStat("com.y", 6);
        // The sleeps put 'before' strictly between the two taps, even with a coarse millisecond
        // clock.
        Thread.sleep(5);
        long before = System.currentTimeMillis();
        Thread.sleep(5);
        store.recordStat("com.y", 12);
        assertTrue(store.getStatsTime("com.y") > before);
        // Pops come newest first, 12 then 6, so a package keeps a stack of taps.
        assertEquals(12, store.popStatsType("com.y"));
        assertEquals(6, store.popStatsType("com.y"));

        // referrers: one per offer, listed while newer than ad_30_result_available_min
        app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).edit()
                .putInt("ad_30_result_available_min", 120).commit();
        // One row per offer: the second save for offer1 replaces ref-a.
        store.saveReferrer("http://t/1", "ref-a", "offer1");
        store.saveReferrer("http://t/1b", "ref-b", "offer1");
        store.saveReferrer("http://t/2", "ref-c", "offer2");
        // With an empty url, offer3 gives "" and stays out of the recent list, which holds offer1
        // and offer2 only.
        store.saveReferrer("", "ref-d", "offer3");
        assertEquals("ref-b", store.getReferrer("offer1"));
        assertEquals("", store.getReferrer("offer3"));
        HashMap recent = store.getRecentReferrers();
        assertEquals(2, recent.size());
        assertEquals("ref-c", recent.get("offer2"));
        // 121 minutes ago is past the 120-minute window set above.
        setTime("offer2", System.currentTimeMillis() - 121 * 60 * 1000L);
        assertFalse(store.getRecentReferrers().containsKey("offer2"));

        // the cooldown counts minutes; 0 turns it off
        Thread.sleep(20);
        assertFalse(store.isCooldownElapsed("offer1", 1));
        assertTrue(store.isCooldownElapsed("offer1", 0));
        assertTrue(store.isCooldownElapsed("unknown", 1));
        // Backdated by 2 minutes: past a 1-minute cooldown, not past a 3-minute one.
        setTime("offer1", System.currentTimeMillis() - 2 * 60 * 1000L);
        assertTrue(store.isCooldownElapsed("offer1", 1));
        assertFalse(store.isCooldownElapsed("offer1", 3));
    }

    /**
     * Writes stats_time straight into the store's database file to backdate an offer without
     * waiting.
     */
    private void setTime(String offerId, long time) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("adstats.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put("stats_time", time);
        db.update("referrer", values, "offer_id = ?", new String[] { offerId });
        db.close();
    }
}
