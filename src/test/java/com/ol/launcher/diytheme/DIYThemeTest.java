/*
 * Checks the DIY theme screen against a server started once for the class. SaveAndUseDIYThemeAct
 * loads icon packs and decorations into two lists, and DIYThemeBiz.getDecorate reports either a
 * list or a failure code to its listener. Saving writes a theme folder, applies it and ends the
 * process. IconThemeWokerTask.decoratePath and path are static and tests point them at bad or
 * empty locations, so tearDown restores the values captured at class load. setUp deletes the theme
 * and temp directories and clears killed-process records, so each test starts with no saved themes
 * and asynchronous results are waited on with until.
 */
package com.ol.launcher.diytheme;

import static com.obrivio.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ol.launcher.diytheme.act.SaveAndUseDIYThemeAct;
import com.ol.launcher.diytheme.model.DIYThemeBiz;
import com.ol.launcher.diytheme.model.DecorateBean;
import com.ol.launcher.diytheme.model.OnLoadDataListener;
import com.ol.launcher.diytheme.task.IconThemeWokerTask;
import com.ol.launcher.diytheme.util.DIYUtils;
import com.ol.launcher.setting.data.SettingData;
import com.ol.launcher.theme.store.ThemeInstalledView;
import com.ol.launcher.theme.store.ThemeStoreActivity;
import com.ol.launcher.theme.store.ThemeStoreTest;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;

import stubserver.StandInServer;

