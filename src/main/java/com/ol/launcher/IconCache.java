/*
 * Caches each activity's label and icon bitmap under its ComponentName. The entry is loaded from
 * the package manager the first time it is asked for, and it stays until remove drops its package.
 * Lookups by ResolveInfo always create an entry. Lookups by ComponentName return a default icon or
 * the class name for an activity the package manager does not know. The map is guarded by this
 * object's lock. updateIconInBackground does the loading off the main thread and then calls the
 * caller back on the main thread.
 */
package com.ol.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ol.launcher.mode.PackageItemInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Titles and icon bitmaps of activities, loaded from the package manager once and kept in
 * memory until their package changes.
 */
public class IconCache {
	/**
	 * Both fields are filled together when a cache miss is loaded.
	 */
	private static class CacheEntry {
		Bitmap icon;
		CharSequence title;
	}

	private final Context mContext;
	private final PackageManager mPackageManager;
	/**
	 * The key is package plus activity class, so lookups by ResolveInfo and by ComponentName share
	 * entries.
	 */
	private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();
	/**
	 * Built on first use and then shared by all callers.
	 */
	private Bitmap mDefaultIcon;

	public IconCache(Context context) {
		mContext = context;
		mPackageManager = context.getPackageManager();
	}

	public Drawable getFullResIcon(ActivityInfo info) {
		Drawable d = info.loadIcon(mPackageManager);
		return d != null ? d : mPackageManager.getDefaultActivityIcon();
	}

	public synchronized Bitmap getDefaultIcon() {
		if (mDefaultIcon == null) {
			mDefaultIcon = Utilities.createIconBitmap(mPackageManager.getDefaultActivityIcon(), mContext);
		}
		return mDefaultIcon;
	}

	public Bitmap getIcon(ResolveInfo info) {
		return entry(info).icon;
	}

	public CharSequence getTitle(ResolveInfo info) {
		return entry(info).title;
	}

	public Bitmap getIcon(ComponentName componentName) {
		CacheEntry entry = entry(componentName);
		return entry != null ? entry.icon : getDefaultIcon();
	}

	public CharSequence getTitle(ComponentName componentName) {
		CacheEntry entry = entry(componentName);
		return entry != null ? entry.title : componentName.getClassName();
	}

	/** Drops the package's titles and icons, so that they are read again. */
	public synchronized void remove(String packageName) {
		// Removing through the iterator lets keys be dropped while the loop walks them.
		Iterator<ComponentName> it = mCache.keySet().iterator();
		while (it.hasNext()) {
			if (it.next().getPackageName().equals(packageName)) {
				it.remove();
			}
		}
	}

	/**
	 * The whole method holds the lock, so two callers missing the same key cannot both load and
	 * store it.
	 */
	private synchronized CacheEntry entry(ResolveInfo info) {
		ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		CacheEntry entry = mCache.get(cn);
		if (entry == null) {
			entry = new CacheEntry();
			entry.title = info.loadLabel(mPackageManager);
			entry.icon = Utilities.createIconBitmap(getFullResIcon(info.activityInfo), mContext);
			mCache.put(cn, entry);
		}
		return entry;
	}

	/** Null for an activity the package manager does not know. */
	private CacheEntry entry(ComponentName componentName) {
		// The lock is held only for the lookup. The package manager query runs outside it, and
		// entry(ri) takes the lock again and checks the map once more.
		synchronized (this) {
			CacheEntry entry = mCache.get(componentName);
			if (entry != null) {
				return entry;
			}
		}
		try {
			ActivityInfo ai = mPackageManager.getActivityInfo(componentName, 0);
			// Wrapping the ActivityInfo lets it go through the same load path as a ResolveInfo
			// lookup.
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = ai;
			return entry(ri);
		} catch (PackageManager.NameNotFoundException e) {
			// Null makes the public getters fall back to the default icon and the class name.
			return null;
		}
	}

	/** A view showing an item whose full-resolution icon has been loaded. */
	public interface ReapplyItemInfo {
		void reapplyItemInfo(ItemInfo info);
	}

	/** A pending load of a full-resolution icon; cancelled, its result is dropped. */
	public static class IconLoadRequest {
		private final Runnable mRunnable;
		private final Handler mHandler;

		IconLoadRequest(Runnable runnable, Handler handler) {
			mRunnable = runnable;
			mHandler = handler;
		}

		public void cancel() {
			// Removes only a pending callback on the main thread. The background load still runs
			// and still updates the item.
			mHandler.removeCallbacks(mRunnable);
		}
	}

	/**
	 * Loads the item's full-resolution icon on the loader thread, then hands the item back to
	 * the caller on the main thread.
	 */
	public IconLoadRequest updateIconInBackground(final ReapplyItemInfo caller, final ItemInfo info) {
		// The callback is posted to the main looper, so reapplyItemInfo runs on the UI thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final Runnable reapply = new Runnable() {
			@Override
			public void run() {
				caller.reapplyItemInfo(info);
			}
		};
		LauncherApplication.post(new Runnable() {
			@Override
			public void run() {
				if (info instanceof AppInfo) {
					AppInfo app = (AppInfo) info;
					app.iconBitmap = getIcon(app.componentName);
					app.usingLowResIcon = false;
				} else if (info instanceof ShortcutInfo) {
					ShortcutInfo shortcut = (ShortcutInfo) info;
					// A shortcut without a component keeps its icon, but it is still marked as
					// full resolution.
					if (shortcut.intent != null && shortcut.intent.getComponent() != null) {
						shortcut.setIcon(getIcon(shortcut.intent.getComponent()));
					}
					shortcut.usingLowResIcon = false;
				} else if (info instanceof PackageItemInfo) {
					((PackageItemInfo) info).usingLowResIcon = false;
				}
				// Posted after the fields are set, so the caller sees the new icon.
				mainHandler.post(reapply);
			}
		});
		// The request holds the same Runnable instance that was posted, which removeCallbacks
		// needs in order to match and remove it.
		return new IconLoadRequest(reapply, mainHandler);
	}
}
