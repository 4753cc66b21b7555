/*
 * Runs on a background thread. It reads the saved history file from the product folder and parses
 * it as a JSON array of objects. It then posts the list to the activity's handler as
 * HISTORY_LOADED, so the history list is only touched on the main thread.
 */
package com.example.feedback_client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.example.c.FileUtil;

/** Reads the saved history (CHATDATA.txt) and hands its entries to HandlerImpl. */
final class ChatLoader extends Thread
{
	final MainActivity activity;

	ChatLoader(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		String text = FileUtil.readFile(FileUtil.buildDirPath(MainActivity.productName), "CHATDATA.txt");
		List entries = new ArrayList();
		// A missing or unreadable file still posts an empty list, and a bad element keeps only the
		// entries parsed before it.
		if (text != null)
		{
			try
			{
				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++)
				{
					entries.add(array.getJSONObject(i));
				}
			}
			catch (JSONException e)
			{
			}
		}
		activity.handler.obtainMessage(HandlerImpl.HISTORY_LOADED, entries).sendToTarget();
	}
}
