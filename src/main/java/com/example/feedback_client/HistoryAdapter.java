/*
 * Adapts the shared history list of JSONObject entries for the list view. Each row is one padded
 * TextView whose alignment and background depend on the entry type. The list reference is kept as
 * passed, so entries added by the handler or receiver appear after notifyDataSetChanged.
 */
package com.example.feedback_client;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

/** The history rows: the user's feedback on the right, the replies on the left on a tint. */
final class HistoryAdapter extends BaseAdapter
{
	private final Context context;
	private final List list;

	HistoryAdapter(Context context, List list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused only when it is a TextView; otherwise a new one is created.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The padding is 12 dp in pixels, for example 36 px at density 3.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		JSONObject entry = (JSONObject) list.get(position);
		// Any type other than "reply", including a missing one, is shown as the user's own
		// message.
		boolean reply = "reply".equals(entry.optString("type"));
		view.setGravity(reply ? Gravity.START : Gravity.END);
		// Colour 0 is fully transparent, which clears the tint a recycled reply row would
		// otherwise keep.
		view.setBackgroundColor(reply ? context.getResources().getColor(ColorIds.replyColor) : 0);
		view.setText(entry.optString("content"));
		return view;
	}
}
