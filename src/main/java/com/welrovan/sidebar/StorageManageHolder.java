/*
 * Finds the header views of the storage card, works out whether the screen is small, and restyles
 * the header for background style 1 to 4. Any other style value leaves the inflated layout
 * unchanged. Styles 1, 2 and 4 add a new divider pinned to the bottom of the content layout, while
 * style 3 swaps the content background instead. After construction the holder only hands out its
 * storage view and container and switches whether the row takes up space.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.StorageManageView;

/**
 * Storage card row of the sidebar list; its look depends on the background style read once, when
 * the holder is built.
 */
public final class StorageManageHolder extends RecyclerView.ViewHolder {
    public RelativeLayout contentLayout;
    private View containerView;
    private StorageManageView manageView;
    /**
     * True when the screen diagonal is 4 inches or less; set once in the constructor.
     */
    public boolean narrowScreen;
    public TextView subtitleView;
    public TextView titleView;

    public StorageManageHolder(Context context, View view) {
        super(view);
        contentLayout = (RelativeLayout) view.findViewById(IdRes.headerContent);
        manageView = (StorageManageView) view.findViewById(IdRes.storageManageView);
        containerView = view;
        titleView = (TextView) view.findViewById(IdRes.headerTitle);
        subtitleView = (TextView) view.findViewById(IdRes.headerSubtitle);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // screen diagonal in inches
        float screenSize = (float) Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels) / (float) displayMetrics.densityDpi;
        // Example: 720x1280 pixels at 320 dpi gives sqrt(518400 + 1638400) ≈ 1468.6, and 1468.6 /
        // 320 ≈ 4.59 inches, so narrowScreen is false.
        if (screenSize <= 4F) {
            narrowScreen = true;
        } else {
            narrowScreen = false;
        }
        // Style changes made after this holder is built do not restyle it; only a new holder picks
        // them up.
        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            // Style 1 hides the subtitle, shows a white title and adds a divider inset by
            // headerDividerMargin on both sides.
            subtitleView.setVisibility(View.GONE);
            titleView.setTextColor(Color.WHITE);
            // ALIGN_PARENT_BOTTOM pins the divider to the bottom of the header.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dividerParams.leftMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            dividerParams.rightMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            contentLayout.addView(divider, dividerParams);
        } else if (backgroundStyle == 2) {
            // Style 2 shows the subtitle and adds a full-width divider with no side margins, using
            // its own height and color.
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle2));
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.headerDividerHeightStyle2));
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDividerStyle2));
            contentLayout.addView(divider, dividerParams);
        } else if (backgroundStyle == 3) {
            // Style 3 uses raw pixel margins and padding (20, 250, 10), unlike style 4's dp
            // values, so their physical size changes with screen density. The casts need both
            // parents to supply MarginLayoutParams, or a ClassCastException is thrown.
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle3));
            contentLayout.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.headerBackgroundStyle3));
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            contentParams.leftMargin = 20;
            contentParams.rightMargin = 20;
            contentParams.bottomMargin = 20;
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.colorLight));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle3));
            ViewGroup.MarginLayoutParams subtitleParams = (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            subtitleParams.leftMargin = 250;
            subtitleParams.rightMargin = 250;
            subtitleView.setPadding(0, 10, 0, 10);
        } else if (backgroundStyle == 4) {
            // Style 4 hides the title and gives the content layout 10 dp margins on the left,
            // right and bottom, converted to pixels through the display metrics.
            titleView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            contentParams.leftMargin = DensityUtils.dpToPx(10F, metrics);
            contentParams.rightMargin = DensityUtils.dpToPx(10F, metrics);
            contentParams.bottomMargin = DensityUtils.dpToPx(10F, metrics);
            subtitleView.setVisibility(View.GONE);
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.headerSubtitleStyle4));
            // COMPLEX_UNIT_SP makes the size scale with the user's font setting.
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            subtitleView.setText(context.getResources().getText(StringRes.headerSubtitleTextStyle4));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle4));
            // This cast needs the subtitle's parent to be a RelativeLayout. setLayoutParams then
            // applies the 125 by 32 dp size and the 15 dp bottom margin.
            RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            subtitleParams.bottomMargin = DensityUtils.dpToPx(15F, metrics);
            subtitleParams.width = DensityUtils.dpToPx(125F, metrics);
            subtitleParams.height = DensityUtils.dpToPx(32F, metrics);
            subtitleView.setLayoutParams(subtitleParams);
            // The divider has the same height and color as in style 1 but no side margins.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            contentLayout.addView(divider, dividerParams);
        }
    }

    public final StorageManageView getStorageManageView() {
        return manageView;
    }

    /**
     * Setting GONE alone may still leave the slot sized in the RecyclerView, so hiding also zeroes
     * width and height. Showing restores wrap-content height and match-parent width. Passing the
     * params back through setLayoutParams requests a new layout.
     */
    public final void setItemVisible(boolean visible) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        itemView.setLayoutParams(layoutParams);
    }

    public final View getContainerView() {
        return containerView;
    }
}
