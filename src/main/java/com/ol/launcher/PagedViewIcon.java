/*
 * A launcher icon view that draws an app's bitmap as a TextView compound drawable, on top in grid
 * mode or on the left in list mode, with its title as the label. Drawing runs the TextView pass
 * with an optional two-pass text shadow, then adds a corner badge and an optional divider line
 * under the label. When an item still has a low-res icon, a background load is requested from the
 * icon cache, and the result returns through reapplyItemInfo. Pressing dims the view and notifies
 * a callback. Fast-scroll focus scales the view through an animated "fastScrollFocus" property.
 */
package com.ol.launcher;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.welrovan.ol.BuildConfig;
import com.welrovan.ol.R;
import com.ol.launcher.mode.PackageItemInfo;
import com.ol.launcher.setting.data.SettingData;

/**
 * An icon on a PagedView, specifically for items in the launcher's paged view (with compound
 * drawables on the top).
 */
public class PagedViewIcon extends TextView implements AppsCustomizeCellLayout.FastScrollFocusableView, IconCache.ReapplyItemInfo {
    /** Told when an icon shows as pressed. */
    public interface PressedCallback {
        /**
         * Called from drawableStateChanged on every drawable-state change that happens while the
         * view is pressed, so it can fire more than once per press.
         */
        void iconPressed(PagedViewIcon icon);
    }

    private Bitmap mIcon;
    /**
     * Holds at most one pending background icon load. verifyHighRes cancels it before asking for a
     * new one, and reapplyItemInfo clears it once the load's result arrives.
     */
    private IconCache.IconLoadRequest mIconLoadRequest;
    private PressedCallback mPressedCallback;
    /**
     * While true, releasing the press does not restore alpha, so the icon stays dimmed at 0.4
     * until resetDrawableState runs.
     */
    private boolean mLockDrawableState = false;

    private Bitmap mTopLeftCornerBitmap;
    /**
     * Thickness of the divider line in pixels, set to 1dp by setBottomLine.
     */
    private float mBottomLineWidth;
    /**
     * Inset applied to the divider at the first and last grid columns. It stays 0 unless
     * setBottomLine assigns it.
     */
    private float mBottomLinePadding;

    private ObjectAnimator mFastScrollFocusAnimator;
    private float mFastScrollFocusFraction;
    private boolean mFastScrollFocused;
    private final int mFastScrollMode = 1;
    private  boolean bottomLine = false;
    private boolean mVerticalLayoutLine = false;

    // font color
    private int mTextColor;

    // font shadow
    private boolean mShadowsEnabled = true;

    /**
     * Chooses the badge's vertical anchor in onDrawCorner: the icon's bottom edge when true, its
     * top edge when false.
     */
    private boolean isAd;

