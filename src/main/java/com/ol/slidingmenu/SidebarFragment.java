/*
 * Fragment that BaseActivity places in the menu frame when the sidebar is enabled. Its view is the
 * content view of a SidebarContainerView built with the night-mode setting. onCreate captures the
 * activity as the context used by the later callbacks. The package-private container field is what
 * the menu listeners refresh or pause.
 */
package com.ol.slidingmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrovan.sidebar.SidebarContainerView;
import com.ol.launcher.setting.data.SettingData;

public final class SidebarFragment extends Fragment {
    private boolean landscape = false;
    SidebarContainerView container;
    private Context context;

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.landscape = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static flag, set on the class before this container is built, so it applies to every
        // SidebarContainerView.
        SidebarContainerView.defaultLoadNews = false;
        boolean isNightMode = SettingData.getNightModeEnable(this.context);
        this.container = new SidebarContainerView(this.context, isNightMode);
        return this.container.getContentView();
    }

    public final void onDestroy() {
        super.onDestroy();
        // container is null if onCreateView never ran, for example when the fragment was destroyed
        // before showing a view.
        if (this.container != null) {
            this.container.unregisterUpdates(this.context);
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
