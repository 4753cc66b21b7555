package com.example.feedback_client;

import com.welrovan.ol.R;

/** Drawable ids of the feedback screen. */
final class DrawableIds
{
	/**
	 * This holds only a resource id; the image lives in the app's resources.
	 */
	static final int actionBarIcon = R.drawable.feedback_action_bar_icon;
}
