/*
 * Routes touches in a fixed order: the drag controller sees each event first and takes over while
 * a drag runs, then a down outside an open folder closes it, then normal dispatch. onLayout lets
 * FrameLayout place children and then moves those flagged with a custom position to their stored
 * x, y.
 */
package com.ol.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The root of the home screen, over the workspace and the hotseat. It holds the open folder,
 * and a touch outside that folder closes it.
 */
public class DragLayer extends FrameLayout {
	private Launcher mLauncher;
	private DragController mDragController;
	private final Rect mHitRect = new Rect();

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(Launcher launcher, DragController controller) {
		mLauncher = launcher;
		mDragController = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Called for every event, not just during drags, so the controller can record the finger's
		// down point.
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		Folder folder = mLauncher != null ? mLauncher.getOpenFolder() : null;
		// Only a down counts; the touch that closes the folder is consumed, so nothing under it
		// reacts.
		if (folder != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			folder.getHitRect(mHitRect);
			if (!mHitRect.contains((int) ev.getX(), (int) ev.getY())) {
				mLauncher.closeFolder();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once dragging, every touch reaches the controller rather than the children.
		if (mDragController != null && mDragController.isDragging()) {
			return mDragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/** A child placed at x, y (customPosition) rather than by gravity. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;
		public boolean customPosition = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// lp.width and lp.height serve as pixel sizes here, so a custom-positioned child needs
		// explicit sizes rather than MATCH_PARENT or WRAP_CONTENT.
		for (int i = 0; i < getChildCount(); i++) {
			android.view.View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}
}
