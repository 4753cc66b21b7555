package com.ol.launcher;

/**
 * Hands out the ids of home-screen items. The model is kept in memory, so the ids start at 1 on
 * each start of the process.
 */
public class LauncherProvider {
	private long mMaxItemId = 0;

	public synchronized long getNextNewItemId() {
		return ++mMaxItemId;
	}
}
