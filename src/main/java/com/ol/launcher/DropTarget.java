package com.ol.launcher;

import android.graphics.Rect;

/**
 * A view that takes dragged items.
 */
public interface DropTarget {
	/** The drag in progress: where it is (drag layer coordinates) and what is dragged. */
	class DragObject {
		/**
		 * -1 until the first move sets the finger position.
		 */
		public int x = -1;
		public int y = -1;
		/** The finger's offset in the dragged image. */
		public int xOffset;
		public int yOffset;
		/**
		 * Set before the final onDragExit, on both drop and cancel.
		 */
		public boolean dragComplete;
		public Object dragInfo;
		public DragSource dragSource;
		/**
		 * True only when cancelDrag ended the drag.
		 */
		public boolean cancelled;
		/** The drag view waits for the drop animation before it goes. */
		public boolean deferDragViewCleanupPostAnimation = true;
	}

	boolean isDropEnabled();

	void onDragEnter(DragObject d);

	void onDragOver(DragObject d);

	void onDragExit(DragObject d);

	boolean acceptDrop(DragObject d);

	void onDrop(DragObject d);

	/** The area that takes drops, in the drag layer's coordinates. */
	void getHitRectRelativeToDragLayer(Rect outRect);
}
