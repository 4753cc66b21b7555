/*
 * Exercises the theme store end to end. It covers opening the store from a launcher toolbox
 * shortcut and listing installed themes from built-ins, package-manager entries, theme folders and
 * DIY preferences. It also covers the actions in each theme's dialog, applying each kind of theme,
 * and the online lists served by a local test server. Each test deletes the theme folder tree and
 * builds a fresh Launcher. openStore follows the started intent into a ThemeStoreActivity and lays
 * it out, so that tab() can find the pager's page views by class. Grids are read through their
 * adapters as ThemeDataBeans, and asynchronous effects are awaited with until.
 */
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

import stubserver.StandInServer;

import static com.obrivio.Waiting.until;

/** Jobs 1-3: the store from the launcher, the installed themes and applying them, the online tabs. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Shared by every test in the class: it is started once before them and stopped after them,
     * and its request log is checked in the online test.
     */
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
        // Clears theme folders left by earlier tests, since the installed tab reads its folder
        // themes from this directory.
        DIYUtils.delete(new File(FileUtil.THEME_FILE_PATH));
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    @After
    public void tearDown() {
        LauncherModel.sBgWorkspaceItems.clear();
        LauncherAppState.getInstance().onTerminate();
    }

    /**
     * Measures and lays out a root at a fixed 1080x1920, so that views which only get children
     * during layout, such as the pager's pages, exist before they are looked up.
     */
    public static void layOut(View root) {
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
        // The toolbox folder is expected as child 0 of the first workspace page; the first child
        // of its content view is the shortcut.
        FolderIcon fi = (FolderIcon) launcher.getCellLayout(-100L, 0).getChildAt(0);
        ((ViewGroup) fi.getFolder().findViewById(R.id.folder_content)).getChildAt(0).performClick();
        // The click only records the started intent, so the store activity is built from that
        // intent by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeStoreActivity.class.getName(), started.getComponent().getClassName());
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class, started).setup().get();
        layOut(store.getWindow().getDecorView());
        return store;
    }

    /**
     * Searches only the pager's current children and returns the first one of the given type; it
     * throws AssertionError if there is none.
     */
    public static <T> T tab(ThemeStoreActivity store, Class<T> type) {
        ViewPager pager = (ViewPager) store.findViewById(R.id.theme_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ThemeDataBeans) grid.getAdapter().getItem(i)).mThemeName);
        }
        return names;
    }

    /**
     * Backdates the folder's modification time by ageMs; the installed-tab test expects newer
     * folders to be listed first.
     */
    private static void themeFolder(String name, long ageMs) {
        File dir = new File(FileUtil.THEME_FILE_PATH + name);
        dir.mkdirs();
        dir.setLastModified(System.currentTimeMillis() - ageMs);
    }

    /**
     * Registers an activity named pkg.Theme that answers the action, so a package-manager query
     * for that action finds the package. A second call for the same package adds another filter to
     * the same activity.
     */
    private static void addThemePackage(String pkg, String action) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName theme = new ComponentName(pkg, pkg + ".Theme");
        pm.addActivityIfNotPresent(theme);
        pm.addIntentFilterForActivity(theme, new IntentFilter(action));
    }

    /** Taps the theme and answers the dialog row (none for -1); returns the rows offered. */
    private static List<String> tapTheme(GridView grid, int position, int row) {
        // With a null view, performItemClick passes the position as both position and id.
        grid.performItemClick(null, position, position);
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's list is expected as the first child of the first child of its content
        // frame; all row texts are read before any row is clicked.
        ListView rows = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add((String) rows.getAdapter().getItem(i));
        }
        if (row >= 0) {
            rows.performItemClick(null, row, row);
        }
        return texts;
    }

    private static List<String> packages(GridView grid) {
        List<String> packages = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            packages.add(((ThemeDataBeans) grid.getAdapter().getItem(i)).mThemePackageName);
        }
        return packages;
    }

    private static ThemeDataBeans theme(GridView grid, String pkg) {
        return (ThemeDataBeans) grid.getAdapter().getItem(packages(grid).indexOf(pkg));
    }

    private GridView installedGrid() {
        return (GridView) tab(openStore(), ThemeInstalledView.class).findViewById(R.id.grid_view);
    }

    @Test
    public void launcherOpensStoreWithOnlineAndInstalledTabs() {
        ThemeStoreActivity store = openStore();
        ViewPager pager = (ViewPager) store.findViewById(R.id.theme_pager);
        // The store has two pages and opens on Installed, at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Online", pager.getAdapter().getPageTitle(0));
        assertEquals("Installed", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(tab(store, ThemeInstalledView.class));

        // Switching to wallpapers replaces the pager's pages, so the root is laid out again before
        // tab() looks for them.
        store.findViewById(R.id.theme_store_wallpapers).performClick();
        layOut(store.getWindow().getDecorView());
        assertEquals("Online", pager.getAdapter().getPageTitle(0));
        assertEquals("Installed", pager.getAdapter().getPageTitle(1));
        assertNotNull(tab(store, WallpaperLocalView.class));
        assertNotNull(tab(store, WallpaperOnLineView.class));

        store.findViewById(R.id.theme_store_diy).performClick();
        // The DIY button only starts an activity, checked here by class name; that activity is not
        // built.
        assertEquals("com.ol.launcher.diytheme.act.SaveAndUseDIYThemeAct",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedTabListsBuiltInsPackagesDownloadsNewestFirstAndDiy() {
        // One package under two theme actions must still appear only once in the expected list.
        addThemePackage("com.example.blue", "org.adw.launcher.THEMES");
        addThemePackage("com.example.blue", "com.ol.launcher.themes");
        // 29 days apart: more milliseconds than an int holds
        themeFolder("Ocean", Duration.ofDays(30).toMillis());
        themeFolder("Forest", Duration.ofDays(1).toMillis());
        // DIY_0 has both a folder and a pref entry, while DIY_5 has only a pref; a single DIY
        // entry is expected, named DIY_0.
        themeFolder("DIY_0", 0);
        app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit()
                .putString("DIY_0", "DIY_0").putString("DIY_5", "DIY_5").commit();

        GridView grid = installedGrid();
        // Expected order: five built-ins, native, the package, then folder themes newest first
        // (Forest, 1 day old, before Ocean, 30 days old), then the DIY entry last. Folder themes
        // appear as com.launcher.theme. followed by the folder name.
        assertEquals(java.util.Arrays.asList("com.ol.launcher.androidO", "com.ol.launcher.androidO_round",
                "com.ol.launcher.teardrop", "com.ol.launcher.square", "com.ol.launcher.androidO_native",
                "native", "com.example.blue", "com.launcher.theme.Forest", "com.launcher.theme.Ocean",
                "com.ol.launcher.androidDIY"), packages(grid));
        assertEquals("DIY_0", names(grid).get(9));
        assertEquals("Android O", names(grid).get(0));
    }

    @Test
    public void tapOffersApplyShareRateAndUninstallOnlyForPackages() {
        addThemePackage("com.example.blue", "com.gau.go.launcherex.theme");
        GridView grid = installedGrid();
        // For the built-in at position 0, row 1 is Share, which goes through a chooser.
        assertEquals(java.util.Arrays.asList("Apply", "Share", "Rate"), tapTheme(grid, 0, 1));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Position 6 is the installed package, the only kind offered Uninstall; row 3 starts a
        // delete intent for its package URI.
        assertEquals(java.util.Arrays.asList("Apply", "Share", "Rate", "Uninstall"), tapTheme(grid, 6, 3));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.blue", uninstall.getDataString());
        // Row 2, Rate, opens the market details link for the package.
        tapTheme(grid, 6, 2);
        assertEquals("market://details?id=com.example.blue", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void newStyleThemeBroadcastsSetsItsWallpaperAndLauncherKeepsIt() throws Exception {
        themeFolder("Ocean", 0);
        themeFolder("DIY_0", 0);
        app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).edit().putString("DIY_0", "DIY_0").commit();
        // Ocean gets a 40x60 wallpaper.jpg in its folder, and applying Ocean is then expected to
        // set a system wallpaper.
        DIYUtils.saveImage(android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888),
                FileUtil.THEME_FILE_PATH + "Ocean", "wallpaper.jpg");
        GridView grid = installedGrid();
        // Computed once and reused after the later taps, so the test also relies on the list order
        // staying the same.
        int ocean = packages(grid).indexOf("com.launcher.theme.Ocean");
        tapTheme(grid, ocean, 0);

        // A folder theme is applied by a broadcast that carries the folder name, not the package
        // name.
        Intent applied = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.ol.launcher.ACTION_APPLY_THEME".equals(i.getAction())).findFirst().get();
        assertEquals("Ocean", applied.getStringExtra("EXTRA_THEME_FILE_NAME"));
        WallpaperManager wm = WallpaperManager.getInstance(app);
        // Setting the wallpaper and saving the theme name happen asynchronously, so they are
        // polled rather than asserted at once.
        until(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        until(() -> "Ocean".equals(SettingData.getThemeFileName(app)));
        assertEquals("com.launcher.theme.Ocean", SettingData.getThemePackageName(app));
        // mIsApply is read again from the same grid, so the adapter's items are expected to be
        // updated in place.
        assertTrue(theme(grid, "com.launcher.theme.Ocean").mIsApply);

        // a DIY theme in between: applying Ocean again clears the DIY entry
        tapTheme(grid, packages(grid).indexOf("com.ol.launcher.androidDIY"), 0);
        assertFalse(theme(grid, "com.launcher.theme.Ocean").mIsApply);
        tapTheme(grid, ocean, 0);
        assertTrue(theme(grid, "com.launcher.theme.Ocean").mIsApply);
        assertFalse(theme(grid, "com.ol.launcher.androidDIY").mIsApply);
    }

    @Test
    public void nativeAndPackageThemesApplyAndClearThePreviousOne() throws Exception {
        // alpha answers two intents: the second listing is skipped, and beta comes after it
        addThemePackage("com.example.alpha", "com.gau.go.launcherex.theme");
        addThemePackage("com.example.alpha", "org.adw.launcher.THEMES");
        addThemePackage("com.example.beta", "org.adw.launcher.THEMES");
        GridView grid = installedGrid();

        tapTheme(grid, packages(grid).indexOf("com.example.beta"), 0);
        // Runs the main-looper tasks due within the next 100 ms, then waits for the applied flag.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        until(() -> theme(grid, "com.example.beta").mIsApply);
        assertEquals("com.example.beta", SettingData.getThemePackageName(app));

        tapTheme(grid, packages(grid).indexOf("com.example.alpha"), 0);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        until(() -> theme(grid, "com.example.alpha").mIsApply);
        assertFalse(theme(grid, "com.example.beta").mIsApply);
        assertEquals("com.example.alpha", SettingData.getThemePackageName(app));
        // a package without a theme_wallpaper gets the launcher's own
        until(() -> WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.native_wallpaper));

        tapTheme(grid, packages(grid).indexOf("native"), 0);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(theme(grid, "native").mIsApply);
        assertFalse(theme(grid, "com.example.alpha").mIsApply);
        // No dialog is left showing after the native theme is applied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The native theme is recorded under the launcher's own package name.
        assertEquals(app.getPackageName(), SettingData.getThemePackageName(app));
    }

    @Test
    public void colourThemeOpensItsSetUp() {
        // With init type 5, the installed list is expected to start with the Colour theme entry.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_theme_tab_init_type", 5).commit();
        GridView grid = installedGrid();
        assertEquals("Colour theme", names(grid).get(0));
        tapTheme(grid, 0, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ColorThemeConfigActivity.class.getName(), started.getComponent().getClassName());
        ColorThemeConfigActivity setUp = Robolectric.buildActivity(ColorThemeConfigActivity.class, started).setup().get();
        ((ViewGroup) setUp.findViewById(android.R.id.content)).getChildAt(0);
        // The colour views are children of the first child of the setup screen's content root;
        // clicking the second one applies the colour theme and finishes the activity.
        ViewGroup colors = (ViewGroup) ((ViewGroup) setUp.findViewById(android.R.id.content)).getChildAt(0);
        colors.getChildAt(1).performClick();
        assertEquals("com.ol.launcher.colortheme", SettingData.getThemePackageName(app));
        assertTrue(setUp.isFinishing());
    }

    @Test
    public void onlineTabsListTheConfigAndTheWallpapers() throws Exception {
        ThemeStoreActivity store = openStore();
        GridView online = (GridView) tab(store, ThemeOnlineView.class).findViewById(R.id.grid_view);
        // The online list loads from the server asynchronously; three entries are expected.
        until(() -> online.getAdapter().getCount() == 3);
        assertEquals(java.util.Arrays.asList("Ocean", "Forest", "Sunset"), names(online));
        online.performItemClick(null, 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Item 1 opens a view intent for its apk on the host given by the server.host system
        // property.
        assertEquals("http://" + System.getProperty("server.host") + "/theme/Forest.apk", open.getDataString());

        store.findViewById(R.id.theme_store_wallpapers).performClick();
        layOut(store.getWindow().getDecorView());
        GridView wallpapers = (GridView) tab(store, WallpaperOnLineView.class).findViewById(R.id.grid_view);
        until(() -> wallpapers.getAdapter().getCount() == 2);
        WallpaperManager wm = WallpaperManager.getInstance(app);
        wallpapers.performItemClick(null, 0, 0);
        // Picking an online wallpaper downloads it from the server, which the request log
        // confirms, and then sets it as the system wallpaper.
        until(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertTrue(server.requests.contains("GET /wallpaper/sea.png"));

        GridView local = (GridView) tab(store, WallpaperLocalView.class).findViewById(R.id.grid_view);
        // The local wallpaper tab holds three entries; item 1 sets a drawable resource as the
        // wallpaper.
        assertEquals(3, local.getAdapter().getCount());
        local.performItemClick(null, 1, 1);
        assertTrue(wm.hasResourceWallpaper(R.drawable.wallpaper_local_blue));
    }
}
