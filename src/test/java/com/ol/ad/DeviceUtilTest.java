package com.ol.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import com.ol.launcher.LauncherApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the device helpers behind the offer requests and the stats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class DeviceUtilTest {

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Ends what onCreate started, ahead of the next test in this process.
        app.onTerminate();
    }

    /**
     * Runs under en-rUS, so with no SIM the country is the locale's "US", lower-cased to "us".
     */
    @Test
    public void offerStartKeepsUserAgentAndNoSimGivesLocaleCountry() {
        // With own offers on, the start of the app keeps the WebView's user agent for them.
        app.getSharedPreferences("charging_version_name", Context.MODE_PRIVATE).edit().putString("weda_f", "1").commit();
        // The application was created before the pref was written, so onCreate runs again to read
        // it.
        app.onCreate();
        String userAgent = app.getSharedPreferences("mobi_offer", Context.MODE_PRIVATE).getString("user_agent", "");
        assertFalse(TextUtils.isEmpty(userAgent));
        assertEquals(userAgent, DeviceUtil.getUserAgent(app));

        // No SIM: the locale's country, lower case.
        assertEquals("us", DeviceUtil.getCountryCode(app));
    }
}
