package com.ol.launcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.ol.R;

/**
 * Step 0 of the quick setting flow: the welcome page before the setting pages.
 */
public final class QuickSettingWelcomeFragement extends Fragment {
    /**
     * The system needs a public no-argument constructor to recreate the fragment.
     */
    public QuickSettingWelcomeFragement() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.quick_setting_welcome, container, false);
    }
}
