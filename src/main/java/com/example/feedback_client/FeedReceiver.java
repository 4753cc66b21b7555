/*
 * Parses the replies extra of a broadcast as a JSON array. Each item's content is appended to the
 * activity's history as a "reply" entry, and then the adapter is refreshed.
 */
package com.example.feedback_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/** Adds the replies that GetFeedBackService broadcasts to the history. */
final class FeedReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	FeedReceiver(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String replies = intent.getStringExtra(GetFeedBackService.EXTRA_REPLIES);
		// Broadcasts without the extra are ignored and leave the list unrefreshed.
		if (replies == null)
		{
			return;
		}
		try
		{
			JSONArray array = new JSONArray(replies);
			for (int i = 0; i < array.length(); i++)
			{
				activity.history.add(HandlerImpl.entry("reply", array.getJSONObject(i).optString("content")));
			}
		}
		catch (JSONException e)
		{
		}
		// This still runs after a parse error, so replies added before the bad element are shown;
		// optString gives an empty text when content is missing.
		activity.adapter.notifyDataSetChanged();
	}
}
