package com.example.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/** Network state, the device's feedback uid and the history as JSON. */
@SuppressWarnings("deprecation")
public final class NetworkUtil
{
	private NetworkUtil()
	{
	}

	/** Whether a network is connected. */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service counts as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The uid under which this device's feedback and its replies are stored: the same on every call. */
	public static String getUid()
	{
		// A name-based UUID of these build fields gives the same uid on every call on the same
		// device. getBytes uses the default charset.
		String device = Build.BRAND + Build.MODEL + Build.DEVICE + Build.SERIAL;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}

	/** The history entries (JSON objects) as one JSON array. */
	public static JSONArray toJsonArray(List list)
	{
		// The list becomes the array as it is, in the same order.
		return new JSONArray(list);
	}
}
