package com.ol.deepclean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Message 1 from AppLoadTask: the loaded apps go to the fragment and the list, their count to the header. */
final class DeepCleanHandler extends Handler {
    final DeepCleanFragment fragment;

    DeepCleanHandler(DeepCleanFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an Object[] holding the app list first and the checked-state map second.
        if (msg.what == 1) {
            // The loaded apps and their ticks take the place of the old ones together.
            fragment.apps = (List) ((Object[]) msg.obj)[0];
            fragment.checkedStates = (Map) ((Object[]) msg.obj)[1];
            // The adapter gets its own copy of the list.
            fragment.adapter.setApps(new ArrayList(fragment.apps));
            fragment.adapter.notifyDataSetChanged();
            fragment.backgroundAppsNumber.setText(String.valueOf(fragment.apps.size()));
        }
    }
}
