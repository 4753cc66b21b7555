package com.ol.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The remove area over the workspace, shown while a workspace item is dragged: the item dropped
 * here leaves the workspace and the model. Items picked in edit mode are not on the home screen
 * yet: a drag of theirs ending here removes nothing.
 */
public class DeleteDropTarget extends TextView implements DropTarget {
	public DeleteDropTarget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isDropEnabled() {
		// Takes drops only while it and its parents are visible, so a hidden target never catches
		// a drag.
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
		// Drags from any other source are refused, and DragController then reports failure to that
		// source.
		return d.dragSource instanceof Workspace;
	}

	/** A built-in widget's removal is logged; a system widget's id is freed. */
	@Override
	public void onDrop(DragObject d) {
		ItemInfo item = (ItemInfo) d.dragInfo;
		// The item leaves the in-memory workspace list before its widget id is handled.
		LauncherModel.sBgWorkspaceItems.remove(item);
		if (item instanceof LauncherAppWidgetInfo) {
			int appWidgetId = ((LauncherAppWidgetInfo) item).appWidgetId;
			if (item.itemType == 5) {
				LauncherKKWidgetHost.GARemoveKKAppWidget(appWidgetId, getContext());
			} else {
				((Launcher) getContext()).getAppWidgetHost().deleteAppWidgetId(appWidgetId);
			}
		}
	}

	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		getHitRect(outRect);
	}
}
