/*
 * Once the ripple animation ends, replaces the stored tool list with the activity's sidebarApps,
 * broadcasts that list and closes the activity.
 */
package com.welrovan.sidebar;

import android.content.Intent;

import com.welrovan.sidebar.view.RippleCompleteListener;

import java.util.ArrayList;

final class SaveAppsCallback implements RippleCompleteListener {
    final ChooseAppsActivity activity;

    SaveAppsCallback(ChooseAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRippleComplete() {
        // Clearing first drops slots beyond the new length. With three saved tools and two chosen,
        // no saved_tool_2 is left behind.
        activity.prefsEditor.clear().commit();
        for (int i = 0; i < activity.sidebarApps.size(); i++) {
            // Keys run saved_tool_0 to saved_tool_n-1 in list order.
            activity.prefsEditor.putString((new StringBuilder()).append("saved_tool_").append(String.valueOf(i)).toString(), (String)activity.sidebarApps.get(i));
            activity.prefsEditor.commit();
        }

        Intent intent = new Intent();
        intent.setAction("action_update_tools_view");
        intent.putStringArrayListExtra("savedToolsList", (ArrayList)activity.sidebarApps);
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
