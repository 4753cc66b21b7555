package com.welrovan.sidebar;

import android.view.View;
import android.widget.AdapterView;

import com.calvetec.model.AppItem;

/** A tap on an app row of the app manager ticks or unticks it. */
final class CleanerItemClickListener implements AdapterView.OnItemClickListener {
    final CleanerActivity activity;

    CleanerItemClickListener(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem app = (AppItem) activity.mAppsListItem.get(position);
        // The ticked state lives on the AppItem, so it survives row recycling.
        app.checked = !app.checked;
        activity.mInstallAdapter.notifyDataSetChanged();
    }
}
