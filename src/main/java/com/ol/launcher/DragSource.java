package com.ol.launcher;

import android.view.View;

/**
 * Where a drag starts: told how it ended.
 */
public interface DragSource {
	/**
	 * DragController always reports drops with isFlingToDelete false.
	 */
	boolean supportsFlingToDelete();

	void onFlingToDeleteCompleted();

	/** target is the drop target the drag ended on, or null; success whether it took the item. */
	void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);
}
