package com.ol.widget.rahmen;

/**
 * Broadcasts of the photo frame widget; each carries the widget's id in
 * AppWidgetManager.EXTRA_APPWIDGET_ID.
 */
public final class RahmenWidgetActions {
	/** A picture was chosen for a new frame: edit mode places the widget. */
	public static final String ACTION_RAHMEN_WIDGET_CREATE = "com.ol.kkwidget.ACTION_RAHMEN_WIDGET_CREATE";
	/** A placed frame's picture was changed: that frame shows the new one. */
	public static final String ACTION_RAHMEN_WIDGET_UPDATE = "com.ol.kkwidget.ACTION_RAHMEN_WIDGET_UPDATE";

	/**
	 * Holds constants only; the private constructor keeps it from being instantiated.
	 */
	private RahmenWidgetActions() {
	}
}
