package com.welrovan.sidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.StorageManageView;

/**
 * Header row of the sidebar list; its look depends on the background style read once, when the
 * holder is built.
 */
public final class SidebarHeaderHolder extends RecyclerView.ViewHolder {
    public RelativeLayout contentLayout;
    private View containerView;
    private StorageManageView manageView;
    public boolean narrowScreen;
    public TextView subtitleView;
    public TextView titleView;

    public SidebarHeaderHolder(Context context, View view) {
        super(view);
        contentLayout = (RelativeLayout) view.findViewById(IdRes.headerContent);
        manageView = (StorageManageView) view.findViewById(IdRes.storageManageView);
        containerView = view;
        titleView = (TextView) view.findViewById(IdRes.headerTitle);
        subtitleView = (TextView) view.findViewById(IdRes.headerSubtitle);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // screen diagonal in inches
        float f = (float) Math.sqrt(displaymetrics.widthPixels * displaymetrics.widthPixels + displaymetrics.heightPixels * displaymetrics.heightPixels) / (float) displaymetrics.densityDpi;
        if (f <= 4F) {
            narrowScreen = true;
        } else {
            narrowScreen = false;
        }
        int i = SiderBarConfigActivity.getBackgroundStyle(context);
        if (i == 1) {
            // Visibility 8 is GONE and 0 is VISIBLE; text color -1 is white.
            subtitleView.setVisibility(8);
            titleView.setTextColor(-1);
            // Width -1 is MATCH_PARENT; rule 12 is ALIGN_PARENT_BOTTOM, which pins the divider to
            // the bottom of the header.
            android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            layoutparams1.addRule(12);
            layoutparams1.leftMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            layoutparams1.rightMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            View view1 = new View(context);
            view1.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            // Each construction adds a new divider, so this holder must not be rebuilt on the same
            // view.
            contentLayout.addView(view1, layoutparams1);
        } else if (i == 2) {
            subtitleView.setVisibility(0);
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle2));
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeightStyle2));
            layoutparams.addRule(12);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDividerStyle2));
            contentLayout.addView(divider, layoutparams);
        } else if (i == 3) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle3));
            contentLayout.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.headerBackgroundStyle3));
            android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // These margins are raw pixels, unlike style 4, which converts from dp.
            marginlayoutparams.leftMargin = 20;
            marginlayoutparams.rightMargin = 20;
            marginlayoutparams.bottomMargin = 20;
            subtitleView.setVisibility(0);
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.colorLight));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle3));
            android.view.ViewGroup.MarginLayoutParams marginlayoutparams1 = (android.view.ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            // Subtitle side margins of 250 px narrow it into a pill; on small screens this can
            // leave little width.
            marginlayoutparams1.leftMargin = 250;
            marginlayoutparams1.rightMargin = 250;
            subtitleView.setPadding(0, 10, 0, 10);
        } else if (i == 4) {
            titleView.setVisibility(8);
            ViewGroup.MarginLayoutParams marginlayoutparams2 = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            DisplayMetrics displaymetrics1 = context.getResources().getDisplayMetrics();
            marginlayoutparams2.leftMargin = DensityUtils.dpToPx(10F, displaymetrics1);
            marginlayoutparams2.rightMargin = DensityUtils.dpToPx(10F, displaymetrics1);
            marginlayoutparams2.bottomMargin = DensityUtils.dpToPx(10F, displaymetrics1);
            subtitleView.setVisibility(8);
            // The subtitle is styled here but left hidden; only the storage view remains visible
            // under style 4.
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.headerSubtitleStyle4));
            // Unit 2 is COMPLEX_UNIT_SP, so the size scales with the user's font setting.
            subtitleView.setTextSize(2, 15F);
            subtitleView.setText(context.getResources().getText(StringRes.headerSubtitleTextStyle4));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle4));
            android.widget.RelativeLayout.LayoutParams layoutparams2 = (android.widget.RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            layoutparams2.bottomMargin = DensityUtils.dpToPx(15F, displaymetrics1);
            layoutparams2.width = DensityUtils.dpToPx(125F, displaymetrics1);
            layoutparams2.height = DensityUtils.dpToPx(32F, displaymetrics1);
            // setLayoutParams is needed to request layout after editing width and height.
            subtitleView.setLayoutParams(layoutparams2);
            android.widget.RelativeLayout.LayoutParams layoutparams3 = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            layoutparams3.addRule(12);
            View view2 = new View(context);
            view2.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            contentLayout.addView(view2, layoutparams3);
        }
    }

    public final StorageManageView getStorageManageView() {
        StorageManageView storagemanageview;
        if (manageView == null) {
            storagemanageview = null;
        } else {
            storagemanageview = manageView;
        }
        return storagemanageview;
    }

    /**
     * Hiding also zeroes the size so the RecyclerView leaves no gap; showing restores wrap height
     * and match width.
     */
    public final void setItemVisible(boolean flag) {
        android.support.v7.widget.RecyclerView.LayoutParams layoutparams = (android.support.v7.widget.RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (flag) {
            layoutparams.height = -2;
            layoutparams.width = -1;
            itemView.setVisibility(0);
        } else {
            itemView.setVisibility(8);
            layoutparams.height = 0;
            layoutparams.width = 0;
        }
        itemView.setLayoutParams(layoutparams);
    }

    public final View getContainerView() {
        return containerView;
    }
}