    /**
     * Set only for the duration of reapplyItemInfo, so requestLayout calls made while the icon is
     * reapplied are dropped.
     */
    private boolean mDisableRelayout = false;
    public PagedViewIcon(Context context) {
        this(context, null);
    }
    public PagedViewIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PagedViewIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        res = getResources();
    }
    /**
     * Runs after the TextView has drawn. It paints the corner badge over the top icon, then the
     * divider line below the label, restoring the paint colour it borrowed.
     */
    private void onDrawCorner(Canvas canvas) {
        if(mTopLeftCornerBitmap != null){
            // The save is undone by restore() below, also when there is no top compound drawable.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            Drawable[] drawables = getCompoundDrawables();
            // Index 1 is the top compound drawable. In list mode the icon sits at index 0, so no
            // badge is drawn there.
            Drawable d = drawables[1];
            if(d == null) {
                canvas.restore();
                return;
            }
            int iconWidth = d.getBounds().width();
            int iconHeight = d.getBounds().height();
            int width = getWidth();
            @SuppressWarnings("unused")
            int height = getHeight();
            Paint p = getPaint();

            if(isAd) {
                // The x value puts the badge's right edge at the right edge of the centred icon:
                // width 200, icon 96 and badge 24 give 100 + 48 - 24 = 124. getCompoundPaddingTop
                // minus the drawable padding is the icon's bottom edge, so ad badges end at that
                // edge and other badges start at the icon's top.
                canvas.drawBitmap(mTopLeftCornerBitmap,
                        width / 2 + iconWidth / 2 + this.getScrollX() - mTopLeftCornerBitmap.getWidth(),
                        getScrollY() + getCompoundPaddingTop() - getCompoundDrawablePadding() - mTopLeftCornerBitmap.getHeight(), null);
            }else {
                canvas.drawBitmap(mTopLeftCornerBitmap,
                        width / 2 + iconWidth / 2 + this.getScrollX() - mTopLeftCornerBitmap.getWidth(),
                        getScrollY() + getCompoundPaddingTop() - getCompoundDrawablePadding() - iconHeight, null);
            }
            canvas.restore();
        }
        // divider line below the label
        if (bottomLine) {
            Paint paint = getPaint();
            // getPaint is the label's own paint, so its colour is saved here and put back at the
            // end.
            int previousColor = paint.getColor();
            if (Launcher.DRAWER_NIGHT_MODE)
                paint.setColor(getResources().getColor(R.color.drawer_divider_dark_color));
            else
                paint.setColor(getResources().getColor(R.color.drawer_divider_color));
            float start;
            float end;
            start = getScrollX();
            end = getScrollX() + getWidth();
            // For height 200, compound top 120, font spacing 30, drawable padding 8 and top
            // padding 10, y = (200 + 168) / 2 = 184, and the line spans from lineTop up to y.
            float y = getScrollY() + (getHeight() + (getCompoundPaddingTop() + paint.getFontSpacing() + getCompoundDrawablePadding() + getPaddingTop())) / 2.0f;
            float lineTop = (int) (y - mBottomLineWidth);
            CellLayout.LayoutParams params = null;
            if (getLayoutParams() instanceof CellLayout.LayoutParams) {
                params = (CellLayout.LayoutParams) getLayoutParams();
            }
            if (params != null) {
                // Column 0 is inset on the left. The last portrait column is inset on the right
                // only when not in landscape. The landscape last-column test runs in any
                // orientation the earlier branches did not catch.
                if (params.cellX == 0) {
                    start += mBottomLinePadding;
                } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                        && params.cellX == SettingData.getDrawerGridColumn(getContext()) - 1) {
                    end -= mBottomLinePadding;
                } else if (params.cellX == SettingData.getDrawerLandscapeGridColumn(getContext()) - 1) {
                    end -= mBottomLinePadding;
                }
            }
            canvas.drawRect(start, lineTop, end, y, paint);
            paint.setColor(previousColor);
        }
    }
    private void setLandscapeDrawablePadding() {
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        // The gap between icon and label is removed in landscape or when the drawer uses the small
        // text size.
        if (grid.isLandscape || grid.drawerTextSize == grid.drawerTextSmall){
            setCompoundDrawablePadding(0);
        }
    }
    /**
     * Verifies that the current icon is high-res otherwise posts a request to load the icon.
     */
    private void verifyHighRes() {
        // Cancelling first keeps only one request alive for this view.
        if (mIconLoadRequest != null) {
            mIconLoadRequest.cancel();
            mIconLoadRequest = null;
        }
        // Each of the three item kinds is checked the same way. Only low-res items start a load,
        // and this view is passed as the receiver of the result.
        if (getTag() instanceof AppInfo) {
            AppInfo info = (AppInfo) getTag();
            if (info.usingLowResIcon) {
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache().updateIconInBackground(this, info);
            }
        } else if (getTag() instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) getTag();
            if (info.usingLowResIcon) {
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache().updateIconInBackground(this, info);
            }
        } else if (getTag() instanceof PackageItemInfo) {
            PackageItemInfo info = (PackageItemInfo) getTag();
            if (info.usingLowResIcon) {
                mIconLoadRequest = LauncherAppState.getInstance().getIconCache().updateIconInBackground(this, info);
            }
        }
    }
    /** Sets the icon */
    public final void applyFromApplicationInfo(AppInfo info, PressedCallback cb) {
        // setTag must run before verifyHighRes, which reads the tag to decide what to load.
        mIcon = info.iconBitmap;
        mPressedCallback = cb;
        setCompoundDrawables(null, Utilities.createIconDrawable(getContext(), mIcon,2), null, null);
        setLandscapeDrawablePadding();
        setText(info.title);
        setTag(info);

        // Gives the suggestion item a reference back to the view that shows it.
        if (info instanceof SuggestAppInfo) {
            ((SuggestAppInfo)info).setTag(this);
        }

        verifyHighRes();
    }
    /** Sets the icon to the left of the label */
    public final void applyFromApplicationInfoByList(AppInfo info, PressedCallback cb) {
        mIcon = info.iconBitmap;
        mPressedCallback = cb;
        // Putting the icon at index 0 is what reapplyItemInfo later uses to detect list mode.
        setCompoundDrawables(Utilities.createIconDrawable(getContext(), mIcon,2), null, null, null);
        setLandscapeDrawablePadding();
        setText(info.title);
        setTag(info);

        verifyHighRes();
    }
    @Override
    public void draw(Canvas canvas) {

        // There are three paths. With shadows off, or with a transparent label, the view is drawn
        // once. Otherwise it is drawn twice with different shadows.
        if (!mShadowsEnabled) {
            super.draw(canvas);
            onDrawCorner(canvas);
        } else {
            // to remove the outline set color for text to tranparent when drawer style is
            // same as normal mode
            if (getCurrentTextColor() == getResources().getColor(android.R.color.transparent)) {
                // A transparent label keeps no shadow, so the label stays fully invisible.
                getPaint().clearShadowLayer();
                super.draw(canvas);
                onDrawCorner(canvas);
            } else {
                // pass 1 draw shadow layer
                getPaint().setShadowLayer(4.0f, 0.0f, 2.0f, 0xdd000000);
                super.draw(canvas);
                // draw text with first shadow
                canvas.save(Canvas.CLIP_SAVE_FLAG);
                canvas.clipRect(getScrollX(), getScrollY() + getExtendedPaddingTop(), getScrollX()
                        + getWidth(), getScrollY() + getHeight(), Region.Op.INTERSECT);
                getPaint().setShadowLayer(1.75f, 0f, 0.0f, 0xcc000000);
                super.draw(canvas);
                onDrawCorner(canvas);
                canvas.restore();
            }
        }

    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed icons drop to 0.4 alpha. Release restores full alpha unless lockDrawableState
        // was called.
        if (isPressed()) {
            setAlpha(0.4f);
            if (mPressedCallback != null) {
                mPressedCallback.iconPressed(this);
            }
        } else if (!mLockDrawableState) {
            setAlpha(1f);
        }
    }

    public float getFastScrollFocus() {
        return mFastScrollFocusFraction;
    }

    /* Locks the current drawable state until resetDrawableState() is called */
    public final void lockDrawableState() {
        mLockDrawableState = true;
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();

        // A text size of 0 hides labels. This calls super.setTextColor directly, so mTextColor is
        // not updated.
        if (grid.drawerTextSize == 0) {
            super.setTextColor(res.getColor(android.R.color.transparent));
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, grid.drawerTextSize);
            setTextColor(SettingData.getDrawerIconLabelColor(getContext()));
            // Whether draw uses the two-pass shadow follows the launcher-wide font-shadow flag.
            mShadowsEnabled = Launcher.isFontShadows;
            getPaint().clearShadowLayer();
            invalidate();
            if (SettingData.getDrawerDisplayLabelAsTwoLines(getContext())) {
                setSingleLine(false);
                setMaxLines(2);
            }
            if (grid.typeface != null) {
                setTypeface(grid.typeface, grid.typefaceStyle);
            }
        }
    }
    @Override
    public final void reapplyItemInfo(ItemInfo info) {
        // The identity check ignores loads finished for an item this view no longer shows.
        if (getTag() == info) {
            mIconLoadRequest = null;

            mDisableRelayout = true;

            // The icon keeps its pressed callback and its place: on the left in list mode.
            if (info instanceof AppInfo && getCompoundDrawables()[0] != null) {
                applyFromApplicationInfoByList((AppInfo) info, mPressedCallback);
            } else if (info instanceof AppInfo) {
                applyFromApplicationInfo((AppInfo) info, mPressedCallback);
            }

            mDisableRelayout = false;
        }
    }
    @Override
    public void requestLayout() {
        if (!mDisableRelayout) {
            super.requestLayout();
        }
    }

    /**
     * Resets the previously locked drawable state
     */
    public final void resetDrawableState() {
        mLockDrawableState = false;
        // Posted so the refresh runs after the current event. refreshDrawableState re-enters
        // drawableStateChanged, which now restores alpha.
        post(new Runnable() { @Override public void run() {
            // Reapply the current pressed state
            refreshDrawableState();
        }});
    }
    public final void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
        mBottomLineWidth = Utilities.pxFromDp(1, getResources().getDisplayMetrics());
        // The application id is com.welrovan.ol, so this check is always false as written, and
        // mBottomLinePadding stays 0.
        if (TextUtils.equals(BuildConfig.APPLICATION_ID, "com.welrovan.gsl")) {
            mBottomLinePadding = Utilities.pxFromDp(15, getResources().getDisplayMetrics());
        }
    }
    /**
     * Sets the top left corner icon
     */
    public final void setCornerBitmap(Bitmap b, boolean isAd) {
        mTopLeftCornerBitmap = b;
        this.isAd = isAd;
    }
    /**
     * Clears only the badge bitmap. isAd keeps its last value.
     */
    public final void setCornerBitmap() {
        mTopLeftCornerBitmap = null;
    }
    Resources res;

    public void setFastScrollFocus(float focusFraction) {
        mFastScrollFocusFraction = focusFraction;
        // The scale grows linearly with focus: focus 1 gives about 1.15, and focus 0.5 gives about
        // 1.075.
        setScaleX(focusFraction * 0.14999998f + 1f);
        setScaleY(focusFraction * 0.14999998f + 1f);
    }
    @Override
    public final void setFastScrollFocused(boolean focused) {
        // Repeating the same state is a no-op, so a running animation is not restarted.
        if (mFastScrollFocused != focused) {
            mFastScrollFocused = focused;
            if (mFastScrollFocusAnimator != null) {
                mFastScrollFocusAnimator.cancel();
            }
            // The property name resolves to setFastScrollFocus and getFastScrollFocus. With a
            // single target value the animator starts from the current fraction, so reversing
            // mid-way continues from where the scale is. Focusing takes 175 ms and unfocusing 125
            // ms.
            mFastScrollFocusAnimator = ObjectAnimator.ofFloat(this, "fastScrollFocus", focused ? 1f : 0f);
            if (focused) {
                mFastScrollFocusAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                mFastScrollFocusAnimator.setInterpolator(new AccelerateInterpolator());
            }
            mFastScrollFocusAnimator.setDuration(focused ? 175 : 125);
            mFastScrollFocusAnimator.start();
        }
    }
    @Override
    public void setTextColor(int color) {
        // Records the colour before passing it to TextView.
        mTextColor = color;

        super.setTextColor(color);

    }
}
