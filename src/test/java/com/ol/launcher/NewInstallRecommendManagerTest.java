/*
 * Checks the popup shown when an app is installed, with apps from the native ad in its four slots.
 * A class-level setup copies the server's data to a temporary directory, writes an ad plan of six
 * app ads there and starts StandInServer before the application's start-up loads the ad. install()
 * registers a launchable package, delivers PACKAGE_ADDED, runs the NewInstallNotifyService that
 * broadcast starts, and returns the last view added to the window manager. The test checks the
 * popup's text, which apps fill the slots, icon loading, and what a slot tap and the Open button
 * do.
 */
package com.ol.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtanix.ads.AdStatManager;
import com.galtanix.model.AdManager;
import com.galtanix.model.RecommendItem;
import com.obrivio.Waiting;
import com.welrovan.ol.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StandInServer;

/** Job 4: the new-app popup, as an install starts it, with the native ad's apps in its slots. */
@RunWith(RobolectricTestRunner.class)
public class NewInstallRecommendManagerTest {
    private static final String[] STORE = {"com.example.app.one", "com.example.app.two", "com.example.app.three"};
    private static final String[] OTHER = {"com.example.app", "com.example.ap", "com.example.a"};
    private static StandInServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Before the application starts, whose start-up loads the native ad: a plan of 6 apps with icons, 3 with store links. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Files.copy on a directory creates only an empty directory, which is why the icon in
        // theme/ is copied by its own call.
        Path data = Files.createTempDirectory("stubs-data");
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        Files.copy(Paths.get("stubs/server/data/theme/preview_ocean.png"), data.resolve("theme/preview_ocean.png"));
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Ads 0 to 2 take the STORE packages and ads 3 to 5 take OTHER[i - 3].
            String pkg = i < 3 ? STORE[i] : OTHER[i - 3];
            String landing = i < 3 ? "market://details?id=" + pkg : "http://203.0.113.30/site/" + pkg;
            // Each group is one app ad of weight 5 with a 128 icon filter; its click tracker path
            // ends in the package, so a tap can be matched to the request the server records.
            groups.append(i == 0 ? "" : ",").append("{\"adType\": \"app\", \"weight\": 5, \"filters\": {\"icon\": [\"128\"]},"
                    + " \"detail\": {\"id\": \"ad-" + i + "\", \"packageName\": \"" + pkg + "\", \"title\": \"App " + i + "\","
                    + " \"iconUrl\": \"http://203.0.113.30/theme/preview_ocean.png\","
                    + " \"campaignId\": \"camp" + i + "\", \"clickUrl\": \"http://203.0.113.30/obrivio/click\","
                    + " \"impressionUrl\": \"http://203.0.113.30/obrivio/impression\","
                    + " \"extras\": {\"clickType\": 3, \"eventKey\": \"ev\", \"landingUrl\": \"" + landing + "\","
                    + " \"clickTrackers\": \"http://203.0.113.30/obrivio/tracker/click-" + pkg + "\"}}}");
        }
        // The plan wraps the six groups with a 200 status, a ttl of 3600 and a report URL.
        Files.write(data.resolve("obrivio_plan_YOUR_AD_ACTIVATE_KEY.json"), ("{\"statusCode\": 200, \"ttl\": 3600,"
                + " \"config\": {\"reportUrl\": \"http://203.0.113.30/obrivio/report\"}, \"groups\": [" + groups + "]}")
                .getBytes(StandardCharsets.UTF_8));
        // Set before the server starts and cleared again in stopServer.
        System.setProperty("stubs.data", data.toString());
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("stubs.data");
    }

    @Test
    public void popupShowsTheAppAndFourAdsAndOpensIt() throws Exception {
        // Waits until the start-up has loaded the native ad; it holds one ad for each of the six
        // groups.
        Waiting.until(() -> AdManager.getInstance(app).getBatNativeAd() != null);
        assertEquals(6, AdManager.getInstance(app).getBatNativeAd().getNativeAds().size());
        View popup = install("com.example.newapp", "New App");
        assertEquals("New App is installed", text(popup, R.id.new_app_notify_title));
        // The percentage line accepts any value from 70 to 89.
        assertTrue(text(popup, R.id.new_app_notify_percent).matches("[78][0-9]% of the people who installed it also like:"));

        // 4 slots: the 3 store links first, then one other, no package twice
        Set<String> shown = new HashSet<>();
        int[] slots = {R.id.app_layout1, R.id.app_layout2, R.id.app_layout3, R.id.app_layout4};
        for (int slot : slots) {
            RecommendItem item = (RecommendItem) popup.findViewById(slot).getTag();
            shown.add(item.packageName);
        }
        // Four distinct packages across four slots means no package is shown twice.
        assertEquals(4, shown.size());
        assertTrue(shown.containsAll(Arrays.asList(STORE)));
        // each slot's icon comes from the stand-in server (Picasso hands its loads on after 200 ms)
        for (int icon : new int[]{R.id.app_icon1, R.id.app_icon2, R.id.app_icon3, R.id.app_icon4}) {
            ImageView view = popup.findViewById(icon);
            Waiting.until(() -> {
                // Each poll advances the main looper by 200 ms so the posted image delivery can
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return view.getDrawable() instanceof BitmapDrawable;
            });
        }

        // a slot tap: the ad's click, the tap stored as type 6, the popup closes
        View slot = popup.findViewById(R.id.app_layout2);
        RecommendItem item = (RecommendItem) slot.getTag();
        slot.performClick();
        // Blocks until the server has recorded the GET to the tapped package's click tracker.
        Waiting.request(server.requests, "GET /obrivio/tracker/click-" + item.packageName);
        assertEquals(6, AdStatManager.getInstance(app).popStatsType(item.packageName));
        assertFalse(windowViews().contains(popup));
        // Closing the popup also stops NewInstallNotifyService.
        assertEquals(NewInstallNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Open starts the new app and closes the popup
        popup = install("com.example.second", "Second");
        // Earlier started activities are cleared so the next one read is the one Open starts.
        shadowOf(app).clearNextStartedActivities();
        popup.findViewById(R.id.new_app_notify_open).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.second", launch.getComponent().getPackageName());
        assertFalse(windowViews().contains(popup));
    }

    /** Installs a launchable app as the system does and runs the service the broadcast starts; returns the popup. */
    private View install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The package is installed and then given a MAIN/LAUNCHER activity, so it is launchable
        // when the broadcast arrives.
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        AppStateReceiverTest.deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        Intent start = shadowOf(app).getNextStartedService();
        // Skips any other services the broadcast started until the NewInstallNotifyService start
        // is found.
        while (!NewInstallNotifyService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // The service runs with the intent the broadcast used, start flags 0 and start id 1.
        Robolectric.buildService(NewInstallNotifyService.class, start).create().startCommand(0, 1);
        List<View> views = windowViews();
        // The popup is taken as the last view the service added to the window manager.
        return views.get(views.size() - 1);
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }
}
