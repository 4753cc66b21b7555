package com.ol.launcher;

/**
 * One step of a page task: the background work, or the result handed back on the UI thread.
 */
public interface AsyncTaskCallback {
	/**
	 * Both steps get the same task and data object, which carries the results between them.
	 */
	void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
