package com.ol.launcher.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** The rows of a theme's action dialog, one text each. */
final class DialogListAdapter extends ArrayAdapter {

    DialogListAdapter(Context context, List items) {
        // Each item shows its toString() in the platform's one-line text row.
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
