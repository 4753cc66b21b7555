/*
 * Supplies a launcher-owned host view for every bound app widget. When installed widget providers
 * change, it rebuilds the launcher's widget and shortcut list. The Launcher reference is held only
 * while listening: stopListening clears it, so a providers-changed callback that arrives later
 * does nothing.
 */
package com.ol.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.stats.tracker.StatisticsHelper;

public final class LauncherAppWidgetHost extends AppWidgetHost {
    Launcher mLauncher;

    public LauncherAppWidgetHost(Launcher context, int hostId) {
        super(context.getApplicationContext(), hostId);
        mLauncher = context;
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // The framework-supplied context and provider info are ignored; every widget view is
        // created against the Launcher activity itself.
        return new LauncherAppWidgetHostView(mLauncher);
    }

    @Override
    protected void onProvidersChanged() {
        if (mLauncher != null) {
            // The widget package has been update properly. Rebind all.
            try{
                // A failure while rebuilding is logged and swallowed, so the Marshmallow
                // notification below still runs.
                mLauncher.bindPackagesUpdated(LauncherModel.getSortedWidgetsAndShortcuts(mLauncher));
            }catch (Exception e){
                StatisticsHelper.logException(LauncherApplication.getContext(),e);
            }

            if (Utilities.ATLEAST_MARSHMALLOW) {
                mLauncher.notifyWidgetProvidersChanged();
            }
        }
    }

    @Override
    public void stopListening() {
        super.stopListening();
        clearViews();
        mLauncher = null;
    }
}
