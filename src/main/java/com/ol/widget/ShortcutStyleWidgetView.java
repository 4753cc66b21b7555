package com.ol.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherKKWidgetHostView;
import com.welrovan.ol.R;

/**
 * A built-in widget that looks like a shortcut: its title under an icon-sized space, as on a
 * desktop icon, and its own circle view (circleView) over that space.
 */
public abstract class ShortcutStyleWidgetView extends LauncherKKWidgetHostView {
    protected Context hostContext;
    protected View circleView;
    protected TextView titleView;

    public ShortcutStyleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        // initViews must come first: adjustFanSize reads the size of the title's top drawable.
        initViews();
        // In this class circleView is still null here, so this does nothing unless a subclass's
        // initViews set it.
        adjustFanSize(context);
    }

    /** Adds the title, laid out as a shortcut's label below an empty icon. */
    protected void initViews() {
        titleView = (TextView) LayoutInflater.from(hostContext).inflate(R.layout.application, this, false);
        int size = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        // A transparent drawable only reserves the icon's space, so the label sits where a desktop
        // label would.
        Drawable icon = new ColorDrawable(0);
        // setCompoundDrawables uses the bounds as given, unlike the WithIntrinsicBounds form, so
        // they must be set.
        icon.setBounds(0, 0, size, size);
        titleView.setCompoundDrawables(null, icon, null, null);
        // getTitle runs during this constructor, before the subclass's fields are assigned.
        titleView.setText(getTitle());
        if (Launcher.isFontShadows) {
            titleView.setShadowLayer(2f, 0f, 1f, 0xAA000000);
        }
        addView(titleView);
    }

    /** Sizes the circle to the icon plus clear_icon_width and centres it over the icon. */
    public void adjustFanSize(Context context) {
        if (circleView == null) {
            return;
        }
        float extra = getResources().getDimension(R.dimen.clear_icon_width);
        // Index 1 is the top drawable, the empty icon. For example, a 144 px icon plus 24 px extra
        // gives 168.
        int size = (int) (titleView.getCompoundDrawables()[1].getBounds().width() + extra);
        // The cast holds only while circleView's parent lays it out with FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circleView.getLayoutParams();
        params.width = size;
        params.height = size;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Raises the circle by half the extra so it stays centred on the icon, which starts below
        // the top padding. For example, padding 12 with extra 24 gives 0.
        params.topMargin = titleView.getPaddingTop() - (int) extra / 2;
        circleView.setLayoutParams(params);
    }

    public abstract String getTitle();
}
