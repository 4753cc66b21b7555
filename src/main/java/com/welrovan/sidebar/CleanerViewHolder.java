/*
 * Plain holder for one row's views; the constructor keeps only the adapter and leaves every view
 * field unset.
 */
package com.welrovan.sidebar;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one app manager row. */
final class CleanerViewHolder {
    final CleanerListAdapter adapter;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    CheckBox checkBox;

    CleanerViewHolder(CleanerListAdapter adapter) {
        this.adapter = adapter;
    }
}
