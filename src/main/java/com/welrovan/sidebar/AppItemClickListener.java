package com.welrovan.sidebar;

import android.widget.CheckBox;

/** Told of a tap on an app row of the chooser, with the row's checkbox. */
interface AppItemClickListener {
    /**
     * The checkbox's tag is the app's label, set by AppListAdapter.
     */
    void onItemClick(CheckBox checkBox);
}
