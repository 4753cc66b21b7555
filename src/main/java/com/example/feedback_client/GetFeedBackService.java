package com.example.feedback_client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

import com.example.c.NetworkUtil;
import com.lib.a.GetRequest;
import com.lib.http.ServerHost;

/**
 * Bound by the feedback screen: fetches the replies to this device's feedback (GET on the
 * feedback server with the uid) and broadcasts them, a JSON array of {"content"}, as BROADCAST_ACTION.
 */
public class GetFeedBackService extends Service
{
	/**
	 * Receivers must register for this exact action string.
	 */
	public static String BROADCAST_ACTION = "com.example.feedback_client.GET_FEEDBACK";
	public static final String EXTRA_REPLIES = "replies";
	private static final String REPLY_URL = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";

	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent)
	{
		// The fetch runs on its own thread, because onBind runs on the main thread, where network
		// calls are not allowed.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String replies = fetchReplies();
				try
				{
					// Only a valid, non-empty array is broadcast; empty or malformed text sends
					// nothing.
					if (replies != null && new JSONArray(replies).length() > 0)
					{
						sendBroadcast(new Intent(BROADCAST_ACTION).putExtra(EXTRA_REPLIES, replies));
					}
				}
				catch (JSONException e)
				{
				}
			}
		}).start();
		// This binder carries no interface of its own.
		return binder;
	}

	/** The replies not fetched before, as the server's JSON array text; null on failure. */
	static String fetchReplies()
	{
		Bundle params = new Bundle();
		params.putString("uid", NetworkUtil.getUid());
		try
		{
			// An IOException gives null, which sends no broadcast.
			return GetRequest.send(ServerHost.apply(REPLY_URL), params);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
