package com.example.search;

import java.util.ArrayList;

/**
 * What the search screen asks of the application: the drawer's apps and the recent ones.
 */
public interface LauncherApp {
    /**
     * Raw lists: the app adapters cast each element to AppInfo.
     */
    ArrayList getAllApps();

    ArrayList getRecentApps();
}
