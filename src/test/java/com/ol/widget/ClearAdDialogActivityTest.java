/*
 * Tests ClearAdDialogActivity in three modes by reading the analytics events logged under
 * StatisticsHelper.TAG through ShadowLog. Before the dialog opens, the config service handles its
 * intent and the ad loader is created. In boost mode the message shows, ad taps report under
 * "boost", and the dialog stays open until its close view is clicked. The pro popup reports under
 * "pro_popup" with its click parameter and hides the button ad. Unlock mode runs the cleanup
 * itself through AsyncTask and finishes once it ends. The server is started once for the class and
 * stopped after it.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.lib.ch.ChargingVersionService;
import com.galtanix.ads.AdLoaderManager;
import com.stats.tracker.StatisticsHelper;
import com.welrovan.ol.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import stubserver.StandInServer;

/** Job 2: the boost result dialog, its ad taps and its unlock mode. */
@RunWith(RobolectricTestRunner.class)
public class ClearAdDialogActivityTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns, in logged order, the messages under the analytics tag; callers clear ShadowLog
     * first so only events from the step under test are seen.
     */
    private static ArrayList<String> events() {
        ArrayList<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatisticsHelper.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void adTapsReportUnderBoostAndUnlockModeClosesWhenTheCleanupEnds() {
        // The config names the Facebook placements; the boost cache has loaded before the dialog opens.
        Robolectric.buildIntentService(ChargingVersionService.class,
                new Intent(app, ChargingVersionService.class)).create().handleIntent();
        AdLoaderManager.getInstance(app);
        // Lets work posted to the main looper by the service and the loader finish.
        shadowOf(Looper.getMainLooper()).idle();

        // New-task flag because the intent is started from the application context, not from an
        // activity.
        ClearAdDialogActivity.show(app, new Intent().putExtra("sweepAngle", 225f)
                .putExtra("message", "512 MB freed").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Built from the intent show() started, so the extras reach the activity.
        ClearAdDialogActivity dialog = Robolectric.buildActivity(ClearAdDialogActivity.class, started).setup().get();
        assertEquals("512 MB freed", ((TextView) dialog.findViewById(R.id.clear_result_message)).getText().toString());

        ShadowLog.clear();
        // The CloudTech SDK tells of a tap on one of its ads; the Facebook ad has its button.
        new CTAdvanceNative(dialog, "Ad", null).performClick();
        View button = dialog.findViewById(R.id.clear_ad_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Each tap adds two events: one with the click parameter, and an offer_click event of the
        // form page|source||.
        ArrayList<String> events = events();
        // The full list is the failure message, so a miss shows every event that was logged.
        assertTrue(events.toString(), events.contains("ad_boost_click_para {value=yeah}"));
        assertTrue(events.contains("offer_click_yeah_sdk_click {value=boost|yeah_sdk||}"));
        assertTrue(events.contains("ad_boost_click_para {value=fb}"));
        assertTrue(events.contains("offer_click_fb_sdk_click {value=boost|fb||}"));
        // Boost mode stays open until closed.
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.clear_result_close).performClick();
        assertTrue(dialog.isFinishing());

        // The pro popup reports under its page, with its click parameter.
        ClearAdDialogActivity popup = Robolectric.buildActivity(ClearAdDialogActivity.class, new Intent()
                .putExtra(ClearAdDialogActivity.EXTRA_PRO_POPUP, true)
                .putExtra(ClearAdDialogActivity.EXTRA_CLICK_PARAM, "p1")).setup().get();
        // Its own placement is "0" in the config: no Facebook ad, the CloudTech ad alone.
        assertEquals(View.GONE, popup.findViewById(R.id.clear_ad_button).getVisibility());
        ShadowLog.clear();
        new CTAdvanceNative(popup, "Ad", null).performClick();
        events = events();
        assertTrue(events.toString(), events.contains("ad_popup_ad_click_para {value=p1}"));
        assertTrue(events.contains("offer_click_yeah_sdk_click {value=pro_popup|yeah_sdk||}"));

        // Unlock mode runs the cleanup itself and closes at its end; its taps count as charging_popup.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        ClearAdDialogActivity unlock = Robolectric.buildActivity(ClearAdDialogActivity.class,
                new Intent().putExtra(ClearAdDialogActivity.EXTRA_UNLOCK_MODE, true)).setup().get();
        ShadowLog.clear();
        new CTAdvanceNative(unlock, "Ad", null).performClick();
        assertTrue(events().contains("offer_click_yeah_sdk_click {value=charging_popup|yeah_sdk||}"));
        // Runs the main-thread callback that follows the cleanup; that callback finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlock.isFinishing());
    }
}
