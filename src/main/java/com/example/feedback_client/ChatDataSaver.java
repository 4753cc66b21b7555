/*
 * Runs on a background thread to write the activity's jsonArray as text to CHATDATA.txt, in a
 * directory built from the static MainActivity.productName, and then drops that array.
 */
package com.example.feedback_client;

import com.example.c.FileUtil;

@SuppressWarnings("deprecation")
final class ChatDataSaver implements Runnable
{
	final MainActivity activity;

	ChatDataSaver(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final synchronized void run()
	{
		if (activity.jsonArray == null)
		{
			return;
		}
		String outString = activity.jsonArray.toString();
		String productName = MainActivity.productName;
		if (isSingleSegment(productName))
		{
			String dirPath = FileUtil.buildDirPath(productName);
			String fileName = "CHATDATA.txt";
			FileUtil.writeFile(outString, dirPath, fileName);
		}
		if (activity.jsonArray != null)
		{
			activity.jsonArray = null;
		}
	}

	/**
	 * True for null, or for a name with no slash or backslash that is not "." or "..". For
	 * example, "a/b" is false, so the write is skipped.
	 */
	private static boolean isSingleSegment(String name)
	{
		return name == null
				|| (name.indexOf('/') < 0 && name.indexOf('\\') < 0
						&& !name.equals(".") && !name.equals(".."));
	}

}
