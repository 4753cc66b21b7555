package com.example.feedback_client;

import com.welrovan.ol.R;

/** Layout ids of the feedback screen. */
final class LayoutIds
{
	/**
	 * This holds only a resource id; the layout lives in the app's resources.
	 */
	static final int mainLayout = R.layout.feedback_main;
}