/** Jobs 4 and 5: the DIY lists from the DIY server, and Save and use. */
@RunWith(RobolectricTestRunner.class)
public class DIYThemeTest {
    private static StandInServer server;
    /**
     * Captured once, before any test changes them, so tearDown can put both statics back after
     * every test.
     */
    private static final String DECORATE_PATH = IconThemeWokerTask.decoratePath;
    private static final String ICONS_PATH = IconThemeWokerTask.path;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves all tests; its requests list records each request line, such as "GET
        // /diy/icons_pack.json", for the tests to check.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        DIYUtils.delete(new File(FileUtil.THEME_FILE_PATH));
        DIYUtils.delete(new File(FileUtil.DIY_THEME_TEMP_PATH));
        // saveAndUse waits for wasKilled, so a kill recorded by an earlier test would end that
        // wait at once.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        IconThemeWokerTask.decoratePath = DECORATE_PATH;
        IconThemeWokerTask.path = ICONS_PATH;
    }

    /**
     * The decor view is laid out through ThemeStoreTest.layOut, and then the method waits until
     * both lists have adapters, which is the sign that both loads have ended.
     */
    private SaveAndUseDIYThemeAct openLoaded() throws Exception {
        SaveAndUseDIYThemeAct act = Robolectric.buildActivity(SaveAndUseDIYThemeAct.class).setup().get();
        ThemeStoreTest.layOut(act.getWindow().getDecorView());
        until(() -> list(act, R.id.diy_icon_list).getAdapter() != null
                && list(act, R.id.diy_decorate_list).getAdapter() != null);
        return act;
    }

    private static ListView list(SaveAndUseDIYThemeAct act, int id) {
        return (ListView) act.findViewById(id);
    }

    /** Loads the decorations from the path; returns the list or the failure code. */
    private Object loadDecorations(String path, Runnable retry) throws Exception {
        IconThemeWokerTask.decoratePath = path;
        // A one-element array lets the anonymous listener store its result. null means no callback
        // has arrived yet, and a failure code is stored boxed so it can be compared with an int
        // constant.
        final Object[] result = new Object[1];
        // A detached progress bar is passed to getDecorate; on both success and failure it must
        // end up GONE.
        ProgressBar progress = new ProgressBar(app);
        new DIYThemeBiz(app).getDecorate(new OnLoadDataListener() {
            @Override
            public void onSuccess(List list) {
                result[0] = list;
            }

            @Override
            public void onFailure(int code) {
                result[0] = code;
            }
        }, progress, retry);
        until(() -> result[0] != null);
        assertEquals(View.GONE, progress.getVisibility());
        return result[0];
    }

    @Test
    public void diyScreenListsIconPacksAndDecorations() throws Exception {
        SaveAndUseDIYThemeAct act = openLoaded();
        ListView icons = list(act, R.id.diy_icon_list);
        // The server offers two icon packs with Round first, and the decoration list starts with
        // Frame.
        assertEquals(2, icons.getAdapter().getCount());
        assertEquals("Round", icons.getAdapter().getItem(0));
        assertEquals("Frame", list(act, R.id.diy_decorate_list).getAdapter().getItem(0));
        assertEquals(View.GONE, act.findViewById(R.id.diy_progress).getVisibility());
        assertTrue(server.requests.contains("GET /diy/icons_pack.json"));

        // Loading from the normal path gives beans parsed from the reply; the first has id 3 and a
        // server-relative zip path.
        DecorateBean bean = (DecorateBean) ((List) loadDecorations(DECORATE_PATH, null)).get(0);
        assertEquals(3, bean.id);
        assertEquals("/diy/frame.zip", bean.icon_decorate_url);
        // no "icons_pack" in the reply
        assertEquals(ConstantValue.FAILURE_JSONPARSE,
                loadDecorations(ConstantValue.HTTP_PREFIX + "/wallpaper/wallpaper_config.json", null));
        // A missing file gives FAILURE_NET_ERROR, and by the time that failure arrives the retry
        // Runnable passed in must have run.
        final boolean[] retried = new boolean[1];
        assertEquals(ConstantValue.FAILURE_NET_ERROR, loadDecorations(ConstantValue.HTTP_PREFIX + "/diy/none.json",
                new Runnable() {
                    @Override
                    public void run() {
                        retried[0] = true;
                    }
                }));
        assertTrue(retried[0]);
    }

    @Test
    public void failedListShowsRetry() throws Exception {
        // The bad path is set before the activity is built so its first decoration load fails and
        // shows diy_retry. It is restored before the click, so the retried load fills the list and
        // hides the button.
        IconThemeWokerTask.decoratePath = ConstantValue.HTTP_PREFIX + "/diy/none.json";
        SaveAndUseDIYThemeAct act = Robolectric.buildActivity(SaveAndUseDIYThemeAct.class).setup().get();
        until(() -> act.findViewById(R.id.diy_retry).getVisibility() == View.VISIBLE);
        IconThemeWokerTask.decoratePath = DECORATE_PATH;
        act.findViewById(R.id.diy_retry).performClick();
        until(() -> list(act, R.id.diy_decorate_list).getAdapter() != null);
        assertEquals(View.GONE, act.findViewById(R.id.diy_retry).getVisibility());
    }

    private void saveAndUse(SaveAndUseDIYThemeAct act) throws Exception {
        act.findViewById(R.id.diy_save).performClick();
        // Save and use ends by killing the app process, so that kill marks the save as finished.
        until(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveAndUseWritesIconPackThemeAppliesItAndListsIt() throws Exception {
        // DIY_0 is taken: the theme goes to the first free name
        new File(FileUtil.THEME_FILE_PATH + "DIY_0").mkdirs();
        SaveAndUseDIYThemeAct act = openLoaded();
        // Save stays disabled until an icon pack is picked; clicking item 0, Round, enables it.
        assertFalse(act.findViewById(R.id.diy_save).isEnabled());
        list(act, R.id.diy_icon_list).performItemClick(null, 0, 0);
        assertTrue(act.findViewById(R.id.diy_save).isEnabled());
        saveAndUse(act);

        String dir = FileUtil.THEME_FILE_PATH + "DIY_1/";
        // The Round pack's zip is fetched, and its icons land under icons/ in DIY_1 with a preview
        // beside them.
        assertTrue(new File(dir + "icons/phone.png").isFile());
        assertTrue(new File(dir + "preview.jpg").isFile());
        assertTrue(server.requests.contains("GET /diy/round_icons.zip"));
        Intent applied = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.ol.launcher.ACTION_APPLY_THEME".equals(i.getAction())).findFirst().get();
        assertEquals("DIY_1", applied.getStringExtra("EXTRA_THEME_NAME"));
        assertEquals("DIY_1", SettingData.getThemeFileName(app));
        assertEquals("com.ol.launcher.androidDIY", SettingData.getThemePackageName(app));
        // Saving also sets the system wallpaper.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        // the installed tab lists it (DIY_0 was never saved as a theme)
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        ThemeStoreTest.layOut(store.getWindow().getDecorView());
        List<String> names = ThemeStoreTest.names((GridView) ThemeStoreTest.tab(store, ThemeInstalledView.class)
                .findViewById(R.id.grid_view));
        assertTrue(names.contains("DIY_1"));
        assertTrue(!names.contains("DIY_0"));
    }

    @Test
    public void saveAndUseWithoutIconPackServerCopiesThePickedFiles() throws Exception {
        SaveAndUseDIYThemeAct act = openLoaded();
        // Item 1 is the pack after Round. Picking it and decoration 0 makes both files download
        // into the temp directory, under icon_1 and decorate_3 (the decoration's id), before
        // saving.
        list(act, R.id.diy_icon_list).performItemClick(null, 1, 1);
        list(act, R.id.diy_decorate_list).performItemClick(null, 0, 0);
        until(() -> new File(FileUtil.DIY_THEME_TEMP_PATH + "decorate_3/frame.zip").isFile()
                && new File(FileUtil.DIY_THEME_TEMP_PATH + "icon_1/" + ConstantValue.PREVIEW_ICON_PACK_NAME).isFile());
        // With the icon-pack location emptied, saving is left with the files already in the temp
        // directory to copy into the theme.
        IconThemeWokerTask.path = "";
        saveAndUse(act);

        // setUp left no DIY folders, so the first name, DIY_0, is used.
        String dir = FileUtil.THEME_FILE_PATH + "DIY_0/";
        assertTrue(new File(dir + "frame.zip").isFile());
        assertTrue(new File(dir + ConstantValue.PREVIEW_ICON_PACK_NAME).isFile());
        // no wallpaper picked: the current one is kept with the theme
        assertTrue(new File(dir + "wallpaper.jpg").isFile());
        assertTrue(new File(dir + "preview.jpg").isFile());
        // Saving also records the theme in the diy_theme preferences, with DIY_0 as both the key
        // and the value.
        assertEquals("DIY_0", app.getSharedPreferences("diy_theme", Context.MODE_PRIVATE).getString("DIY_0", null));
    }
}
