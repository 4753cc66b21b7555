package com.ol.widget.search;

/**
 * Extras of the search widget's create broadcast (action_create_search_widget_view).
 */
public final class SearchWidgetKeys {
	/**
	 * The extra's name, which the sender and the receiver must both spell this way.
	 */
	public static final String KEY_NEW_WIDGET = "key_new_widget";
}
