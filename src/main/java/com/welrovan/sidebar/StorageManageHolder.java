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
 * Storage card row of the sidebar list; its look depends on the background style read once, when
 * the holder is built.
 */
public final class StorageManageHolder extends RecyclerView.ViewHolder {
    public RelativeLayout contentLayout;
    private View containerView;
    private StorageManageView manageView;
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
        if (screenSize <= 4F) {
            narrowScreen = true;
        } else {
            narrowScreen = false;
        }
        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            // Visibility 8 is GONE and 0 is VISIBLE; text color -1 is white.
            subtitleView.setVisibility(8);
            titleView.setTextColor(-1);
            // Width -1 is MATCH_PARENT; rule 12 is ALIGN_PARENT_BOTTOM, which pins the divider to
            // the bottom of the header.
            android.widget.RelativeLayout.LayoutParams dividerParams = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            dividerParams.addRule(12);
            dividerParams.leftMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            dividerParams.rightMargin = (int) context.getResources().getDimension(DimenRes.headerDividerMargin);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            // Each construction adds a new divider, so this holder must not be rebuilt on the same
            // view.
            contentLayout.addView(divider, dividerParams);
        } else if (backgroundStyle == 2) {
            subtitleView.setVisibility(0);
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle2));
            android.widget.RelativeLayout.LayoutParams dividerParams = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeightStyle2));
            dividerParams.addRule(12);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDividerStyle2));
            contentLayout.addView(divider, dividerParams);
        } else if (backgroundStyle == 3) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.headerTitleStyle3));
            contentLayout.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.headerBackgroundStyle3));
            android.view.ViewGroup.MarginLayoutParams contentParams = (android.view.ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // These margins are raw pixels, unlike style 4, which converts from dp.
            contentParams.leftMargin = 20;
            contentParams.rightMargin = 20;
            contentParams.bottomMargin = 20;
            subtitleView.setVisibility(0);
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.colorLight));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle3));
            android.view.ViewGroup.MarginLayoutParams subtitleParams = (android.view.ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
            // Subtitle side margins of 250 px narrow it into a pill; on small screens this can
            // leave little width.
            subtitleParams.leftMargin = 250;
            subtitleParams.rightMargin = 250;
            subtitleView.setPadding(0, 10, 0, 10);
        } else if (backgroundStyle == 4) {
            titleView.setVisibility(8);
            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            contentParams.leftMargin = DensityUtils.dpToPx(10F, metrics);
            contentParams.rightMargin = DensityUtils.dpToPx(10F, metrics);
            contentParams.bottomMargin = DensityUtils.dpToPx(10F, metrics);
            subtitleView.setVisibility(8);
            // The subtitle is styled here but left hidden; only the storage view remains visible
            // under style 4.
            subtitleView.setTextColor(context.getResources().getColor(ColorRes.headerSubtitleStyle4));
            // Unit 2 is COMPLEX_UNIT_SP, so the size scales with the user's font setting.
            subtitleView.setTextSize(2, 15F);
            subtitleView.setText(context.getResources().getText(StringRes.headerSubtitleTextStyle4));
            subtitleView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.subtitleBackgroundStyle4));
            android.widget.RelativeLayout.LayoutParams subtitleParams = (android.widget.RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            subtitleParams.bottomMargin = DensityUtils.dpToPx(15F, metrics);
            subtitleParams.width = DensityUtils.dpToPx(125F, metrics);
            subtitleParams.height = DensityUtils.dpToPx(32F, metrics);
            // setLayoutParams is needed to request layout after editing width and height.
            subtitleView.setLayoutParams(subtitleParams);
            android.widget.RelativeLayout.LayoutParams dividerParams = new android.widget.RelativeLayout.LayoutParams(-1, (int) context.getResources().getDimension(DimenRes.headerDividerHeight));
            dividerParams.addRule(12);
            View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.headerDivider));
            contentLayout.addView(divider, dividerParams);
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
    public final void setItemVisible(boolean visible) {
        android.support.v7.widget.RecyclerView.LayoutParams layoutparams = (android.support.v7.widget.RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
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
