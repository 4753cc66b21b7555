package com.example.feedback_client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The feedback screen's main-thread handler: results of FeedbackSender and ChatLoader. */
final class HandlerImpl extends Handler
{
	/** The feedback was posted; obj is the content. */
	static final int SENT = 1;
	/** The feedback could not be posted. */
	static final int SEND_FAILED = 2;
	/** The saved history was read; obj is its list of entries. */
	static final int HISTORY_LOADED = 3;

	final MainActivity activity;

	HandlerImpl(MainActivity activity)
	{
		// Uses the main looper, so the handler may touch views whichever thread created it.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case SENT:
			activity.progressDialog.cancel();
			Toast.makeText(activity, activity.getResources().getString(StringIds.sent), Toast.LENGTH_SHORT).show();
			activity.history.add(entry("send", (String) msg.obj));
			activity.adapter.notifyDataSetChanged();
			activity.etContent.setText("");
			// Once the content is posted, its cache is dropped. On failure, it is stored instead
			// so the text is not lost.
			activity.editor.remove("content_cache");
			activity.editor.commit();
			break;
		case SEND_FAILED:
			activity.progressDialog.cancel();
			Toast.makeText(activity, activity.getResources().getString(StringIds.networkUnavailable), Toast.LENGTH_SHORT).show();
			activity.editor.putString("content_cache", (String) msg.obj);
			activity.editor.commit();
			break;
		case HISTORY_LOADED:
			// The saved history goes in at the front, so entries added before it finished loading
			// stay after it.
			activity.history.addAll(0, (List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}

	/** A history entry: type "send" or "reply", the text and the time it was added. */
	static JSONObject entry(String type, String content)
	{
		JSONObject entry = new JSONObject();
		try
		{
			entry.put("type", type);
			entry.put("content", content);
			// The time is when the entry was created, in milliseconds since the epoch.
			entry.put("time", System.currentTimeMillis());
		}
		catch (JSONException e)
		{
		}
		return entry;
	}
}
