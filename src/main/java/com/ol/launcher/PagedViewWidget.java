package com.ol.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.ol.R;

/**
 * A preview tile of the edit-mode picker: a widget's or wallpaper's image over its name. A
 * finger held on a widget tile for a moment is a short press, told to mShortPressListener (the
 * picker preloads the widget then); only one tile at a time is the short-press target.
 */
public class PagedViewWidget extends LinearLayout {
	public interface ShortPressListener {
		void onShortPress(android.view.View v);

		void cleanUpShortPress();
	}

	/**
	 * In milliseconds, how long a finger must stay down before the hold counts as a short press.
	 */
	private static final int SHORT_PRESS_DELAY = 120;
	/**
	 * Shared by every tile. While it is set, no tile starts or fires a short press. Only
	 * resetShortPressTarget clears it.
	 */
	private static PagedViewWidget sShortpressTarget = null;

	public ShortPressListener mShortPressListener = null;
	private CheckForShortPress mPendingCheckForShortPress = null;
	private boolean mShortPressTriggered = false;
	private boolean mIsAppWidget;
	private Object mInfo;

	public PagedViewWidget(Context context) {
		this(context, null);
	}

	public PagedViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClipToPadding(false);
	}

	public void applyFromAppWidgetProviderInfo(AppWidgetProviderInfo info, int[] cellSpan,
											   WidgetPreviewLoader loader) {
		mIsAppWidget = true;
		mInfo = info;
		TextView name = (TextView) findViewById(R.id.widget_name);
		name.setText(info.label);
		if (loader != null) {
			// cellSpan[0] is the widget's width in cells, which caps the preview width.
			applyPreview(new FastBitmapDrawable(loader.generateWidgetPreview(info,
					loader.maxWidthForWidgetPreview(cellSpan[0]), null, null)));
		}
	}

	public void applyFromResolveInfo(PackageManager pm, ResolveInfo info, WidgetPreviewLoader loader) {
		mIsAppWidget = false;
		mInfo = info;
		TextView name = (TextView) findViewById(R.id.widget_name);
		name.setText(info.loadLabel(pm));
		if (loader != null) {
			applyPreview(new FastBitmapDrawable(loader.generateShortcutPreview(info)));
		}
	}

	/** A built-in widget: its title now, its preview when the page's task has rendered it. */
	public void applyFromLauncherAppWidgetInfo(LauncherAppWidgetInfo info, WidgetPreviewLoader loader) {
		mIsAppWidget = true;
		mInfo = info;
		int title = LauncherKKWidgetHost.getWidgetTitle(info);
		TextView name = (TextView) findViewById(R.id.widget_name);
		// A zero title leaves the name with whatever text it already had.
		if (title != 0) {
			name.setText(title);
		}
	}

	public void applyPreview(FastBitmapDrawable preview) {
		ImageView image = (ImageView) findViewById(R.id.widget_preview);
		// A null preview keeps the current image and alpha.
		if (preview != null) {
			image.setImageDrawable(preview);
			image.setAlpha(1f);
		}
	}

	public void setWidgetNameColor(int color) {
		TextView name = (TextView) findViewById(R.id.widget_name);
		if (name != null) {
			name.setTextColor(color);
		}
	}

	void checkForShortPress() {
		// Another tile holds the short press, so this down starts no timer.
		if (sShortpressTarget != null) return;
		// One runnable is reused so that removeCallbacks can cancel the pending one.
		if (mPendingCheckForShortPress == null) {
			mPendingCheckForShortPress = new CheckForShortPress();
		}
		postDelayed(mPendingCheckForShortPress, SHORT_PRESS_DELAY);
	}

	/** Stops the short-press timer. */
	private void removeShortPressCallback() {
		if (mPendingCheckForShortPress != null) {
			removeCallbacks(mPendingCheckForShortPress);
		}
	}

	private void cleanUpShortPress() {
		removeShortPressCallback();
		// The listener cleans up only if this tile's press actually fired; a timer that was
		// cancelled needs nothing more.
		if (mShortPressTriggered) {
			if (mShortPressListener != null) {
				mShortPressListener.cleanUpShortPress();
			}
			mShortPressTriggered = false;
		}
	}

	/** The next short press may start on any tile. */
	public static void resetShortPressTarget() {
		sShortpressTarget = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				cleanUpShortPress();
				break;
			case MotionEvent.ACTION_DOWN:
				checkForShortPress();
				break;
			case MotionEvent.ACTION_CANCEL:
				cleanUpShortPress();
				break;
			// A move leaves the timer running. Only up or cancel stops it.
			case MotionEvent.ACTION_MOVE:
				break;
		}
		// We eat up the touch events here, since the PagedView (which uses the same swiping
		// touch code as Workspace previously) uses onInterceptTouchEvent() to determine when
		// the user is scrolling.  It will only take over when the user has moved a significant
		// amount.
		return true;
	}

	class CheckForShortPress implements Runnable {
		public void run() {
			// Checked again when the timer fires, because another tile may have taken the press
			// during the delay.
			if (sShortpressTarget != null) return;
			if (mShortPressListener != null) {
				mShortPressListener.onShortPress(PagedViewWidget.this);
				sShortpressTarget = PagedViewWidget.this;
			}
			// Set even without a listener, so a later up or cancel still clears it. The target is
			// taken only when a listener was told.
			mShortPressTriggered = true;
		}
	}
}
