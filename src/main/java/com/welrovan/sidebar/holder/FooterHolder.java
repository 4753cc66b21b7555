/*
 * Builds the footer row and styles it once at construction. The navigation-bar spacer takes the
 * bar's height only when DensityUtils reports a bar, and the settings icon switches to its light
 * drawable only in style 1. A divider chosen by background style is then inserted into the
 * container and kept in divider.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.RippleView;

/**
 * Footer row: the settings button with a divider inserted as its first child, over a spacer as
 * high as the navigation bar.
 */
public final class FooterHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;

    /**
     * The inserted divider; in styles 3 and 4 it is a zero-height view, so it exists but takes no
     * space.
     */
    public View divider;

    public RippleView rippleView;

    public View navigationBarSpacer;

    public FooterHolder(Context context, View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(IdRes.spacer_container);
        rippleView = (RippleView) itemView.findViewById(IdRes.spacer_ripple_view);
        navigationBarSpacer = itemView.findViewById(IdRes.status_bar_spacer);
        ImageView settingsIcon = (ImageView) itemView.findViewById(IdRes.spacer_icon);
        int style = SiderBarConfigActivity.getBackgroundStyle(itemView.getContext());
        if (style == 1) {
            settingsIcon.setImageResource(DrawableRes.spacer_icon_light);
        }
        // Without a navigation bar the spacer keeps its inflated height.
        if (DensityUtils.hasNavigationBar(itemView.getContext())) {
            ViewGroup.LayoutParams p = navigationBarSpacer.getLayoutParams();
            p.height = DensityUtils.getNavigationBarHeight(itemView.getContext());
            navigationBarSpacer.setLayoutParams(p);
        }

        // Both stay null unless the style is 1 to 4, and addView rejects a null child, so the
        // constructor expects one of those four styles.
        LinearLayout.LayoutParams layoutParams = null;
        View view = null;
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            // Style 1 gets a light divider inset by line_margin on both sides; style 2 below spans
            // the full width in the dark color.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_light));
            layoutParams.leftMargin = (int) context.getResources().getDimension(DimenRes.line_margin);
            layoutParams.rightMargin = (int) context.getResources().getDimension(DimenRes.line_margin);

            view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
        } else if (backgroundStyle == 2) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_dark));

            view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(ColorRes.divider_dark));
        } else if (backgroundStyle == 3 || backgroundStyle == 4) {
            // Zero height keeps divider non-null for styles 3 and 4 while drawing nothing.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);

            view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(ColorRes.divider_dark));
        }

        // The divider goes first in the container.
        divider = view;
        container.addView(view, 0, layoutParams);
    }
}
