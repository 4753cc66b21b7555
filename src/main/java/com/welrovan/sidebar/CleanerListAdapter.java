/*
 * Shows the activity's mAppsListItem in a list view, one row per AppItem with its label, size
 * text, icon and checked state. On first inflation a holder caches the looked-up child views as
 * the row's tag, and recycled rows reuse that holder.
 */
package com.welrovan.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.model.AppItem;

final class CleanerListAdapter extends BaseAdapter {
    final CleanerActivity activity;

    CleanerListAdapter(CleanerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.mAppsListItem.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position, not the AppItem, so callers wanting the item must read
        // mAppsListItem themselves.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        CleanerViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its child
        // views are found once.
        if (view == null) {
            view = LayoutInflater.from(activity.getBaseContext()).inflate(LayoutRes.cleanerListItem, null);
            holder = new CleanerViewHolder(this);
            holder.titleView = (TextView)view.findViewById(IdRes.cleanerAppLabel);
            holder.subtitleView = (TextView)view.findViewById(IdRes.cleanerAppSize);
            holder.iconView = (ImageView)view.findViewById(IdRes.cleanerAppIcon);
            holder.checkBox = (CheckBox)view.findViewById(IdRes.cleanerAppCheckBox);
            view.setTag(holder);
        } else {
            holder = (CleanerViewHolder)view.getTag();
        }
        AppItem app = (AppItem)activity.mAppsListItem.get(position);
        holder.titleView.setText(app.label);
        holder.subtitleView.setText(app.getSizeText());
        holder.iconView.setImageDrawable(app.icon);
        // The check state is set on every bind, so a recycled row never keeps the previous item's
        // check.
        holder.checkBox.setChecked(app.isChecked());
        return view;
    }
}
