package com.ol.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding-menu library's SlidingMenu (not served; the shrunk method names are
 * the ones its callers use). A content (above) view lies over a menu (behind) view on the left;
 * the content slides right to show the menu, by a drag or by call.
 * <ul>
 * <li>a(boolean): sliding by touch on or off;</li>
 * <li>b(int): touch mode while closed: 0 a drag from the left edge, 1 a drag anywhere, 2 none;</li>
 * <li>c(int): touch mode while open: 0 the content's visible part, 1 also the menu, 2 none;</li>
 * <li>a(int): width in px of the edge that starts a drag;</li>
 * <li>a(int offsetRes, int widthPx): the menu's offset (a dimension resource: how much of the
 * content stays visible when open) and its width in px; 0 leaves either unchanged;</li>
 * <li>a(float): fade degree, how dark the menu is while it slides in;</li>
 * <li>a(k), a(j): open and close listeners; g(): whether the menu is open.</li>
 * </ul>
 */
public class SlidingMenu extends ViewGroup {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	private static final int MAX_SETTLE_DURATION = 250;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mSlidingEnabled = true;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;
	private int mMarginWidth;
	private int mBehindOffset;
	private int mBehindWidth;
	private float mFadeDegree;
	private k mOpenListener;
	private j mCloseListener;
	// how far the content is moved to the right, 0 (closed) to the menu's width (open)
	private int mOpenAmount;
	private boolean mShowing;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mTracking;
	private boolean mDragging;
	private float mInitialX;
	private float mInitialY;
	private float mLastX;
	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mMarginWidth = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public ViewGroup getContent() {
		return mAbove;
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void a(boolean slidingEnabled) {
		mSlidingEnabled = slidingEnabled;
	}

	public void b(int touchModeAbove) {
		mTouchModeAbove = touchModeAbove;
	}

	public void c(int touchModeBehind) {
		mTouchModeBehind = touchModeBehind;
	}

	public void a(int marginWidth) {
		mMarginWidth = marginWidth;
	}

	public void a(int offsetRes, int width) {
		if (offsetRes != 0) {
			mBehindOffset = getResources().getDimensionPixelSize(offsetRes);
		}
		if (width != 0) {
			mBehindWidth = width;
		}
		requestLayout();
	}

	public void a(float fadeDegree) {
		mFadeDegree = Math.max(0f, Math.min(1f, fadeDegree));
	}

	public void a(k openListener) {
		mOpenListener = openListener;
	}

	public void a(j closeListener) {
		mCloseListener = closeListener;
	}

	public boolean g() {
		return mShowing;
	}

	public void showMenu() {
		settle(true);
	}

	public void showContent() {
		settle(false);
	}

	public void toggle() {
		settle(!mShowing);
	}

	private int menuWidth() {
		return menuWidth(getWidth());
	}

	private int menuWidth(int width) {
		if (mBehindWidth > 0) {
			return Math.min(mBehindWidth, width);
		}
		return Math.max(0, width - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
			applyOpenAmount(mShowing ? menuWidth() : 0);
		}
	}

	private void applyOpenAmount(int openAmount) {
		mOpenAmount = openAmount;
		mAbove.setTranslationX(openAmount);
		mBehind.setVisibility(openAmount > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private void setShowing(boolean showing) {
		if (showing == mShowing) {
			return;
		}
		mShowing = showing;
		if (showing && mOpenListener != null) {
			mOpenListener.a();
		} else if (!showing && mCloseListener != null) {
			mCloseListener.a();
		}
	}

	/** Slides to open or closed; the listener is told when the slide ends. */
	private void settle(final boolean open) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		int target = open ? menuWidth() : 0;
		if (getWidth() == 0 || target == mOpenAmount) {
			applyOpenAmount(target);
			setShowing(open);
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOpenAmount, target);
		mAnimator.setDuration(Math.max(1, MAX_SETTLE_DURATION * Math.abs(target - mOpenAmount) / Math.max(1, menuWidth())));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOpenAmount((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					applyOpenAmount(open ? menuWidth() : 0);
					setShowing(open);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mBehind) {
			return super.drawChild(canvas, child, drawingTime);
		}
		// only the part uncovered by the content shows: the content may be see-through
		canvas.save();
		canvas.clipRect(0, 0, mOpenAmount, getHeight());
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (mFadeDegree > 0 && mOpenAmount > 0) {
			float shown = mOpenAmount / (float) Math.max(1, menuWidth());
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - shown)), 0, 0, 0));
			canvas.drawRect(0, 0, mOpenAmount, getHeight(), mFadePaint);
		}
		canvas.restore();
		return result;
	}

	/** Whether a touch at x may start a drag in the present state and touch modes. */
	private boolean canStartDrag(float x) {
		if (mShowing) {
			return mTouchModeBehind != TOUCHMODE_NONE
					&& (x >= mOpenAmount || mTouchModeBehind == TOUCHMODE_FULLSCREEN);
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| (mTouchModeAbove == TOUCHMODE_MARGIN && x < mMarginWidth);
	}

	private void startTouch(MotionEvent ev) {
		mInitialX = mLastX = ev.getX();
		mInitialY = ev.getY();
		mDragging = false;
		mTracking = canStartDrag(ev.getX());
	}

	/** Starts the drag once the touch has moved far enough sideways, towards the other state. */
	private void startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - mInitialX;
		float dy = ev.getY() - mInitialY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && (mShowing ? dx < 0 : dx > 0)) {
			mDragging = true;
			mLastX = ev.getX();
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
			}
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// the visible part of the content belongs to the open menu: a tap there closes it
			return mTracking && mShowing && ev.getX() >= mOpenAmount;
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging) {
				startDragIfMoved(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				return false;
			}
			if (!mDragging) {
				startDragIfMoved(ev);
			}
			if (mDragging) {
				int openAmount = mOpenAmount + (int) (ev.getX() - mLastX);
				applyOpenAmount(Math.max(0, Math.min(menuWidth(), openAmount)));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				settle(Math.abs(velocity) > mMinFlingVelocity ? velocity > 0 : mOpenAmount > menuWidth() / 2);
			} else if (mTracking && mShowing && ev.getX() >= mOpenAmount) {
				settle(false);
			}
			mTracking = mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle(mShowing);
			}
			mTracking = mDragging = false;
			return true;
		}
		return mTracking;
	}
}
