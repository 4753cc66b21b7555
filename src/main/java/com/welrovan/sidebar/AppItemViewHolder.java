/*
 * Holds the icon, label and check box of one app row and sends a tap anywhere on the row to the
 * listener given at construction.
 */
package com.welrovan.sidebar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final AppListAdapter outerAdapter;
    private AppItemClickListener clickListener;
    CheckBox checkBox;
    ImageView icon;
    TextView label;
    int position;

    public AppItemViewHolder(AppListAdapter adapter, View view, AppItemClickListener listener) {
        super(view);
        outerAdapter = adapter;
        icon = (ImageView)view.findViewById(IdRes.appIcon);
        label = (TextView)view.findViewById(IdRes.appLabel);
        checkBox = (CheckBox)view.findViewById(IdRes.appCheckBox);
        view.setOnClickListener(this);
        clickListener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (clickListener != null) {
            // The listener gets the row's check box rather than the tapped view, so it can read or
            // flip the checked state. Without a listener the tap does nothing.
            clickListener.onItemClick(checkBox);
        }
    }
}
