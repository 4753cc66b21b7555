package com.example.feedback_client;

import com.welrovan.ol.R;

/** Colour ids of the feedback screen. */
final class ColorIds
{
	/**
	 * These hold only resource ids; the colour values live in the app's resources.
	 */
	static final int defaultStatusBarColor = R.color.feedback_default_status_bar_color;
	static final int replyColor = R.color.feedback_reply_color;
}
