package com.ol.launcher;

import android.os.AsyncTask;

/**
 * Renders the previews of one picker page in the background and hands them back on the UI
 * thread. threadPriority is read by the background step as it goes, so the page's loader can be
 * sped up or slowed down while it runs.
 */
public class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
	AsyncTaskPageData.Type dataType;
	int page;
	int threadPriority;

	AppsCustomizeAsyncTask(int p, AsyncTaskPageData.Type ty) {
		page = p;
		// Starts at default priority. The picker may change it while the task runs.
		threadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
		dataType = ty;
	}

	@Override
	protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
		if (params.length != 1) {
			return null;
		}
		// The same data object goes on to onPostExecute, carrying whatever the step put into it.
		params[0].doInBackgroundCallback.run(this, params[0]);
		return params[0];
	}

	@Override
	protected void onPostExecute(AsyncTaskPageData result) {
		result.postExecuteCallback.run(this, result);
	}

	@Override
	protected void onCancelled(AsyncTaskPageData result) {
		// Null when the task was cancelled before doInBackground returned. Then there is nothing
		// to clean up.
		if (result != null) {
			result.cleanup(true);
		}
	}
}
