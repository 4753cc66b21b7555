package com.ol.widget.search;

import android.content.Context;

import com.ol.launcher.LauncherKKWidgetHostView;

/**
 * The search bar desktop widget (8081): a tap opens the search page.
 */
public class SearchWidget extends LauncherKKWidgetHostView {
	public SearchWidget(Context context) {
		super(context);
	}
}
