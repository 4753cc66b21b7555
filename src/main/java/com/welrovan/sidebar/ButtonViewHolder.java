/*
 * Holds the divider of a button row in the app list, looked up once when the holder is built.
 */
package com.welrovan.sidebar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ButtonViewHolder extends RecyclerView.ViewHolder {
    final AppListAdapter outerAdapter;
    View divider;

    public ButtonViewHolder(AppListAdapter adapter, View view) {
        super(view);
        outerAdapter = adapter;
        divider = view.findViewById(IdRes.buttonDivider);
    }
}
