package com.ol.deepclean;

import android.view.View;

/** "Back home" on the completion view leaves the screen. */
final class BackHomeClickListener implements View.OnClickListener {
    final DeepCleanFragment fragment;

    BackHomeClickListener(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Finishing the host activity closes the deep clean screen with its fragment.
        fragment.activity.finish();
    }
}
