package com.ol.launcher;

import android.content.Intent;

/**
 * An item of the home screen: where it sits (container -100 the workspace, -101 the hotseat, or
 * a folder's id), its cell and its span.
 */
public class ItemInfo {
	/**
	 * -1 until set. Launcher passes it, cast to int, to addViewToCellLayout, so only its low 32
	 * bits count there.
	 */
	public long id = -1;
	/** 0 application, 1 shortcut, 2 folder, 4 app widget, 5 built-in widget. */
	public int itemType;
	public long container = -1;
	public long screenId = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public int minSpanX = 1;
	public int minSpanY = 1;
	public CharSequence title;

	public Intent getIntent() {
		return null;
	}
}
