/*
 * Scans storage for junk and shows the results as summary rows and as an expandable list of
 * groups. onCreateView builds the four fixed groups (cache, temp, APK, big files) and resets the
 * static byte counters. It then starts CacheScanTask and the AppScanner task on the thread pool
 * and a thread for per-app external cache paths, plus a 50 ms UI timer. Results reach the handler
 * as message codes, 1 for loaded app records and 4 for the end of the external-cache scan.
 * showResults turns the collected data into child lists in the same order as the groups and
 * installs the final adapter.
 */
package com.calvetec.fragment;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetec.battery.R;
import com.calvetec.database.CacheDatabase;
import com.calvetec.model.ApkInfo;
import com.calvetec.model.AppScanner;
import com.calvetec.model.JunkScanner;
import com.calvetec.model.CacheItem;
import com.calvetec.model.CacheListener;
import com.calvetec.model.AppItem;
import com.calvetec.model.CleanupAdapter;
import com.calvetec.model.ExternalCacheEntry;
import com.calvetec.model.SizeFormatter;
import com.calvetec.model.StoragePrefs;
import com.calvetec.util.StorageUtil;
import com.calvetec.util.StoragePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class CacheFragment extends Fragment implements CacheListener {

	/**
	 * Label of the last app that got an external-cache group; UiUpdater shows it after the
	 * "scanning" text.
	 */
	public static String currentLabel;

	static StorageUtil storageUtil;

	static StoragePath storageInfo;

	/**
	 * Static, so the installed-app list is fetched once and reused by later scans in the same
	 * process.
	 */
	static List<ApplicationInfo> installedApps;

	private boolean syncing;

	private Thread scanThread;

	public static File cacheDir;

	JunkScanner junkScanner;

	ListView cacheList;

	ExpandableListView groupList;

	public SizeFormatter sizeCalculator;

	Button cleanButton;

	TextView totalSizeView;

	TextView statusView;

	TextView labelView;

	/**
	 * The group totals are static so helper classes can read them; onCreateView sets cache,
	 * other-cache, APK, temp and big-file totals back to zero for each new view.
	 */
	public static long cacheBytes = 0L;

	public static long tempBytes = 0L;

	public static long apkBytes = 0L;

	public static long otherCacheBytes = 0L;

	public static long bigFileBytes = 0L;

	public static long totalBytes = 0L;

	long scannedBytes = 0L;

	public static int scanProgress;

	AppScanner appScanner;

	CacheScanTask cacheScanTask;

	/**
	 * App cache records from onRecordsLoaded; sortRecords also locks on this list.
	 */
	List cacheRecords = new ArrayList();

	/**
	 * Each entry is a map holding a GroupInfo under the key "group"; indices 0 to 3 are the fixed
	 * groups, and childLists must follow the same order.
	 */
	List groups = new ArrayList();

	/**
	 * Only the four fixed groups, as shown by the summary list.
	 */
	List allGroups = new ArrayList();

	List otherCacheGroups = new ArrayList();

	List cacheItems = new ArrayList();

	List tempItems = new ArrayList();

	List apkItems = new ArrayList();

	List bigFileItems = new ArrayList();

	List otherCacheChildren = new ArrayList();

	/**
	 * One child list per entry of groups; showResults adds the four fixed lists first, then one
	 * list per app with external cache.
	 */
	List childLists = new ArrayList();

	List removedChildLists = new ArrayList();

	List cacheFiles = new ArrayList();

	/**
	 * Cleared by stopScanning; scanOtherCaches builds no more per-app groups once it is false.
	 */
	boolean scanning = true;

	boolean paused = false;

	final CompletionHandler handler = new CompletionHandler(this);

	SummaryAdapter summaryAdapter;

	CleanupAdapter groupAdapter;

	File externalDir = Environment.getExternalStorageDirectory();

	/**
	 * Chooses cursor column 1 instead of 2 for app names when the default country is CN.
	 */
	boolean chinaLocale = false;

	public static String selectedPath;

	int groupIcons[] = { R.drawable.ic_group_cache, R.drawable.ic_group_temp, R.drawable.ic_group_apk,
			R.drawable.ic_group_big_files };
	Timer uiTimer;

	private TimerTask uiTimerTask;

	Runnable uiUpdater;

	Runnable statusUpdater;

	Timer refreshTimer;

	TimerTask refreshTimerTask;

	static {
		storageUtil = StorageUtil.getInstance();
	}

	public CacheFragment() {
		uiUpdater = new UiUpdater(this);
		statusUpdater = new StatusUpdater(this);
	}

	/**
	 * Sorts the scanner's big files with FileSizeComparator, adds one child map per file under the
	 * key "big", and stores their summed length as the size of group 3. If sorting throws, the
	 * list is still built in whatever order it is in. For example, files of 3 MB and 5 MB give
	 * bigFileBytes of 8 MB.
	 */
	final void loadBigFiles() {
		bigFileBytes = 0L;
		try {
			Collections.sort(junkScanner.bigFiles, new FileSizeComparator(
					this));
		} catch (Exception exception) {
		}
		CacheItem item;
		Map map;
		for (Iterator iterator = junkScanner.bigFiles.iterator(); iterator
				.hasNext(); bigFileItems.add(map)) {
			File file = (File) iterator.next();
			item = new CacheItem();
			item.setName(file.getName());
			item.setSize(file.length());
			bigFileBytes += file.length();
			map = new HashMap();
			map.put("big", item);
		}

		((GroupInfo) ((Map) groups.get(3)).get("group")).size = bigFileBytes;
	}

	/**
	 * Adds one "apk" child per non-null ApkInfo and sums their sizes into group 2. The size is
	 * written again after the loop, so an empty list leaves the group at 0.
	 */
	final void loadApks() {
		apkBytes = 0L;
		for (Iterator iterator = junkScanner.getItems().iterator(); iterator.hasNext();) {
			ApkInfo apkinfo = (ApkInfo) iterator.next();
			CacheItem cacheitem = new CacheItem();
			if (apkinfo != null) {
				cacheitem.setApk(apkinfo);
				Map map = new HashMap();
				map.put("apk", cacheitem);
				apkItems.add(map);
				apkBytes = apkBytes + apkinfo.getSize();
				((GroupInfo) ((Map) groups.get(2)).get("group")).size = apkBytes;
			}
		}
		((GroupInfo) ((Map) groups.get(2)).get("group")).size = apkBytes;
	}

	/**
	 * Builds four fixed "temp" rows (temp, log, thumbnail files and empty folders) from the
	 * scanner's lists and sizes. tempBytes is their sum, stored as the size of group 1. Nothing is
	 * built when no activity is attached, because the row names come from resources.
	 */
	final void loadTemps() {
		if (getActivity() != null) {
			CacheItem tempItem = new CacheItem();
			tempItem.setName(getResources().getString(R.string.temp_files));
			tempItem.setFiles(junkScanner.tempFiles);
			tempItem.setSize(junkScanner.tempFilesSize);
			Map map = new HashMap();
			map.put("temp", tempItem);
			tempItems.add(map);
			CacheItem logItem = new CacheItem();
			logItem.setName(getResources().getString(R.string.log_files));
			logItem.setFiles(junkScanner.logFiles);
			logItem.setSize(junkScanner.logFilesSize);
			map = new HashMap();
			map.put("temp", logItem);
			tempItems.add(map);
			CacheItem thumbnailItem = new CacheItem();
			thumbnailItem.setName(getResources().getString(R.string.thumbnails));
			thumbnailItem.setFiles(junkScanner.thumbnailFiles);
			thumbnailItem.setSize(junkScanner.thumbnailFilesSize);
			map = new HashMap();
			map.put("temp", thumbnailItem);
			tempItems.add(map);
			CacheItem emptyFolderItem = new CacheItem();
			emptyFolderItem.setName(getResources().getString(R.string.empty_folders));
			emptyFolderItem.setFiles(junkScanner.emptyFolders);
			emptyFolderItem.setSize(junkScanner.emptyFoldersSize);
			map = new HashMap();
			map.put("temp", emptyFolderItem);
			tempItems.add(map);
			tempBytes = junkScanner.tempFilesSize + junkScanner.logFilesSize + junkScanner.thumbnailFilesSize
					+ junkScanner.emptyFoldersSize;
			((GroupInfo) ((Map) groups.get(1)).get("group")).size = tempBytes;
		}
	}

	// Matches the known cache paths from the database against the installed apps
	// and groups the existing ones per app.
	static void scanOtherCaches(CacheFragment fragment) throws IOException {
		// Column 3 is the package name, 1 and 2 are the app names for the two locales, and 4 is
		// the path under external storage.
		Cursor cursor = CacheDatabase.query(fragment.getActivity().getContentResolver());
		if (cursor != null) {
			// An empty cursor skips the loop, so the scan still reports its end below.
			if (cursor.moveToFirst())
			do {
				String packageName = cursor.getString(3);
				String appName = fragment.chinaLocale ? cursor.getString(1) : cursor.getString(2);
				String path = cursor.getString(4);
				// The path is joined to the external storage root by string concatenation.
				File file = new File(fragment.externalDir + path);
				long size;
				if (file.exists()) {
					if (file.isDirectory()) {
						// Directories are measured with sizeCalculator; a single file's size comes
						// from the stream's available() count.
						size = fragment.sizeCalculator.getSize(file);
					} else if (file.isFile()) {
						if (file.exists()) {
							FileInputStream stream = new FileInputStream(file);
							size = stream.available();
							stream.close();
						} else {
							file.createNewFile();
							size = 0L;
						}
					} else {
						size = 0L;
					}
				} else {
					size = 0L;
				}
				// Paths that are missing or have zero bytes are left out.
				if (size != 0L) {
					ExternalCacheEntry entry = new ExternalCacheEntry(appName, packageName, path, size);
					fragment.cacheFiles.add(entry);
				}
			} while (cursor.moveToNext());
			cursor.close();
		}
		Collections.sort(fragment.cacheFiles, new ExternalCacheComparator(fragment));
		// Loaded only if no earlier scan has filled the static list.
		if (installedApps == null) {
			installedApps = fragment.getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		}
		// For each installed app, collects the entries with its package name whose path still
		// exists. It adds their sizes to that app's total and to the static otherCacheBytes. Once
		// scanning is false, the remaining apps are skipped, but the sorts and the end message
		// still run.
		for (ApplicationInfo info : installedApps) {
			if (fragment.scanning) {
				List list = new ArrayList();
				long appBytes = 0L;
				for (Object item : fragment.cacheFiles) {
					ExternalCacheEntry entry = (ExternalCacheEntry) item;
					if (info.packageName.equals(entry.getPackageName())
							&& new File(fragment.externalDir + entry.getPath()).exists()) {
						Map map = new HashMap();
						map.put("otherCache", new CacheItem(entry));
						list.add(map);
						appBytes += entry.getSize();
						otherCacheBytes += entry.getSize();
					}
				}
				if (!list.isEmpty()) {
					Map map = new HashMap();
					map.put("group",
							new GroupInfo(fragment, info.loadLabel(fragment.getActivity().getPackageManager()).toString(),
									appBytes, info.loadIcon(fragment.getActivity().getPackageManager())));
					fragment.otherCacheGroups.add(map);
					fragment.otherCacheChildren.add(list);
					// Lets the UI show which app was matched most recently.
					currentLabel = info.loadLabel(fragment.getActivity().getPackageManager()).toString();
				}
			}
		}
		Collections.sort(fragment.otherCacheGroups, new GroupSizeComparator(fragment));
		Collections.sort(fragment.otherCacheChildren, new ChildListComparator(fragment));
		// Message code 4 tells the handler that this scan is done.
		Message message = fragment.handler.obtainMessage();
		message.what = 4;
		fragment.handler.sendMessage(message);
	}

	/**
	 * Always returns false after clearing the scanning flag.
	 */
	static boolean stopScanning(CacheFragment fragment) {
		fragment.scanning = false;
		return false;
	}

	/**
	 * Wraps each app cache record as a "cache" child, then builds the temp, APK and big-file
	 * children. Child lists are added in group order 0 to 3, followed by the per-app groups and
	 * their lists, so group i matches childLists entry i.
	 */
	static void showResults(CacheFragment fragment) {
		for (Object item : fragment.cacheRecords) {
			AppItem record = (AppItem) item;
			CacheItem cacheitem = new CacheItem();
			cacheitem.setCacheRecord(record);
			Map map = new HashMap();
			map.put("cache", cacheitem);
			fragment.cacheItems.add(map);
		}
		fragment.loadTemps();
		fragment.loadApks();
		fragment.loadBigFiles();
		fragment.childLists.add(fragment.cacheItems);
		fragment.childLists.add(fragment.tempItems);
		fragment.childLists.add(fragment.apkItems);
		fragment.childLists.add(fragment.bigFileItems);
		((GroupInfo) ((Map) fragment.groups.get(0)).get("group")).size = cacheBytes;
		((GroupInfo) ((Map) fragment.groups.get(1)).get("group")).size = tempBytes;
		((GroupInfo) ((Map) fragment.groups.get(2)).get("group")).size = apkBytes;
		((GroupInfo) ((Map) fragment.groups.get(3)).get("group")).size = bigFileBytes;
		for (Object map : fragment.otherCacheGroups) {
			fragment.groups.add(map);
		}
		for (Object list : fragment.otherCacheChildren) {
			fragment.childLists.add(list);
		}
		fragment.groupAdapter = new CleanupAdapter(fragment.getActivity(), fragment.groups, fragment.childLists);
		fragment.groupList.setGroupIndicator(null);
		fragment.groupList.setAdapter(fragment.groupAdapter);
		// From here a refresh timer runs every 50 ms in place of the cancelled UI timer, and the
		// scanning label is swapped for the status text.
		fragment.refreshTimer = new Timer();
		fragment.refreshTimerTask = new RefreshTimerTask(fragment);
		fragment.refreshTimer.schedule(fragment.refreshTimerTask, 0L, 50L);
		fragment.uiTimer.cancel();
		fragment.labelView.setVisibility(View.GONE);
		fragment.statusView.setVisibility(View.VISIBLE);
	}

	/**
	 * A call made while syncing is already true returns without sorting.
	 */
	public final void sortRecords() {
		if (!syncing) {
			syncing = true;
			synchronized (cacheRecords) {
				Collections.sort(cacheRecords, new CacheRecordComparator(
						this));
			}
			syncing = false;
		}
	}

	@Override
	public final void onRecordsLoaded(List list) {
		cacheRecords.clear();
		cacheRecords.addAll(list);
		sortRecords();
		android.os.Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public final void onReset() {
		((List) childLists.get(0)).clear();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.fragment_cache, viewgroup, false);
		// If the path lookup throws, storageInfo keeps whatever static value it already had.
		try {
			storageInfo = storageUtil.getStoragePath();
		} catch (ArrayIndexOutOfBoundsException e) {

		}
		junkScanner = new JunkScanner(getActivity());
		cleanButton = (Button) view.findViewById(R.id.clean_button);
		cleanButton.setClickable(false);
		cacheList = (ListView) view.findViewById(R.id.summary_list);
		groupList = (ExpandableListView) view.findViewById(R.id.group_list);
		totalSizeView = (TextView) view.findViewById(R.id.total_size);
		statusView = (TextView) view.findViewById(R.id.status_text);
		statusView.setText(getResources().getString(R.string.scan_status));
		cacheBytes = 0L;
		otherCacheBytes = 0L;
		apkBytes = 0L;
		tempBytes = 0L;
		bigFileBytes = 0L;
		selectedPath = null;
		
		labelView = (TextView) view.findViewById(R.id.label_text);
		sizeCalculator = new SizeFormatter();
		if ("CN".equals(Locale.getDefault().getCountry()))
			chinaLocale = true;
		Map cacheGroup = new HashMap();
		cacheGroup.put("group", new GroupInfo(this, getResources().getString(
				R.string.group_cache), 0L, null));
		Map tempGroup = new HashMap();
		tempGroup.put("group", new GroupInfo(this, getResources().getString(
				R.string.group_temp), 0L, null));
		Map apkGroup = new HashMap();
		apkGroup.put("group", new GroupInfo(this, getResources().getString(
				R.string.group_apk), 0L, null));
		Map bigFileGroup = new HashMap();
		bigFileGroup.put("group", new GroupInfo(this, getResources().getString(
				R.string.group_big_files), 0L, null));
		// A view made again for this fragment starts again from the four fixed groups alone.
		groups.clear();
		allGroups.clear();
		groups.add(cacheGroup);
		groups.add(tempGroup);
		groups.add(apkGroup);
		groups.add(bigFileGroup);
		allGroups.addAll(groups);
		scanThread = new Thread(new OtherCacheScanRunnable(this));
		scanProgress = 0;
		// Uses the detected storage path if it is a directory other than the primary external
		// storage. Otherwise it uses StoragePrefs.storagePath if that is a directory. If neither
		// applies, cacheDir keeps its earlier value.
		if (storageInfo != null
				&& storageInfo.getPath() != null
				&& (new File(storageInfo.getPath())).isDirectory()
				&& !storageInfo.getPath().equals(
						Environment.getExternalStorageDirectory().toString()))
			cacheDir = new File(storageInfo.getPath());
		else if (StoragePrefs.storagePath != null
				&& (new File(StoragePrefs.storagePath)).isDirectory())
			cacheDir = new File(StoragePrefs.storagePath);
		summaryAdapter = new SummaryAdapter(this, getActivity(), allGroups);
		cacheList.setAdapter(summaryAdapter);
		if (!labelView.isShown())
			labelView.setVisibility(View.VISIBLE);
		uiTimerTask = new UiTimerTask(this);
		// Stops a timer left from an earlier view, so only one UI timer ticks.
		if (uiTimer != null)
			uiTimer.cancel();
		uiTimer = new Timer();
		uiTimer.schedule(uiTimerTask, 0, 50L);
		appScanner = new AppScanner(getActivity().getPackageManager());
		appScanner.setListener(this);
		cacheScanTask = new CacheScanTask(this);
		cleanButton.setOnClickListener(new CleanClickListener(this));
		// A failure to start the cache task is rethrown as a RuntimeException.
		try {
			cacheScanTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (Exception exception) {
			throw new RuntimeException("Package manager has died", exception);
		}
		final AppScanner scanner = appScanner;
		// The running flag is set before the task starts.
		scanner.running = true;
		scanner.task
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[0]);

		// Started last, after the groups, handler and lists it writes to are ready.
		scanThread.start();
		return view;
	}

	@Override
	public final void onDestroy() {
		appScanner.running = false;
		junkScanner.active = false;
		if (appScanner != null && appScanner.task
				.getStatus() == android.os.AsyncTask.Status.RUNNING)
			appScanner.task.cancel(true);
		if (cacheScanTask != null
				&& cacheScanTask.getStatus() == android.os.AsyncTask.Status.RUNNING)
			cacheScanTask.cancel(true);
		uiTimer.cancel();
		uiTimerTask.cancel();
		if (refreshTimer != null)
			refreshTimer.cancel();
		if (refreshTimerTask != null)
			refreshTimerTask.cancel();
		handler.removeCallbacks(statusUpdater);
		handler.removeCallbacks(uiUpdater);
		super.onDestroy();
		Log.e("Tag", "onDestroy");
	}

}
