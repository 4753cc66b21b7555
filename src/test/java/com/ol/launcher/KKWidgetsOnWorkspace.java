package com.ol.launcher;

import android.view.View;

import com.ol.launcher.setting.data.SettingData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen with built-in widgets placed on its first page, for the widget views' tests. */
public final class KKWidgetsOnWorkspace {
    private KKWidgetsOnWorkspace() {
    }

    /** Starts the home screen (the first-run wizard seen) and lays it out at 1080x1920. */
    public static Launcher startHome() {
        SettingData.setIsFirstRunWelcome(RuntimeEnvironment.getApplication(), false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return launcher;
    }

    /**
     * Adds a built-in widget item (id -1: the model gives one) in row cellY of the first page, as
     * edit mode adds it, and returns the view the home screen binds for it.
     */
    public static View place(Launcher launcher, int appWidgetId, long id, int cellY, int spanX) {
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, 5);
        item.id = id;
        item.spanX = spanX;
        LauncherAppState.getInstance().getModel().addItemToWorkspace(item, -100L, 0, 0, cellY);
        launcher.bindItem(item);
        CellLayout page = launcher.getCellLayout(-100L, 0);
        return page.getChildAt(page.getChildCount() - 1);
    }

    public static void clear() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }
}
