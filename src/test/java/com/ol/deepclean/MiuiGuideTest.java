package com.ol.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.ol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;


/** On MIUI 8 and later the second guide (shown through a toast's window) takes the first one's place. */
@RunWith(RobolectricTestRunner.class)
public class MiuiGuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void miuiEightShowsTheSecondGuideThenItsTip() {
        // The Xiaomi brand and a MIUI version of V8 make the fragment use the toast-window guide:
        // guide stays null and guideFallback is set.
        ShadowBuild.setBrand("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class,
                new Intent(app, DeepCleanActivity.class)).setup().get();
        DeepCleanFragment fragment = (DeepCleanFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.deep_clean_container);
        assertNull(fragment.guide);
        ToastAccessibilityGuide guide = fragment.guideFallback;
        assertNotNull(guide);

        // The service is off: Enable opens the settings under the guide. The toast's window has no
        // show() to call here (API 26 and later), so the guide stands in a window of its own.
        activity.findViewById(R.id.btn_deep_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.enable_now).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(shown().contains(guide.guideView));

        // A touch swaps the guide for the tip, which goes after 15 s.
        guide.handToScrollView.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The swap is posted to the main looper, so it runs only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown().contains(guide.guideView));
        assertEquals(1, tips());
        // 16 s is past the tip's 15 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, tips());
    }

    /**
     * The guide and the tip are shown by adding views to the window manager, so this list is what
     * is on screen.
     */
    private List<View> shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Counts the windows holding a tip view. 1 means exactly one tip is up.
     */
    private int tips() {
        int n = 0;
        for (View view : shown()) {
            n += view.findViewById(R.id.tv_show_tip) != null ? 1 : 0;
        }
        return n;
    }
}
