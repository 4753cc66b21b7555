/*
 * Inflates the search_widget layout into the widget and makes its bar open the search page; the
 * widget itself serves as the bar's click listener.
 */
package com.ol.widget.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.search.SearchActivity;
import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;

/**
 * The search bar desktop widget (8081): a tap opens the search page.
 */
public class SearchWidget extends LauncherKKWidgetHostView implements View.OnClickListener {
	public SearchWidget(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_widget, this);
		// The listener goes on the bar view, not on the widget itself.
		findViewById(R.id.search_widget_bar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SearchActivity.launch(getContext(), false);
	}
}
