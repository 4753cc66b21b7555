package com.welrovan.sidebar;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/** One launcher app in the app chooser; label and icon are loaded in the background. */
final class AppEntry {
    ResolveInfo resolveInfo;
    /**
     * null until loaded; AppListAdapter then loads the label itself.
     */
    String label;
    Drawable icon;
}
