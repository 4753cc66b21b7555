package com.ol.launcher.util;

import android.content.Intent;

/**
 * App helpers. Plain version in branch launcher with only the toolbox intent; the startup
 * helper's version wins at merge.
 */
public class AppUtil {

	/**
	 * The intent of a toolbox shortcut: the action names the feature, the package is the
	 * launcher's own, which Launcher routes to the feature.
	 */
	public static Intent getIntentURI(String pkg, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(pkg);
		return intent;
	}
}
