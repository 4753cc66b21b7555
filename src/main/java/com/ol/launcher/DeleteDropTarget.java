package com.ol.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The remove area over the workspace. Only items picked in edit mode are dragged in this
 * launcher, and they are not on the home screen yet: a drag ending here removes nothing.
 */
public class DeleteDropTarget extends TextView implements DropTarget {
	public DeleteDropTarget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isDropEnabled() {
		return isShown();
	}

	@Override
	public void onDragEnter(DragObject d) {
		setPressed(true);
	}

	@Override
	public void onDragOver(DragObject d) {
	}

	@Override
	public void onDragExit(DragObject d) {
		setPressed(false);
	}

	@Override
	public boolean acceptDrop(DragObject d) {
		return false;
	}

	@Override
	public void onDrop(DragObject d) {
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		getHitRect(outRect);
	}
}
