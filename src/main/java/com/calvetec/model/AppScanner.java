/*
 * Finds the installed apps whose cache folder on the shared storage holds any bytes, on a
 * background task, and keeps them as AppItems in a list that the task and the UI thread share
 * under the list's own lock. The caller sets a listener, sets running to true, then executes task.
 * Each app found also adds its bytes to CacheFragment.cacheBytes and puts its name in
 * CacheFragment.currentLabel. When the walk ends, the listener gets a copy of the list.
 * removeBytes later deletes the contents of those folders, empties the list and calls the
 * listener's onReset.
 */
package com.calvetec.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.calvetec.fragment.CacheFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures each installed app's cache: its cache folder on the shared storage
 * (Android/data/PACKAGE/cache), the one a cleaner can reach. Reports the apps that have one.
 */
public class AppScanner {
    private final PackageManager packageManager;
    private final SizeFormatter sizes = new SizeFormatter();
    private final List<AppItem> results = new ArrayList<AppItem>();
    private CacheListener listener;
    /**
     * Starts false, so the task stops before its first app unless this is set to true first.
     * Setting it to false later stops the walk between two apps.
     */
    public volatile boolean running;
    /**
     * Made once per scanner, and an AsyncTask can be executed only once, so each new scan needs a
     * new AppScanner.
     */
    public final AsyncTask task = new ScanTask();

    public AppScanner(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /** The apps measured so far. */
    public List<AppItem> getResults() {
        synchronized (results) {
            // Hands out a copy, so callers can iterate while the task keeps adding under the same
            // lock.
            return new ArrayList<AppItem>(results);
        }
    }

    /**
     * For example, package com.example gives <storage root>/Android/data/com.example/cache.
     */
    static File cacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /** Empties the measured apps' caches; the bytes are the total the list showed. */
    public void removeBytes(long bytes) {
        for (AppItem app : getResults()) {
            // listFiles is null when the folder is gone or unreadable, and then that app is
            // skipped. Only the folder's contents are removed; the cache folder itself stays.
            File[] children = cacheDir(app.packageName).listFiles();
            if (children != null) {
                for (File child : children) {
                    sizes.removeFile(child);
                }
            }
        }
        synchronized (results) {
            results.clear();
        }
        if (listener != null) {
            listener.onReset();
        }
    }

    private final class ScanTask extends AsyncTask<Void, Void, List<AppItem>> {
        @Override
        protected List<AppItem> doInBackground(Void... params) {
            // Flag 0 lists every installed app, system apps included, and each one is measured in
            // turn.
            for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                if (!running || isCancelled()) {
                    break;
                }
                // An app without a cache folder measures 0 and is left out, so the results hold
                // only apps with something to clean.
                long size = sizes.getSize(cacheDir(info.packageName));
                if (size > 0) {
                    AppItem app = new AppItem();
                    app.packageName = info.packageName;
                    app.name = info.loadLabel(packageManager).toString();
                    app.label = app.name;
                    app.icon = info.loadIcon(packageManager);
                    app.size = size;
                    synchronized (results) {
                        results.add(app);
                    }
                    // These static fields are shared with the fragment. Each size is added once as
                    // its app is found; nothing here resets them.
                    CacheFragment.cacheBytes += size;
                    CacheFragment.currentLabel = app.name;
                }
            }
            return getResults();
        }

        @Override
        protected void onPostExecute(List<AppItem> apps) {
            if (listener != null) {
                listener.onRecordsLoaded(apps);
            }
        }
    }
}
