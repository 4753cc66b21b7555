package com.welrovan.sidebar;

import android.view.View;
import android.widget.AdapterView;

import com.calvetec.model.AppInfo2;

/** A tap on an app row of the app manager ticks or unticks it. */
final class CleanerItemClickListener implements AdapterView.OnItemClickListener {
    final CleanerActivity activity;

    CleanerItemClickListener(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo2 app = (AppInfo2) activity.mAppsListItem.get(position);
        app.checked = !app.checked;
        activity.mInstallAdapter.notifyDataSetChanged();
    }
}
