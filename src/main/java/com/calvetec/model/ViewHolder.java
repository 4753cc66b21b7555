package com.calvetec.model;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the junk list. */
final class ViewHolder {
    final CleanupAdapter adapter;
    ImageView icon;
    ImageView background;
    TextView title;
    TextView detail;
    TextView badge;
    CheckBox checkBox;

    /**
     * Only the adapter is set here; the views start null.
     */
    ViewHolder(CleanupAdapter adapter) {
        this.adapter = adapter;
    }
}
