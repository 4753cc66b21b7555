/*
 * Robolectric tests of the remote ad config. ConfigManager.init schedules a repeating wake-up
 * alarm whose broadcast fetches the config by POST from the local server, swaps it in and saves it
 * to SdkPrefs. A second test hands ConfigResponseHandler replies directly, each a header with
 * response code and compress mode plus a data string. It checks modes 0, 1 and 2 and that rejected
 * replies keep the current config. setUp resets both per-process singletons, ConfigManager
 * directly and RefreshScheduler by reflection.
 */
package com.obrivio.impl.config;

import org.robolectric.annotation.Config;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrivio.Waiting;
import com.obrivio.impl.Constants;
import com.obrivio.impl.crypto.cipher.CipherUtil;
import com.obrivio.impl.util.AppUtils;
import com.obrivio.impl.util.SdkPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the remote config, its scheduled refresh and the decoding of its replies. */
@RunWith(RobolectricTestRunner.class)
// the SDK alone: LauncherApplication would load its own placement beside the test (galtanix AdManagerTest runs that)
@Config(application = Application.class)
public class ConfigManagerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // both are per process; an earlier test's application may hold them
        ConfigManager.instance = null;
        Field scheduler = RefreshScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Picks the config POSTs out of the server log while holding its lock, since the fetch appends
     * to it asynchronously.
     */
    private List<String> posts() {
        List<String> posts = new ArrayList<>();
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith("POST /obrivio/config")) {
                    posts.add(r);
                }
            }
        }
        return posts;
    }

    @Test
    public void alarmBroadcastFetchesDecodesAndSwapsInTheConfig() throws Exception {
        SdkPrefs.saveAppKey(app, "YOUR_AD_ACTIVATE_KEY");
        ConfigManager.init(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The refresh interval is checked only as a range, from half a day to a full day.
        assertTrue(alarm.getIntervalMs() >= AlarmManager.INTERVAL_HALF_DAY && alarm.getIntervalMs() <= AlarmManager.INTERVAL_DAY);
        // Before the alarm fires, the config is the unloaded default.
        assertFalse(ConfigManager.getInstance(app).getConfig().loaded);

        // The fetch finishes asynchronously, so the test polls until the config reports loaded.
        alarms.fireAlarm(alarm);
        Waiting.until(() -> ConfigManager.getInstance(app).getConfig().loaded);
        RemoteConfig config = ConfigManager.getInstance(app).getConfig();
        assertTrue(config.isEnabled());
        assertTrue(config.isPolicyAllowed());
        assertTrue(config.rules.isAllowed(3));
        assertFalse(config.rules.isAllowed(4));
        assertEquals("21_3_5", config.cacheKey);
        assertEquals(2, config.adShowMode);
        // The reply was also saved, and a RemoteConfig rebuilt from the saved string counts as
        // loaded.
        assertTrue(new RemoteConfig(SdkPrefs.getSavedConfig(app)).loaded);
        assertEquals(1, posts().size());

        // within 8 h of the last update nothing is fetched
        app.sendBroadcast(new Intent(Constants.ACTION_REFRESH_CONFIG));
        // The sleep and looper idle give any refresh time to post before the POST count is checked
        // again.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, posts().size());
    }

    /**
     * Builds a reply in the handler's format: a header object with the code and compress mode, and
     * the data string next to it.
     */
    private static String reply(int code, int compress, String data) throws Exception {
        return new JSONObject().put(Constants.KEY_RESPONSE_HEADER, new JSONObject().put(Constants.KEY_RESPONSE_CODE, code)
                .put(Constants.KEY_RESPONSE_COMPRESS, compress)).put(Constants.KEY_RESPONSE_DATA, data).toString();
    }

    @Test
    public void repliesDecodeByCompressModeAndBadOnesKeepTheConfig() throws Exception {
        ConfigManager manager = ConfigManager.getInstance(app);
        ConfigResponseHandler handler = new ConfigResponseHandler(manager);
        // The two configs differ in platform, slot and enabled flag, so each accepted reply shows
        // up in isEnabled and cacheKey.
        String enabled = "{\"ad21\":{\"platform\":3,\"slot\":5,\"adList\":[{\"enabled\":\"1\",\"policy\":\"allow\"}]}}";
        String disabled = "{\"ad21\":{\"platform\":4,\"slot\":1,\"adList\":[{\"enabled\":\"0\"}]}}";

        handler.onSuccess(reply(200, 0, enabled));
        assertTrue(manager.getConfig().isEnabled());
        handler.onSuccess(reply(200, 1, AppUtils.gzipToString(disabled.getBytes("UTF-8"))));
        // The expected key matches the ad21 entry's platform and slot, which are 4 and 1 here.
        assertEquals("21_4_1", manager.getConfig().cacheKey);
        assertFalse(manager.getConfig().isEnabled());
        // Mode 2 takes the CipherUtil.encrypt output under the response key, passed through
        // gzipToString.
        String encrypted = CipherUtil.encrypt(enabled.getBytes("UTF-8"), Constants.RESPONSE_CIPHER_KEY);
        handler.onSuccess(reply(200, 2, AppUtils.gzipToString(encrypted.getBytes("UTF-8"))));
        assertTrue(manager.getConfig().isEnabled());

        // Held by reference: the two bad replies below must leave this same object in place.
        RemoteConfig kept = manager.getConfig();
        // Encrypted with the request key instead of the response key, so this reply must be
        // rejected.
        String wrongKey = CipherUtil.encrypt(disabled.getBytes("UTF-8"), Constants.REQUEST_CIPHER_KEY);
        handler.onSuccess(reply(200, 2, AppUtils.gzipToString(wrongKey.getBytes("UTF-8"))));
        // A 500 code is rejected even though its data would decode in mode 0.
        handler.onSuccess(reply(500, 0, disabled));
        assertSame(kept, manager.getConfig());
        // The saved copy is still the enabled config from the last accepted reply.
        assertTrue(new RemoteConfig(SdkPrefs.getSavedConfig(app)).isEnabled());
    }
}
