/*
 * Holds a row that hosts a nested RecyclerView, and sizes it and styles its container once, at
 * construction. The nested list's height is fixed from the item count passed in. The background
 * style picks a divider, a transparent panel with margins, or new margins plus a divider; other
 * style values leave the inflated container.
 */
package com.welrovan.sidebar.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.sidebar.ColorRes;
import com.welrovan.sidebar.DimenRes;
import com.welrovan.sidebar.DrawableRes;
import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.SiderBarConfigActivity;
import com.welrovan.sidebar.utils.DensityUtils;
import com.welrovan.sidebar.view.RippleView;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    public static final String TAG = RecyclerHolder.class.getSimpleName();

    /**
     * Container receiving the style's divider, background and margins.
     */
    public LinearLayout container;
    public RecyclerView recyclerView;

    public RecyclerHolder(Context context, View itemView, int itemCount) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(IdRes.recycler_container);
        recyclerView = (RecyclerView) itemView.findViewById(IdRes.recycler_view);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // One row of items, or two rows when there are more than five items.
        params.height = (itemCount > 5 ? 2 : 1) * (RippleView.dpToPx(recyclerView.getContext(), 74.0F) + RippleView.getRowPadding(recyclerView.getContext()));
        recyclerView.setLayoutParams(params);

        LinearLayout.LayoutParams lineParams = null;
        View line = null;
        int backgroundStyle = SiderBarConfigActivity.getBackgroundStyle(context);
        // Style 1 appends a light divider inset by line_margin; style 2 appends a full-width dark
        // line after the container's children.
        if (backgroundStyle == 1) {
            lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_light));
            lineParams.leftMargin = (int) context.getResources().getDimension(DimenRes.line_margin);
            lineParams.rightMargin = (int) context.getResources().getDimension(DimenRes.line_margin);

            line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
            container.addView(line, lineParams);
        } else if (backgroundStyle == 2) {
            lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_dark));

            line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.line_dark));
            container.addView(line, lineParams);
        } else if (backgroundStyle == 3) {
            container.setBackgroundDrawable(context.getResources().getDrawable(DrawableRes.panel_bg_transparent));
            // Margins are edited in place on the container's params and are plain pixels, not dp.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            marginParams.leftMargin = 20;
            marginParams.rightMargin = 20;
            marginParams.bottomMargin = 20;
        } else if (backgroundStyle == 4) {
            // Style 4 clears the side margins, adds an 8 dp top margin and appends a light divider
            // inset by line_margin_pure instead of line_margin.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            marginParams.leftMargin = 0;
            marginParams.rightMargin = 0;
            marginParams.topMargin = DensityUtils.dpToPx(8.0F, displayMetrics);
            lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(DimenRes.line_height_light));
            lineParams.leftMargin = (int) context.getResources().getDimension(DimenRes.line_margin_pure);
            lineParams.rightMargin = (int) context.getResources().getDimension(DimenRes.line_margin_pure);

            line = new View(context);
            line.setBackgroundColor(context.getResources().getColor(ColorRes.divider_light));
            container.addView(line, lineParams);
        }

    }
}
