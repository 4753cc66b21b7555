/*
 * Fills the app chooser's RecyclerView from a raw list of AppEntry objects. Each app row's
 * checkbox is ticked when its label is in the activity's sidebarApps, and taps come back through
 * onItemClick, so the choice is kept by label text.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

/** The app chooser's list: one row per launcher app, ticked when it is in the grid, and a closing divider row. */
final class AppListAdapter extends RecyclerView.Adapter implements AppItemClickListener {
    final ChooseAppsActivity activity;
    final Context context;
    final List apps;

    AppListAdapter(ChooseAppsActivity activity, Context context, List apps) {
        this.activity = activity;
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        // The extra last position is the button row.
        return apps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 apps, positions 0 to 2 give type 0 and position 3 gives type 1.
        return position == apps.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            return new ButtonViewHolder(this, inflater.inflate(LayoutRes.sidebar_app_button_item, parent, false));
        }
        return new AppItemViewHolder(this, inflater.inflate(LayoutRes.sidebar_app_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AppItemViewHolder)) {
            return;
        }
        AppItemViewHolder row = (AppItemViewHolder) holder;
        AppEntry app = (AppEntry) apps.get(position);
        // Loads the label here when the loader thread has not filled it in yet.
        String label = app.label != null ? app.label : String.valueOf(app.resolveInfo.loadLabel(context.getPackageManager()));
        row.position = position;
        row.label.setText(label);
        row.icon.setImageDrawable(app.icon);
        // The label in the tag is the key onItemClick adds or removes.
        row.checkBox.setTag(label);
        row.checkBox.setChecked(activity.sidebarApps.contains(label));
    }

    /** Ticks or unticks the app and adds it to or takes it from the grid's choice. */
    @Override
    public void onItemClick(CheckBox checkBox) {
        checkBox.setChecked(!checkBox.isChecked());
        // Removing first and adding back only when now ticked leaves the label in after a tick and
        // out after an untick.
        activity.sidebarApps.remove(checkBox.getTag());
        if (checkBox.isChecked()) {
            activity.sidebarApps.add(checkBox.getTag());
        }
    }
}
