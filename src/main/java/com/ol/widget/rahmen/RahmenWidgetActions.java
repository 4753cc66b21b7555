package com.ol.widget.rahmen;

/**
 * Broadcast actions of the photo frame widget.
 */
public final class RahmenWidgetActions {
	public static final String ACTION_RAHMEN_WIDGET_CREATE = "com.ol.kkwidget.ACTION_RAHMEN_WIDGET_CREATE";
}
