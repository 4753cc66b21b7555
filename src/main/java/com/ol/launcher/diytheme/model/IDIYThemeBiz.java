package com.ol.launcher.diytheme.model;

import android.widget.ProgressBar;

import java.util.List;

/** The data of the DIY theme screen: decorations, icon packs and online wallpapers. */
public interface IDIYThemeBiz {
    void getDecorate(OnLoadDataListener listener, ProgressBar progressBar, Runnable retry);

    void getThemeIcon(OnLoadDataListener listener, ProgressBar progressBar, Runnable retry);

    /**
     * Unlike the two loads above, this returns its list at once, with no listener.
     */
    List getWallpaper();
}
