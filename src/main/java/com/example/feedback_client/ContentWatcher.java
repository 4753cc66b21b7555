package com.example.feedback_client;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the text typed into the content box in the activity's cachedText. */
final class ContentWatcher implements TextWatcher
{
	final MainActivity activity;

	ContentWatcher(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// This runs after every edit, so cachedText always matches the box. The other two
		// callbacks do nothing.
		activity.cachedText = s.toString();
	}
}
