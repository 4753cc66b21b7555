/*
 * Toggles one settings row. The position picks a preferences file and key from two parallel
 * arrays. The flipped value is saved, then shown through the adapter.
 */
package com.welrovan.sidebar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.welrovan.sidebar.SidebarContainerView;

/** Flips the setting of one row (memory, battery, storage card or news) and shows its new state. */
final class SettingsSwitchClickListener implements View.OnClickListener {
    /**
     * FILES[i] and KEYS[i] belong together: each row keeps its flag in its own preferences file.
     * Positions 0 to 3 are memory, battery, storage and news.
     */
    private static final String[] FILES = {"ShowMemoryClean", "ShowBatteryManage", "ShowStorageManage", "LoadNews"};
    private static final String[] KEYS = {"showMemoryClean", "showBatteryManage", "showStorageManage", "load_news"};

    final SettingsAdapter adapter;
    final int position;
    final ItemViewHolder holder;

    SettingsSwitchClickListener(SettingsAdapter adapter, int position, ItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Rows past the arrays, position 4 and up, ignore the click.
        if (position >= KEYS.length) {
            return;
        }
        SharedPreferences prefs = adapter.context.getSharedPreferences(FILES[position], Context.MODE_PRIVATE);
        // A missing value defaults to true, except the news row, which uses
        // SidebarContainerView.defaultLoadNews. So the first tap on row 0 stores false.
        boolean on = !prefs.getBoolean(KEYS[position], position == 3 ? SidebarContainerView.defaultLoadNews : true);
        // The value is committed before the UI changes, so the row never shows a state that is not
        // yet saved.
        prefs.edit().putBoolean(KEYS[position], on).commit();
        adapter.applyState(on, holder.titleView, holder.iconView);
    }
}
