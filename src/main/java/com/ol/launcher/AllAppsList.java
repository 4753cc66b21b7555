package com.ol.launcher;

import java.util.ArrayList;

/**
 * The launchable apps, as the model last loaded them.
 */
public class AllAppsList {
	/**
	 * A plain ArrayList with no locking. Use it from one thread or lock outside.
	 */
	public ArrayList<AppInfo> data = new ArrayList<AppInfo>();
}
