package com.ol.launcher;

/**
 * What the edit-mode picker shows: its tools, the apps, the widgets or the wallpapers.
 */
public final class ContentType {
	/**
	 * Callers compare against these ints, so the values must stay distinct.
	 */
	public static final int TOOL = 0;
	public static final int APP = 1;
	public static final int WIDGET = 2;
	public static final int WALLPAPER = 3;

	private ContentType() {
	}
}
