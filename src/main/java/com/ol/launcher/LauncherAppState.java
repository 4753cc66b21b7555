package com.ol.launcher;

import android.content.Context;

/**
 * The process-wide state of the home screen: model, icon cache, item ids and the grid. The
 * application context must be set before the first getInstance call.
 */
public class LauncherAppState {
	private static Context sContext;
	private static LauncherAppState INSTANCE;

	private final LauncherModel mModel;
	private final IconCache mIconCache;
	private final LauncherProvider mLauncherProvider;
	private DynamicGrid mDynamicGrid;

	/**
	 * Locked on the class, the same lock onTerminate takes, so a reset and a build never
	 * interleave.
	 */
	public static synchronized LauncherAppState getInstance() {
		if (INSTANCE == null) {
			if (sContext == null) {
				throw new IllegalStateException("LauncherAppState inited before app context set");
			}
			INSTANCE = new LauncherAppState();
		}
		return INSTANCE;
	}

	/**
	 * Keeps the application context, so the process-wide state does not hold an activity alive.
	 * Falls back to the given context when there is none.
	 */
	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The model is built last because it is handed this; the icon cache and provider are already
	 * set by then.
	 */
	private LauncherAppState() {
		mIconCache = new IconCache(sContext);
		mLauncherProvider = new LauncherProvider();
		mModel = new LauncherModel(this);
	}

	public Context getContext() {
		return sContext;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public static LauncherProvider getLauncherProvider() {
		return getInstance().mLauncherProvider;
	}

	/** Made on first use, from the configuration of the context given. */
	public synchronized DynamicGrid getDynamicGrid() {
		if (mDynamicGrid == null) {
			mDynamicGrid = new DynamicGrid(sContext);
		}
		return mDynamicGrid;
	}

	/**
	 * The next getInstance builds a fresh state. The saved context stays, so it need not be set
	 * again.
	 */
	public void onTerminate() {
		synchronized (LauncherAppState.class) {
			INSTANCE = null;
		}
	}
}
