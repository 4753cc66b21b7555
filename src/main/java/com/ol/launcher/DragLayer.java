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
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		Folder folder = mLauncher != null ? mLauncher.getOpenFolder() : null;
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
		if (mDragController != null && mDragController.isDragging()) {
			return mDragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
