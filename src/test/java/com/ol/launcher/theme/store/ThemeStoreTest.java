package com.ol.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ol.launcher.FolderIcon;
import com.ol.launcher.Launcher;
import com.ol.launcher.LauncherAppState;
import com.ol.launcher.LauncherModel;
import com.ol.launcher.ShortcutInfo;
import com.ol.launcher.diytheme.util.DIYUtils;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.theme.ColorThemeConfigActivity;
import com.ol.launcher.theme.store.beans.ThemeDataBeans;
import com.ol.launcher.util.AppUtil;
import com.ol.launcher.util.FileUtil;
import com.welrovan.ol.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Jobs 1-3: the store from the launcher, the installed themes and applying them, the online tabs. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        DIYUtils.delete(new File(FileUtil.THEME_FILE_PATH));
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Opens the store the way the launcher does: its toolbox shortcut "theme_store". */
    private ThemeStoreActivity openStore() {
        ShortcutInfo info = new ShortcutInfo();
        info.title = "theme_store";
        info.intent = AppUtil.getIntentURI(app.getPackageName(), "theme_store");
        ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
        list.add(info);
        launcher.addToolboxFolder(list);
        FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
        ((ViewGroup) fi.getFolder().findViewById(R.id.folder_content)).getChildAt(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeStoreActivity.class.getName(), started.getComponent().getClassName());
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class, started).setup().get();
        layOut(store.getWindow().getDecorView());
        return store;
    }

    private static <T> T tab(ThemeStoreActivity store, Class<T> type) {
        ViewPager pager = (ViewPager) store.findViewById(R.id.theme_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ThemeDataBeans) grid.getAdapter().getItem(i)).mThemeName);
        }
        return names;
    }

    private static void themeFolder(String name, long ageMs) {
        File dir = new File(FileUtil.THEME_FILE_PATH + name);
        dir.mkdirs();
        dir.setLastModified(System.currentTimeMillis() - ageMs);
    }

    private static void addThemePackage(String pkg, String label, String action) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName theme = new ComponentName(pkg, pkg + ".Theme");
        pm.addActivityIfNotPresent(theme);
        pm.addIntentFilterForActivity(theme, new IntentFilter(action));
    }

    /** Taps the theme and answers the dialog row; returns the rows offered. */
    private static List<String> tapTheme(GridView grid, int position, int row) {
        grid.performItemClick(null, position, position);
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        rows = rows != null ? rows : null;
        List<String> texts = new ArrayList<String>();
        ViewGroup frame = (ViewGroup) rows;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add((String) rows.getAdapter().getItem(i));
        }
        if (row >= 0) {
            rows.performItemClick(null, row, row);
        }
        return texts;
    }

    private static int indexOf(GridView grid, String name) {
        return names(grid).indexOf(name);
    }

    @Test
    public void launcherOpensStoreWithOnlineAndInstalledTabs() {
        ThemeStoreActivity store = openStore();
        ViewPager pager = (ViewPager) store.findViewById(R.id.theme_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Online", pager.getAdapter().getPageTitle(0));
        assertEquals("Installed", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(tab(store, ThemeInstalledView.class));

        store.findViewById(R.id.theme_store_wallpapers).performClick();
        layOut(store.getWindow().getDecorView());
        assertEquals("Online", pager.getAdapter().getPageTitle(0));
        assertEquals("Installed", pager.getAdapter().getPageTitle(1));
        assertNotNull(tab(store, WallpaperLocalView.class));
        assertNotNull(tab(store, WallpaperOnLineView.class));

        store.findViewById(R.id.theme_store_diy).performClick();
        assertEquals("com.ol.launcher.diytheme.act.SaveAndUseDIYThemeAct",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
