package com.ol.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The items of one picker page and the previews rendered for them, with the steps that render
 * (in the background) and apply (on the UI thread) them.
 */
public class AsyncTaskPageData {
	public enum Type {
		LoadWidgetPreviewData
	}

	int page;
	ArrayList items;
	ArrayList generatedImages;
	int maxImageWidth;
	int maxImageHeight;
	AsyncTaskCallback doInBackgroundCallback;
	AsyncTaskCallback postExecuteCallback;
	WidgetPreviewLoader widgetPreviewLoader;

	/**
	 * cw and ch become the largest preview width and height.
	 */
	AsyncTaskPageData(int p, ArrayList l, int cw, int ch, AsyncTaskCallback bgR,
					  AsyncTaskCallback postR, WidgetPreviewLoader w) {
		page = p;
		items = l;
		// Starts empty, and cleanup empties it again.
		generatedImages = new ArrayList<Bitmap>();
		maxImageWidth = cw;
		maxImageHeight = ch;
		doInBackgroundCallback = bgR;
		postExecuteCallback = postR;
		widgetPreviewLoader = w;
	}

	/**
	 * Lets go of the rendered previews once they are applied or their task is cancelled; the
	 * bitmaps stay in the picker's cache.
	 */
	void cleanup(boolean cancelled) {
		// Clears only the list's references. The bitmaps are not recycled.
		if (generatedImages != null) {
			generatedImages.clear();
		}
	}
}
