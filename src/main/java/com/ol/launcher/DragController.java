/*
 * DragLayer forwards every intercepted event, so the controller always knows the last down point;
 * startDrag must follow such a down because it measures the image's offset from that point. While
 * a drag runs, DragLayer sends touches to onTouchEvent: each move goes through handleMoveEvent,
 * which moves the image and pairs enter, over and exit calls on targets. Release drops on the
 * target under the finger and then ends the drag; cancel tells the source and ends it. mDragging,
 * mDragObject and mLastDropTarget are shared by all these steps and reset by endDrag and drop.
 */
package com.ol.launcher;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Runs a drag over the drag layer: the dragged image follows the finger, the drop target under
 * it is told when the drag enters, moves over and leaves it, and takes the item on release.
 */
public class DragController {
	public static final int DRAG_ACTION_MOVE = 0;
	public static final int DRAG_ACTION_COPY = 1;

	private final Launcher mLauncher;
	/**
	 * Order matters: where hit rects overlap, the target added last wins; addDropTarget keeps it
	 * free of duplicates.
	 */
	private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private final Rect mRectTemp = new Rect();
	private boolean mDragging;
	private DropTarget.DragObject mDragObject;
	/**
	 * The target that last got onDragEnter and no matching onDragExit yet.
	 */
	private DropTarget mLastDropTarget;
	private ImageView mDragView;
	private int mMotionDownX;
	private int mMotionDownY;
	/**
	 * The finger's offset inside the drag image, kept for the whole drag.
	 */
	private int mRegistrationX;
	private int mRegistrationY;

	public DragController(Launcher launcher) {
		mLauncher = launcher;
	}

	public boolean isDragging() {
		return mDragging;
	}

	public void addDropTarget(DropTarget target) {
		if (!mDropTargets.contains(target)) {
			mDropTargets.add(target);
		}
	}

	public void removeDropTarget(DropTarget target) {
		mDropTargets.remove(target);
	}

	/**
	 * Starts dragging the image of v from where the finger is; the image keeps its offset to
	 * the finger.
	 */
	public void startDrag(View v, Bitmap b, DragSource source, Object dragInfo, int dragAction,
						  Point dragVisualizeOffset, float initialDragViewScale) {
		int[] loc = new int[2];
		int[] layerLoc = new int[2];
		v.getLocationInWindow(loc);
		mLauncher.getDragLayer().getLocationInWindow(layerLoc);
		int left = loc[0] - layerLoc[0] + (dragVisualizeOffset != null ? dragVisualizeOffset.x : 0);
		int top = loc[1] - layerLoc[1] + (dragVisualizeOffset != null ? dragVisualizeOffset.y : 0);
		// View at 100,200 in the layer with the finger down at 130,250 gives 30,50; when the
		// finger later reaches 300,400 the image is placed at 270,350.
		mRegistrationX = mMotionDownX - left;
		mRegistrationY = mMotionDownY - top;

		mDragObject = new DropTarget.DragObject();
		mDragObject.dragSource = source;
		mDragObject.dragInfo = dragInfo;
		mDragObject.xOffset = mRegistrationX;
		mDragObject.yOffset = mRegistrationY;
		mDragging = true;

		mDragView = new ImageView(mLauncher);
		mDragView.setImageBitmap(b);
		mDragView.setScaleX(initialDragViewScale);
		mDragView.setScaleY(initialDragViewScale);
		// Added at the layer's origin and placed only through translation, at the bitmap's own
		// pixel size.
		mLauncher.getDragLayer().addView(mDragView, new FrameLayout.LayoutParams(b.getWidth(), b.getHeight()));
		// Places the image under the finger and gives the target there its onDragEnter before any
		// move arrives.
		handleMoveEvent(mMotionDownX, mMotionDownY);
	}

	/** Notes where the finger is; takes the touch events while a drag runs. */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a drag the down point stays frozen; otherwise every event updates it, so
		// startDrag sees the latest finger position.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || !mDragging) {
			mMotionDownX = (int) ev.getX();
			mMotionDownY = (int) ev.getY();
		}
		return mDragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				handleMoveEvent(x, y);
				break;
			case MotionEvent.ACTION_UP:
				// Moves once more first, so hover state matches the release point before the drop.
				handleMoveEvent(x, y);
				drop(x, y);
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
		}
		return true;
	}

	private void handleMoveEvent(int x, int y) {
		mDragView.setTranslationX(x - mRegistrationX);
		mDragView.setTranslationY(y - mRegistrationY);
		mDragObject.x = x;
		mDragObject.y = y;
		DropTarget target = findDropTarget(x, y);
		// Enter and exit fire only when the target changes; over fires on every move.
		if (target != mLastDropTarget) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragObject);
			}
			if (target != null) {
				target.onDragEnter(mDragObject);
			}
			mLastDropTarget = target;
		}
		if (target != null) {
			target.onDragOver(mDragObject);
		}
	}

	/** The last target added that is shown, takes drops and holds the point. */
	private DropTarget findDropTarget(int x, int y) {
		// Scanning backwards makes the last added target win.
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			if (!target.isDropEnabled()) {
				continue;
			}
			target.getHitRectRelativeToDragLayer(mRectTemp);
			if (mRectTemp.contains(x, y)) {
				return target;
			}
		}
		return null;
	}

	private void drop(int x, int y) {
		DropTarget target = findDropTarget(x, y);
		mDragObject.dragComplete = true;
		boolean accepted = false;
		if (target != null) {
			// Ends the target's hover state before it is asked to take the item.
			target.onDragExit(mDragObject);
			if (target.acceptDrop(mDragObject)) {
				target.onDrop(mDragObject);
				accepted = true;
			}
		}
		mLastDropTarget = null;
		// The source is told in every case: target null and success false when nothing took the
		// item. The cast assumes each target is a View.
		mDragObject.dragSource.onDropCompleted((View) target, mDragObject, false, accepted);
	}

	public void cancelDrag() {
		if (mDragging) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragObject);
			}
			mLastDropTarget = null;
			mDragObject.cancelled = true;
			mDragObject.dragComplete = true;
			mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
		}
		// Safe to call when no drag runs, since endDrag checks mDragging.
		endDrag();
	}

	private void endDrag() {
		if (mDragging) {
			mDragging = false;
			mLauncher.getDragLayer().removeView(mDragView);
			mDragView = null;
		}
	}
}
