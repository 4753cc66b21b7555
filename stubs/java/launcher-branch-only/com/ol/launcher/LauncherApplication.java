package com.ol.launcher;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Plain version, in branch launcher only (this folder is compiled as named files and is to be
 * deleted at merge), of the first commit's LauncherApplication
 * (src/main/java/com/ol/launcher/LauncherApplication.java, the startup helper's): just the
 * launcher list and the model start. Delete this copy when the real one compiles.
 */
public class LauncherApplication extends Application {
	private ArrayList mLauncherList = new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();
		LauncherAppState.setApplicationContext(this);
		LauncherAppState.getInstance();
	}

	public final void addLauncher(Launcher launcher) {
		mLauncherList.add(new WeakReference(launcher));
	}

	public final void removeLauncher(Launcher launcher) {
		for (int i = mLauncherList.size() - 1; i >= 0; i--) {
			WeakReference ref = (WeakReference) mLauncherList.get(i);
			Launcher l = (Launcher) ref.get();
			if ((l == null) || (l.equals(launcher))) {
				mLauncherList.remove(ref);
			}
		}
	}
}
