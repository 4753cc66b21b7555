package com.example.feedback_client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The feedback screen's binding to GetFeedBackService, which fetches replies once bound and broadcasts them. */
final class FeedbackServiceConnection implements ServiceConnection
{
	final MainActivity activity;

	FeedbackServiceConnection(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Both callbacks are empty: binding only starts the fetch in onBind, and replies arrive by
	 * broadcast.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
}
