package com.ol.launcher;

import android.content.Context;

/**
 * Holds the device profile of the current configuration.
 */
public class DynamicGrid {
	private final DeviceProfile mProfile;

	DynamicGrid(Context context) {
		// Built once. A later change of settings or orientation needs a new grid.
		mProfile = new DeviceProfile(context);
	}

	public DeviceProfile getDeviceProfile() {
		return mProfile;
	}
}
