/*
 * Exercises the sidebar panel inside a real Launcher under Robolectric at a fixed 1080x1920 xxhdpi
 * layout, with a local server started before and stopped after every test. Each test first seeds
 * SharedPreferences, the news cache file, ActivityManager data or a battery broadcast, then opens
 * the sliding menu and lays the window out by hand so the RecyclerView binds its rows. Checks read
 * the adapter's view types, text and colours of bound rows, on-screen rectangles for overlap, the
 * requests the server logged, and the intents that row taps start. Rows past the first screen are
 * scrolled to and laid out again before their holders are read.
 */
package com.welrovan.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.z;
import com.galtanix.views.FacebookAdRecommendView;
import com.ol.launcher.Launcher;
import com.obrivio.Waiting;
import com.welrovan.sidebar.adapter.SidebarAdapter;
import com.welrovan.sidebar.torch.TorchActivity;
import com.welrovan.sidebar.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import stubserver.StandInServer;

/** Jobs 1 to 7 of the sidebar: the panel and its cards, opened from the home screen's sliding menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SidebarPanelTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSidebar, then reused by relayout and the tests; every openSidebar call builds a
     * new Launcher.
     */
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView openSidebar() {
        // The MAIN intent with the HOME category starts the launcher as a home screen.
        launcher = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)).setup().get();
        launcher.getSlidingMenu().showMenu();
        return relayout();
    }

    private RecyclerView relayout() {
        // Idle once for work posted by showMenu, measure and lay out the whole decor view at
        // exactly 1080x1920, then idle again for work posted during layout, so rows have real
        // sizes and positions for the holder lookups and overlap checks.
        shadowOf(Looper.getMainLooper()).idle();
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) launcher.findViewById(IdRes.sidebar_recycler_view);
    }

    /**
     * The style goes to the default preferences and the news flag to the LoadNews file; commit
     * writes before returning, so the launcher built next can read both.
     */
    private void settings(int style, boolean news) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sidebar_background_style", style).commit();
        app.getSharedPreferences("LoadNews", 0).edit().putBoolean("load_news", news).commit();
    }

    private static void writeNews(long age) throws Exception {
        // Wraps the bundled US news JSON under a "us" key, writes it as the cache file and
        // backdates its modified time by age milliseconds: 0 gives a fresh cache, 7,200,000 a
        // two-hour-old one.
        File cache = DensityUtils.cacheFile("News.txt");
        Files.write(cache.toPath(), ("{\"us\": " + new String(Files.readAllBytes(
                Paths.get("stubs/server/data/news_us.json")), "UTF-8") + "}").getBytes("UTF-8"));
        cache.setLastModified(System.currentTimeMillis() - age);
    }

    /**
     * One view type per adapter position, compared as an Arrays.toString string such as [0, 1, 9,
     * ...].
     */
    private static int[] types(RecyclerView list) {
        int[] types = new int[list.getAdapter().getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        return types;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which throws
        // here, so callers scroll and relayout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static android.graphics.Rect onScreen(View view) {
        // getLocationOnScreen gives the top-left corner and the view's size the rest, so two views
        // overlap exactly when these rectangles intersect.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The text is shown clear of its row's band, in a colour other than the panel's background. */
    private static void readableBy(TextView text, View band, int panelColor) {
        assertTrue(text.isShown() && text.getHeight() > 0);
        assertFalse(android.graphics.Rect.intersects(onScreen(text), onScreen(band)));
        assertNotEquals(panelColor, text.getCurrentTextColor());
    }

    @Test
    public void job1_panelRowsFollowTheNewsSettingAndTheBackgroundTheStyle() throws Exception {
        // Style 2 with news on and a cache written just now, so the stories come from the file.
        settings(2, true);
        writeNews(0);
        RecyclerView list = openSidebar();
        // top, tools, ad, memory, battery, storage, news header, 2 stories, more, footer
        assertEquals("[0, 1, 9, 2, 3, 4, 5, 6, 6, 7, 8]", java.util.Arrays.toString(types(list)));
        View panel = launcher.findViewById(IdRes.sidebar_header).getRootView();
        // The panel's background sits two parents above the list; style 2 gives opaque white,
        // 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) list.getParent().getParent()).getBackground()).getColor());
        assertEquals(View.VISIBLE, launcher.findViewById(IdRes.sidebar_header).getVisibility());
        assertTrue(panel.isShown());
        // a fresh cache is read, the server is not asked
        assertFalse(server.requests.toString().contains("/news/"));
        // the white style's bottom band leaves the battery percent shown above it
        android.view.ViewGroup battery = (android.view.ViewGroup) row(list, 4).findViewById(IdRes.battery_content);
        // The band is the battery content's last child, and its height must equal
        // battery_bottom_height in pixels.
        View band = battery.getChildAt(battery.getChildCount() - 1);
        View percent = battery.findViewById(IdRes.battery_percent_text);
        assertEquals(app.getResources().getDimensionPixelSize(DimenRes.battery_bottom_height), band.getHeight());
        assertTrue(percent.isShown() && percent.getHeight() > 0);
        assertFalse(android.graphics.Rect.intersects(onScreen(percent), onScreen(band)));
        // the storage card's band leaves the ring and Manage storage above it
        android.view.ViewGroup storage = (android.view.ViewGroup) row(list, 5).findViewById(IdRes.headerContent);
        View storageBand = storage.getChildAt(storage.getChildCount() - 1);
        assertFalse(android.graphics.Rect.intersects(onScreen(storage.findViewById(IdRes.storageManageView)), onScreen(storageBand)));
        readableBy((TextView) storage.findViewById(IdRes.headerSubtitle), storageBand, 0xFFFFFFFF);
        // Position 7 is the first story, after the news header at 6; it is scrolled into view and
        // laid out before its holder is read.
        list.scrollToPosition(7);
        relayout();
        assertEquals("City opens new park", ((TextView) row(list, 7).findViewById(IdRes.three_text_primary)).getText().toString());
        // A tap on the story's text container must start an intent whose data is the story's page
        // on the local server.
        row(list, 7).findViewById(IdRes.three_text_container).performClick();
        assertEquals("http://203.0.113.10:8002/news/park.html", shadowOf(app).getNextStartedActivity().getDataString());
        list.scrollToPosition(10);
        relayout();
        android.view.ViewGroup footer = (android.view.ViewGroup) row(list, 10);
        // The footer's text is the second child of its ripple view, checked against the footer's
        // first child as its band.
        readableBy((TextView) ((android.view.ViewGroup) footer.findViewById(IdRes.spacer_ripple_view)).getChildAt(1), footer.getChildAt(0), 0xFFFFFFFF);
        // the extra row sits at row 10, after three stories: with two the rows stay as they are
        ((SidebarAdapter) list.getAdapter()).showExtraItem = true;
        list.getAdapter().notifyDataSetChanged();
        relayout();
        assertEquals("[0, 1, 9, 2, 3, 4, 5, 6, 6, 7, 8]", java.util.Arrays.toString(types(list)));

        // news off: the footer follows the cards; style 4 draws no background
        settings(4, false);
        // A new launcher is built for the changed settings; without news the rows drop to seven,
        // [0, 1, 9, 2, 3, 4, 8].
        launcher.finish();
        list = openSidebar();
        assertEquals("[0, 1, 9, 2, 3, 4, 8]", java.util.Arrays.toString(types(list)));
        // Style 4 leaves that same container with no background at all.
        assertNull(((View) list.getParent().getParent()).getBackground());
    }

    @Test
    public void job6_aStaleCacheIsFetchedFromTheNewsServerAndCached() throws Exception {
        settings(1, true);
        // Two hours old: 2 x 60 x 60 x 1000 = 7,200,000 ms, so this cache is stale and the stories
        // are fetched.
        writeNews(2 * 60 * 60 * 1000L);
        RecyclerView list = openSidebar();
        // The logged request must ask for the us country and nothing more.
        String request = Waiting.request(server.requests, "GET /news/news.php");
        assertEquals("GET /news/news.php?country=us", request);
        // Eleven items is the full layout with two stories, as in job1; the fetched text must also
        // be written to News.txt.
        Waiting.until(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(DensityUtils.readFile("News.txt").contains("Local team wins final"));
        // the loaded stories show their relative time
        list.scrollToPosition(8);
        // Position 8 is the second story; its third text line holds the relative time and must not
        // be empty.
        relayout();
        assertFalse(((TextView) row(list, 8).findViewById(IdRes.three_text_tertiary)).getText().toString().isEmpty());
    }

    @Test
    public void job2_toolsGridHoldsTheBuiltInToolsAndTheSavedApps() throws Exception {
        // One saved label is this app's own name and the other matches nothing installed.
        String label = app.getString(com.welrovan.ol.R.string.app_name);
        app.getSharedPreferences("SharedPreTools", 0).edit().putString("saved_tool_0", label)
                .putString("saved_tool_1", "No such app").commit();
        RecyclerView tools = (RecyclerView) row(openSidebar(), 1).findViewById(IdRes.recycler_view);
        // Six cells: five with nothing saved, plus one for the label that resolved; position 0
        // opens the torch, 4 the app chooser and 5 the saved app, which here is the Launcher
        // itself.
        assertEquals(6, tools.getAdapter().getItemCount());
        // the unknown label is removed, the known one stays
        assertNull(app.getSharedPreferences("SharedPreTools", 0).getString("saved_tool_1", null));
        assertEquals(Collections.singletonList(label), SidebarContainerView.getSavedTools(app));

        ((android.view.ViewGroup) tools.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        assertEquals(TorchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((android.view.ViewGroup) tools.findViewHolderForAdapterPosition(4).itemView).getChildAt(0).performClick();
        assertEquals(ChooseAppsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((android.view.ViewGroup) tools.findViewHolderForAdapterPosition(5).itemView).getChildAt(0).performClick();
        assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the tools broadcast rebuilds the grid from what is saved now
        app.getSharedPreferences("SharedPreTools", 0).edit().clear().commit();
        // With the saved tools cleared, the update action must rebuild the grid to the five cells
        // it has with nothing saved.
        app.sendBroadcast(new Intent("action_update_tools_view"));
        RecyclerView list = relayout();
        assertEquals(5, ((RecyclerView) row(list, 1).findViewById(IdRes.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void jobs3to5_memoryBatteryAndStorageCards() throws Exception {
        // 4000 MB total and 1000 MB free give 3000/4000 = 75% used; raising free to 2000 MB later
        // gives 50%.
        ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        // One cached background process, which the cleanup button must pass to
        // killBackgroundProcesses, as recorded by getBackgroundPackage.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("com.example.bg", 2, new String[] {"com.example.bg"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        // Sent sticky so it can be read when the card binds; level 57 of scale 100 gives Battery
        // 57%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        RecyclerView list = openSidebar();

        TextView ram = (TextView) row(list, 3).findViewById(IdRes.cleanup_primary_text);
        Waiting.until(() -> "75%".equals(ram.getText().toString()));
        // a scan asked for after the card's own has run reads the memory again
        memory.availMem = 2000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        ((com.welrovan.sidebar.view.CleanupToolView) row(list, 3).findViewById(IdRes.cleanup_tool_view)).ensureScan();
        Waiting.until(() -> "50%".equals(ram.getText().toString()));
        // the default style 1 draws the percent and the figures under it light on the dark panel, as the label
        for (int id : new int[] {IdRes.cleanup_primary_text, IdRes.cleanup_secondary_text, IdRes.cleanup_label}) {
            assertTrue(android.graphics.Color.luminance(((TextView) row(list, 3).findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        row(list, 3).findViewById(IdRes.cleanup_button).performClick();
        Waiting.until(() -> "com.example.bg".equals(shadowOf(am).getBackgroundPackage()));

        assertEquals("Battery 57%", ((TextView) row(list, 4).findViewById(IdRes.battery_percent_text)).getText().toString());
        row(list, 4).performClick();
        // The battery row starts the activity named by Launcher.BATTERY_HOME_ACTIVITY, compared by
        // class name.
        assertEquals(Launcher.BATTERY_HOME_ACTIVITY, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The storage title must end with " free".
        assertTrue(((TextView) row(list, 5).findViewById(IdRes.storage_title_text)).getText().toString().endsWith(" free"));
        row(list, 5).performClick();
        assertEquals(StorageManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job4_withoutABatteryBroadcastTheCardSaysSoInsteadOfFailing() {
        // No battery broadcast is sent here, so the card must show battery_status_unavailable
        // instead.
        RecyclerView list = openSidebar();
        assertEquals(app.getString(StringRes.battery_status_unavailable),
                ((TextView) row(list, 4).findViewById(IdRes.battery_percent_text)).getText().toString());
    }

    @Test
    public void job7_anAdRowOpensTheRecommendViewAndBackClosesIt() throws Exception {
        RecyclerView list = openSidebar();
        // The ad row sits at position 2 and is GONE until an ad is set.
        assertEquals(View.GONE, row(list, 2).getVisibility());
        // The one-String constructor is opened through reflection; its instance becomes the
        // adapter's header ad and showAdSpace turns the row on.
        java.lang.reflect.Constructor<z> make = z.class.getDeclaredConstructor(String.class);
        make.setAccessible(true);
        SidebarAdapter adapter = (SidebarAdapter) list.getAdapter();
        adapter.headerAd = make.newInstance("sidebar");
        adapter.showAdSpace = true;
        // Only position 2 is rebound, and relayout makes the change visible.
        adapter.notifyItemChanged(2);
        relayout();
        assertEquals(View.VISIBLE, row(list, 2).getVisibility());
        row(list, 2).performClick();
        // The tap adds the recommend container, with the recommend view under fb_recommend_parent.
        assertNotNull(launcher.findViewById(IdRes.recommend_app_container));
        assertTrue(launcher.findViewById(com.welrovan.ol.R.id.fb_recommend_parent) instanceof FacebookAdRecommendView);
        // A full back press, down then up, must take the container out of the hierarchy.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(launcher.findViewById(IdRes.recommend_app_container));
    }
}
