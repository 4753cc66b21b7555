/*
 * Shows one battery card row in the sidebar list and restyles it to match the background style
 * stored in the default preferences. The constructor looks up the child views, works out whether
 * the screen diagonal is at most four inches, and then applies one of four style branches (1 to 4)
 * to the title, sub text, margins and an extra bottom view. After construction, setItemVisible
 * collapses or restores the whole row, and the getters hand the battery view and the root view to
 * callers.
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
import com.welrovan.sidebar.view.BatteryManageView;

/**
 * The row's views are styled once, in the constructor; a style changed later in preferences only
 * shows in holders created after the change.
 */
public final class BatteryManageHolder extends RecyclerView.ViewHolder {
    private RelativeLayout contentLayout;
    private BatteryManageView batteryView;
    private View containerView;
    public TextView titleView;
    private TextView subTextView;
    /**
     * Set once in the constructor from the physical diagonal and not recomputed afterwards.
     */
    public boolean narrowScreen;

    public BatteryManageHolder(final Context context, final View view) {
        super(view);
        this.contentLayout = (RelativeLayout) view.findViewById(IdRes.battery_content);
        this.batteryView = (BatteryManageView) view.findViewById(IdRes.battery_manage_view);
        this.containerView = view;
        this.titleView = (TextView) view.findViewById(IdRes.battery_title);
        this.subTextView = (TextView) view.findViewById(IdRes.battery_sub_text);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int densityDpi = displayMetrics.densityDpi;
        // screen diagonal of at most 4 inches
        if (((float) Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels)) / densityDpi <= 4.0f) {
            narrowScreen = true;
        } else {
            narrowScreen = false;
        }
        // Only the values 1 to 4 change anything; any other stored value leaves the inflated
        // layout exactly as it is.
        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        if (backgroundStyle == 1) {
            this.subTextView.setVisibility(View.GONE);
            this.titleView.setTextColor(Color.WHITE);
            // Style 1 draws a thin full-width divider pinned to the bottom of the content, inset
            // by divider_margin on both sides; getDimension returns float pixels, which the casts
            // truncate.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.divider_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = (int) context.getResources().getDimension(DimenRes.divider_margin);
            layoutParams.rightMargin = (int) context.getResources().getDimension(DimenRes.divider_margin);
            final View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.battery_divider));
            // addView appends the divider after the existing children, so it is drawn after them.
            this.contentLayout.addView(divider, layoutParams);
        } else if (backgroundStyle == 2) {
            this.subTextView.setVisibility(View.VISIBLE);
            this.titleView.setTextColor(context.getResources().getColor(ColorRes.battery_title_white_style));
            // Style 2 adds a full-width band of height battery_bottom_height at the bottom, again
            // as the last child, and keeps the sub text visible.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.battery_bottom_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            final View bg = new View(context);
            bg.setBackgroundColor(context.getResources().getColor(ColorRes.battery_bottom_bg_white));
            this.contentLayout.addView(bg, layoutParams);
        } else if (backgroundStyle == 3) {
            titleView.setTextColor(context.getResources().getColor(ColorRes.battery_title_card));
            contentLayout.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.battery_card_bg));
            // Style 3 edits the existing margin object in place without passing it back through
            // setLayoutParams. The margins are raw pixels, not dp, so the 20 px inset looks
            // smaller on denser screens.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;

            subTextView.setVisibility(View.VISIBLE);
            subTextView.setTextColor(context.getResources().getColor(ColorRes.battery_button_text_card));
            subTextView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.battery_button_bg));
            params = (ViewGroup.MarginLayoutParams) subTextView.getLayoutParams();
            // The 250 px side margins on each side squeeze the sub text into a centred button; on
            // a narrow screen that can leave it very little width.
            params.leftMargin = 250;
            params.rightMargin = 250;
            subTextView.setPadding(0, 10, 0, 10);
        }
        else if (backgroundStyle == 4) {
            // Style 4 hides the title and converts every size from dp, so the insets scale with
            // density, unlike style 3.
            this.titleView.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.leftMargin = DensityUtils.dpToPx(10.0F, metrics);
            params.rightMargin = DensityUtils.dpToPx(10.0F, metrics);
            params.bottomMargin = DensityUtils.dpToPx(10.0F, metrics);

            // Only the battery view's left margin changes; its other RelativeLayout rules from the
            // layout are kept.
            RelativeLayout.LayoutParams batteryLP = (RelativeLayout.LayoutParams) batteryView.getLayoutParams();
            batteryLP.leftMargin = DensityUtils.dpToPx(5.0F, metrics);
            batteryView.setLayoutParams(batteryLP);

            // The sub text is fully configured as a 125x32 dp button with a 15 sp label but left
            // GONE, so none of this shows unless another caller makes it visible.
            subTextView.setVisibility(View.GONE);
            subTextView.setTextColor(context.getResources().getColor(ColorRes.battery_button_text_transparent));
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
            subTextView.setText(context.getResources().getText(StringRes.battery_button_text));
            subTextView.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.battery_button_bg_large));
            RelativeLayout.LayoutParams subTextParams = (RelativeLayout.LayoutParams) subTextView.getLayoutParams();
            subTextParams.bottomMargin = DensityUtils.dpToPx(15.0F, metrics);
            subTextParams.width = DensityUtils.dpToPx(125.0F, metrics);
            subTextParams.height = DensityUtils.dpToPx(32.0F, metrics);
            subTextView.setLayoutParams(subTextParams);

            // Unlike style 1, this divider has no side margins and spans the full width.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.divider_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            final View divider = new View(context);
            divider.setBackgroundColor(context.getResources().getColor(ColorRes.battery_divider));
            this.contentLayout.addView(divider, layoutParams);
        }
    }

    public final BatteryManageView getBatteryView() {
        return this.batteryView;
    }

    /**
     * Hiding sets visibility to GONE and also shrinks the layout params to 0x0, so the
     * RecyclerView gives the row no space. Showing restores WRAP_CONTENT height and MATCH_PARENT
     * width. The cast requires itemView to already carry RecyclerView.LayoutParams, that is, to
     * have been laid out by the RecyclerView.
     */
    public final void setItemVisible(final boolean b) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        if (b) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            this.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        this.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the same view that was passed to the constructor, which is also itemView.
     */
    public final View getContainerView() {
        return this.containerView;
    }
}
