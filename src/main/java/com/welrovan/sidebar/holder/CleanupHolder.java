/*
 * Holds one cleanup row of the sidebar list and styles it once, in the constructor, from
 * SiderBarConfigActivity.getBackgroundStyle. Styles 1, 2 and 4 append a divider to the container,
 * and style 3 swaps the container background and sets pixel margins. Style 4 also hides the label
 * and respaces the tool view, and any other value leaves the inflated layout. setItemShown later
 * collapses or restores the whole row without removing it from the adapter.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.CleanupToolView;

public final class CleanupHolder extends RecyclerView.ViewHolder {
    /**
     * Parent that receives the style's divider, background and margins.
     */
    private LinearLayout container;

    private CleanupToolView cleanupView;

    public TextView label;

    private View rootView;

    public CleanupHolder(Context context, View itemView) {
        super(itemView);
        this.rootView = itemView;
        container = (LinearLayout) itemView.findViewById(IdRes.cleanup_container);
        cleanupView = (CleanupToolView) itemView.findViewById(IdRes.cleanup_tool_view);
        label = (TextView) itemView.findViewById(IdRes.cleanup_label);

        final int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        // Each branch adds at most one divider with addView and no index, so it lands after the
        // container's existing children.
        if (backgroundStyle == 1) {
            label.setTextColor(Color.WHITE);

            // The divider spans the full width minus line_margin on each side; getDimension
            // returns a float that the cast truncates.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_light));
            lineParams.leftMargin = (int) context.getResources().getDimension(DimenRes.line_margin);
            lineParams.rightMargin = (int) context.getResources().getDimension(DimenRes.line_margin);

            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
            container.addView(line, lineParams);
        } else if (backgroundStyle == 2) {
            label.setTextColor(context.getResources().getColor(ColorRes.text_dark));

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_dark));

            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.line_dark));
            container.addView(line, lineParams);
        } else if (backgroundStyle == 3) {
            label.setTextColor(context.getResources().getColor(ColorRes.text_transparent));
            container.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.cleanup_bg_transparent));
            // Edits the container's current params object in place; the cast needs the container's
            // parent to use margin params.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // Plain 20 pixels, not converted from dp as in style 4.
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            marginParams.bottomMargin = 20;
        } else if (backgroundStyle == 4) {
            label.setVisibility(View.GONE);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ViewGroup.MarginLayoutParams cleanupParams = (ViewGroup.MarginLayoutParams) cleanupView.getLayoutParams();
            // 20 dp above and below the tool view, e.g. 60 px on a 3.0-density screen.
            cleanupParams.topMargin = DensityUtils.dpToPx(20.0F, metrics);
            cleanupParams.bottomMargin = DensityUtils.dpToPx(20.0F, metrics);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            layoutParams.leftMargin = DensityUtils.dpToPx(10.0F, metrics);
            layoutParams.rightMargin = DensityUtils.dpToPx(10.0F, metrics);
            // Zero top and bottom margins replace whatever the layout declared.
            layoutParams.bottomMargin = DensityUtils.dpToPx(0.0F, metrics);
            layoutParams.topMargin = DensityUtils.dpToPx(0.0F, metrics);

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_light));

            View line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
            container.addView(line, lineParams);
        }

    }

    public final CleanupToolView getCleanupView() {
        // Null when the layout lacks the view.
        return cleanupView;
    }

    /**
     * Hidden means GONE plus a 0×0 size, so the RecyclerView gives the row no space. Shown always
     * resets to full width and wrapped height, dropping any other size the layout had. itemView
     * must already hold RecyclerView.LayoutParams, as it does once added to a RecyclerView.
     */
    public final void setItemShown(boolean shown) {
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (shown) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Reassigning the params requests a new layout so the size change takes effect.
        itemView.setLayoutParams(layoutParams);
    }
}
