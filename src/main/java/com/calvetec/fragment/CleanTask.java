/*
 * Deletes what the user checked on the cache screen on a background thread, then refreshes the
 * list on the UI thread. Group 0 is app cache, group 1 temp rows, group 2 APK rows, group 3 big
 * files, and groups 4 and up other caches, matching the child keys each branch reads. A group
 * whose group-level box is checked is cleared as a whole; otherwise only its checked child rows
 * are handled. While the task runs, paused is true and selectedPath names the last file touched,
 * which StatusUpdater shows; onPostExecute reports totalBytes, resets it and rebinds the adapter.
 */
package com.calvetec.fragment;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.calvetec.battery.R;
import com.calvetec.model.ApkInfo;
import com.calvetec.model.CacheItem;
import com.calvetec.model.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CleanTask extends AsyncTask {

    final CacheFragment fragment;

    public CleanTask(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Starts true so that a fully checked big-file group also has its rows rebuilt at the end;
        // the unchecked branch resets it and sets it only when a row is removed.
        boolean bigFilesChanged = true;
        // paused switches StatusUpdater from size text to the name of the file being cleaned.
        this.fragment.paused = true;
        if (this.fragment.groupAdapter.checked[0]) {
            // The whole app-cache amount is handed to appScanner.removeBytes, then the group size,
            // the static counter and the child rows are all zeroed so the group shows empty.
            this.fragment.appScanner.removeBytes(CacheFragment.cacheBytes);
            this.fragment.groupAdapter.checked[0] = false;
            CacheFragment.cacheBytes = 0L;
            ((GroupInfo) ((Map) this.fragment.groups.get(0)).get("group")).size = 0L;
            ((List) this.fragment.childLists.get(0)).clear();
        }
        if (this.fragment.groupAdapter.checked[1]) {
            // Whole temp group: the scanner's temp data is cleared and loadTemps rebuilds
            // tempItems, which then replaces child list 1.
            this.fragment.junkScanner.clear();
            this.fragment.groupAdapter.checked[1] = false;
            this.fragment.tempItems.clear();
            this.fragment.loadTemps();
            this.fragment.childLists.set(1, this.fragment.tempItems);
        } else {
            boolean changed = false;
            for (int i = 0; i < ((List) this.fragment.childLists.get(1)).size(); i++) {
                if (((CacheItem) ((Map) ((List) this.fragment.childLists.get(1)).get(i)).get("temp")).isChecked()) {
                    this.fragment.junkScanner.removeAt(i);
                    changed = true;
                }
            }
            // The temp rows are rebuilt only when at least one row was checked.
            if (changed) {
                this.fragment.tempItems.clear();
                this.fragment.loadTemps();
                this.fragment.childLists.set(1, this.fragment.tempItems);
            }
        }
        if (this.fragment.groupAdapter.checked[2]) {
            this.fragment.groupAdapter.checked[2] = false;
            // Every APK that getItems returns is deleted, not only checked rows; null entries and
            // paths that are not regular files are skipped.
            for (ApkInfo apkInfo : (List<ApkInfo>) this.fragment.junkScanner.getItems()) {
                if (apkInfo != null) {
                    File file = new File(apkInfo.getPath());
                    if (file.isFile()) {
                        // selectedPath is set before each delete so the status line names the file
                        // being removed.
                        CacheFragment.selectedPath = file.getName();
                        file.delete();
                    }
                }
            }
            this.fragment.junkScanner.removeAt(5);
            this.fragment.apkItems.clear();
            this.fragment.loadApks();
            this.fragment.childLists.set(2, this.fragment.apkItems);
        } else {
            // Child row i is paired with getItems entry i by position, and i < apks.size() skips
            // rows with no matching entry. Deleted entries are collected and removed after the
            // loop, so the positions stay aligned while it runs.
            List apks = this.fragment.junkScanner.getItems();
            List removedApks = new ArrayList<>();
            boolean changed = false;
            for (int i = 0; i < ((List) this.fragment.childLists.get(2)).size(); i++) {
                if (((CacheItem) ((Map) ((List) this.fragment.childLists.get(2)).get(i)).get("apk")).isChecked() && i < apks.size() && apks.get(i) != null) {
                    File file = new File(((ApkInfo) apks.get(i)).getPath());
                    CacheFragment.selectedPath = file.getName();
                    file.delete();
                    removedApks.add(apks.get(i));
                    changed = true;
                }
            }
            apks.removeAll(removedApks);
            if (changed) {
                this.fragment.apkItems.clear();
                this.fragment.loadApks();
                this.fragment.childLists.set(2, this.fragment.apkItems);
            }
        }
        // Whole big-file group: bigFilesChanged stays true here, so the rows are rebuilt below.
        if (this.fragment.groupAdapter.checked[3]) {
            this.fragment.groupAdapter.checked[3] = false;
            this.fragment.junkScanner.removeAt(4);
        } else {
            List removedFiles = new ArrayList<>();
            bigFilesChanged = false;
            for (int i = 0; i < ((List) this.fragment.childLists.get(3)).size(); i++) {
                // As with the APK rows, row i is paired with bigFiles entry i by position; the
                // file is deleted only if it exists, but the entry is dropped from bigFiles either
                // way.
                if (((CacheItem) ((Map) ((List) this.fragment.childLists.get(3)).get(i)).get("big")).isChecked() && i < this.fragment.junkScanner.bigFiles.size() && this.fragment.junkScanner.bigFiles.get(i) != null) {
                    File file = new File(((File) this.fragment.junkScanner.bigFiles.get(i)).getPath());
                    if (file.exists()) {
                        CacheFragment.selectedPath = file.getName();
                        file.delete();
                    }
                    removedFiles.add(this.fragment.junkScanner.bigFiles.get(i));
                    bigFilesChanged = true;
                }
            }
            this.fragment.junkScanner.bigFiles.removeAll(removedFiles);
        }
        if (bigFilesChanged) {
            this.fragment.bigFileItems.clear();
            this.fragment.loadBigFiles();
            this.fragment.childLists.set(3, this.fragment.bigFileItems);
        }
        // These two lists gather whole groups to drop; the groups are removed only after the loop,
        // so index i keeps pointing at the same group while it runs.
        this.fragment.removedChildLists.clear();
        this.fragment.otherCacheGroups.clear();
        // groups from index 4 on hold the other app caches
        for (int i = 4; i < this.fragment.groupAdapter.checked.length; i++) {
            if (i < this.fragment.groupAdapter.checked.length && this.fragment.groupAdapter.checked[i]) {
                if (i < this.fragment.childLists.size() && i < this.fragment.groups.size()) {
                    this.fragment.removedChildLists.add(this.fragment.childLists.get(i));
                    this.fragment.otherCacheGroups.add(this.fragment.groups.get(i));
                    for (Map map : (List<Map>) (List) this.fragment.childLists.get(i)) {
                        // Other-cache paths are joined to externalDir by plain string
                        // concatenation, with no separator added.
                        File file = new File(String.valueOf(this.fragment.externalDir) + ((CacheItem) map.get("otherCache")).getInfo().getPath());
                        if (file.exists()) {
                            // Only files that exist are passed to sizeCalculator.removeFile and
                            // subtracted from otherCacheBytes, but the whole group and its rows
                            // are dropped after the loop either way.
                            this.fragment.sizeCalculator.removeFile(file);
                            CacheFragment.selectedPath = ((CacheItem) map.get("otherCache")).getInfo().getName();
                            CacheFragment.otherCacheBytes -= ((CacheItem) map.get("otherCache")).getInfo().getSize();
                        }
                    }
                }
            } else {
                // Partly checked group: each checked row is removed and its size subtracted from
                // both the group size and otherCacheBytes.
                List removedItems = new ArrayList<>();
                if (i < this.fragment.childLists.size() && i < this.fragment.groups.size()) {
                    for (int j = 0; j < ((List) this.fragment.childLists.get(i)).size(); j++) {
                        // groupSize is reread from the group for each row and written back after
                        // it, so the subtractions accumulate: a 500-byte group with a checked
                        // 200-byte row ends at 300.
                        long groupSize = ((GroupInfo) ((Map) this.fragment.groups.get(i)).get("group")).size;
                        CacheItem item = (CacheItem) ((Map) ((List) this.fragment.childLists.get(i)).get(j)).get("otherCache");
                        if (item.isChecked()) {
                            File file = new File(String.valueOf(this.fragment.externalDir) + item.getInfo().getPath());
                            this.fragment.sizeCalculator.removeFile(file);
                            CacheFragment.selectedPath = item.getInfo().getLabel();
                            groupSize -= item.getInfo().getSize();
                            CacheFragment.otherCacheBytes -= item.getInfo().getSize();
                            removedItems.add(((List) this.fragment.childLists.get(i)).get(j));
                        }
                        ((GroupInfo) ((Map) this.fragment.groups.get(i)).get("group")).size = groupSize;
                    }
                    ((List) this.fragment.childLists.get(i)).removeAll(removedItems);
                }
            }
        }
        // Whole groups leave both lists together, which keeps groups and childLists aligned by
        // index.
        this.fragment.groups.removeAll(this.fragment.otherCacheGroups);
        this.fragment.childLists.removeAll(this.fragment.removedChildLists);
        // The cleaned amount is added to scannedBytes; totalBytes itself is reset only in
        // onPostExecute, after the toast has reported it.
        this.fragment.scannedBytes = (this.fragment.scannedBytes + CacheFragment.totalBytes);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // isAdded guards getActivity and getResources, which need an attached fragment; the resets
        // below run either way.
        if (this.fragment.isAdded()) {
            FragmentActivity activity = this.fragment.getActivity();
            String str = this.fragment.getResources().getString(R.string.cleaned);
            Toast.makeText(activity, str + SizeFormatter.format(CacheFragment.totalBytes), 1000).show();
        }
        // Resetting totalBytes and paused returns StatusUpdater to its size text, and the button
        // disabled by the click listener becomes clickable again.
        CacheFragment.totalBytes = 0L;
        this.fragment.paused = false;
        this.fragment.groupAdapter.setChildren(this.fragment.groups, this.fragment.childLists);
        this.fragment.groupAdapter.notifyDataSetChanged();
        this.fragment.cleanButton.setClickable(true);
        super.onPostExecute(result);
    }
}
