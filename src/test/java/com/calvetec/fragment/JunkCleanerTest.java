/*
 * Fills Robolectric's external storage with files of chosen sizes, opens CleanJunkActivity and
 * waits for CacheFragment's scan to build its grouped adapter. The test checks which groups are
 * found and how the running total changes when single rows, whole groups and a confirmed big file
 * are ticked. It then runs the clean's background part by hand, so it can check the toast, which
 * files were deleted and how the groups shrink. cacheBytes and totalBytes are static on
 * CacheFragment, so the assertions read them from the class.
 */
package com.calvetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvetec.RunningApps;
import com.calvetec.activities.CleanJunkActivity;
import com.calvetec.battery.R;
import com.calvetec.model.CleanupAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Job 6: the junk cleaner, as the result card and the sidebar's storage screen open it. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanerTest {
    /**
     * A long, so sizes such as 12 * MB are computed in long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Creates any missing folders and sets the length with RandomAccessFile, so the file reports
     * the wanted size without the bytes being written one by one.
     */
    private static File file(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Builds a child row straight from the adapter with no convertView, so its click handler works
     * without the list laying the row out.
     */
    private static View child(CacheFragment f, int group, int child) {
        return f.groupAdapter.getChildView(group, child, false, null, f.groupList);
    }

    private static void tickGroup(CacheFragment f, int group) {
        f.groupAdapter.getGroupView(group, false, null, f.groupList).findViewById(R.id.item_check).performClick();
    }

    @Test
    public void scansListEveryKindAndCleansTheTickedOnes() throws Exception {
        // The files land in five places: a temp file, a log, a 12 MB movie, a hidden WhatsApp
        // folder and an app's cache folder; the two installs give those folders a matching
        // package.
        file("a.tmp", MB);
        file("logs/b.log", 2 * MB);
        File big = file("Movies/big.mp4", 12 * MB);
        File shared = file("WhatsApp/.Shared/x.bin", 2 * MB).getParentFile();
        file("Android/data/com.run.app0/cache/c.bin", 3 * MB);
        RunningApps.install("com.whatsapp");
        RunningApps.install("com.run.app0");

        CleanJunkActivity a = Robolectric.buildActivity(CleanJunkActivity.class).setup().get();
        CacheFragment f = (CacheFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Polls for up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so
        // the scan's posted result can set groupAdapter.
        for (int i = 0; i < 200 && f.groupAdapter == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        CleanupAdapter groups = f.groupAdapter;
        assertEquals(5, groups.getGroupCount()); // cache, temp, apk, big, WhatsApp
        assertEquals("com.whatsapp", ((GroupInfo) ((java.util.Map) groups.getGroup(4)).get("group")).name);
        assertEquals(2 * MB, ((GroupInfo) ((java.util.Map) groups.getGroup(4)).get("group")).size);
        // The 3 MB in com.run.app0's cache folder is counted in cacheBytes.
        assertEquals(3 * MB, CacheFragment.cacheBytes);
        assertEquals(1, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(3));
        // After the scan, the summary list is hidden and the button offers Clean.
        assertEquals(View.GONE, a.findViewById(R.id.summary_list).getVisibility());
        assertEquals("Clean", ((TextView) a.findViewById(R.id.clean_button)).getText().toString());

        child(f, 1, 1).performClick(); // the log files
        // The 2 MB log, ticked alone, is the whole total.
        assertEquals(2 * MB, CacheFragment.totalBytes);
        tickGroup(f, 1); // adds the rest of the group once
        assertEquals(3 * MB, CacheFragment.totalBytes);
        // A second tick of the group clears every row in it, bringing the total to 0.
        tickGroup(f, 1);
        assertEquals(0, CacheFragment.totalBytes);

        child(f, 3, 0).performClick(); // a big file asks first
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This is a big file. Select it for deletion?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming selects the 12 MB file, and ticking the WhatsApp group adds its 2 MB, 14 MB
        // in all.
        assertEquals(12 * MB, CacheFragment.totalBytes);
        tickGroup(f, 4);
        assertEquals(14 * MB, CacheFragment.totalBytes);

        List<Runnable> tasks = new ArrayList<>();
        // Sending AsyncTask work to a list instead of an executor holds the clean until the test
        // runs it on this thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        a.findViewById(R.id.clean_button).performClick();
        tasks.get(0).run(); // the clean's background part; onPostExecute waits on the main looper
        ReflectionHelpers.callInstanceMethod(f.groupList, "layoutChildren"); // the list lays out its rows meanwhile
        ShadowLooper.idleMainLooper();
        // The toast reports the 14 MB ticked with two decimals; the unticked temp file stays, one
        // group is gone, and the big-file group has no rows left.
        assertEquals("Cleaned 14.00 MB", ShadowToast.getTextOfLatestToast());
        assertFalse(big.exists());
        assertFalse(shared.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "a.tmp").exists());
        assertEquals(4, groups.getGroupCount());
        assertEquals(0, groups.getChildrenCount(3));
    }
}
