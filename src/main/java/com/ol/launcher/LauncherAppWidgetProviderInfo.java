package com.ol.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Parcel;

/**
 * A system widget provider as the launcher lists it.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
	public LauncherAppWidgetProviderInfo(Parcel in) {
		super(in);
	}

	/** A copy of the provider the widget manager reported. */
	public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
		// Copies through a parcel. The read must start from position 0, and the parcel is recycled
		// only once the constructor has read it.
		Parcel p = Parcel.obtain();
		info.writeToParcel(p, 0);
		p.setDataPosition(0);
		LauncherAppWidgetProviderInfo lawpi = new LauncherAppWidgetProviderInfo(p);
		p.recycle();
		return lawpi;
	}
}
