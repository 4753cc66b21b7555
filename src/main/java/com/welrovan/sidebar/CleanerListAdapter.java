package com.welrovan.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetec.model.AppItem;

/**
 * Lists the cleaner activity's apps with label, size, icon and checked state.
 */
final class CleanerListAdapter extends BaseAdapter {
    final CleanerActivity activity;

    CleanerListAdapter(CleanerActivity cleaneractivity) {
        super();
        activity = cleaneractivity;
    }

    @Override
    public final int getCount() {
        // Reads the activity's list on every call, so changes show after notifyDataSetChanged.
        return activity.mAppsListItem.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, not the app entry.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row has the same id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        CleanerViewHolder cleanerviewholder;
        if (view == null) {
            // Inflating with a null parent drops the root layout params from the item layout.
            view = LayoutInflater.from(activity.getBaseContext()).inflate(LayoutRes.cleanerListItem, null);
            cleanerviewholder = new CleanerViewHolder(this);
            cleanerviewholder.titleView = (TextView)view.findViewById(IdRes.cleanerAppLabel);
            cleanerviewholder.subtitleView = (TextView)view.findViewById(IdRes.cleanerAppSize);
            cleanerviewholder.iconView = (ImageView)view.findViewById(IdRes.cleanerAppIcon);
            cleanerviewholder.checkBox = (CheckBox)view.findViewById(IdRes.cleanerAppCheckBox);
            // The holder rides in the view tag so recycled views skip the findViewById calls.
            view.setTag(cleanerviewholder);
        } else {
            cleanerviewholder = (CleanerViewHolder)view.getTag();
        }
        AppItem appinfo2 = (AppItem)activity.mAppsListItem.get(i);
        cleanerviewholder.titleView.setText(appinfo2.label);
        cleanerviewholder.subtitleView.setText(appinfo2.getSizeText());
        cleanerviewholder.iconView.setImageDrawable(appinfo2.icon);
        // The checkbox is set on every bind, because a recycled view still holds the previous
        // row's state.
        cleanerviewholder.checkBox.setChecked(appinfo2.isChecked());
        return view;
    }
}
