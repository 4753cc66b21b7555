/*
 * Exercises three ad widgets inside a Robolectric activity. The AdChoices banner expands on its
 * first tap and opens its link on the next one. The countdown circle and the visibility controller
 * both react to events posted on an AdViewContext's event bus. JUnit builds a new test instance
 * for each test, so the activity and root FrameLayout fields are never shared between tests.
 */
package com.facebook.ads.internal.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.facebook.ads.internal.event.AdEvent;
import com.facebook.ads.internal.view.AdViewContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 5: the ad SDK's AdChoices banner, countdown circle and control visibility. */
@RunWith(RobolectricTestRunner.class)
public class AdWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    /**
     * Down and up come at the same moment and point inside the view, so the view gets a click
     * rather than a long press.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void adChoicesExpandsThenOpensLink() {
        activity.setContentView(root);
        AdChoicesBanner banner = new AdChoicesBanner(activity, "AdChoices", "https://example.org/adchoices",
                new float[]{0, 8, 0, 8}, "https://example.org/ad");
        root.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Runs the layout pass so that getWidth returns the collapsed width.
        ShadowLooper.idleMainLooper();
        int collapsed = banner.getWidth();

        // The first tap widens it to show the label; nothing opens.
        tap(banner);
        assertTrue(banner.expanded);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The next tap opens the link.
        tap(banner);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/adchoices", opened.getDataString());

        // Fully widened, it collapses by itself 3 s later.
        ExpandAnimation expand = (ExpandAnimation) banner.getAnimation();
        assertEquals(collapsed, expand.startWidth);
        assertTrue(expand.endWidth > collapsed);
        long start = SystemClock.uptimeMillis();
        // Calling getTransformation at start and at start + 300 ms drives the animation to its end
        // without a frame clock, so the width applied is endWidth.
        expand.getTransformation(start, new Transformation());
        expand.getTransformation(start + 300, new Transformation());
        assertEquals(expand.endWidth, banner.getLayoutParams().width);
        // Three seconds of looper time set off the collapse.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(banner.expanded);
        // After collapsing, the cycle starts over: one tap expands the banner again without
        // opening anything.
        tap(banner);
        assertTrue(banner.expanded);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void countdownAndFadeFollowTheAdsEvents() {
        AdViewContext ad = new AdViewContext();
        // A 3 s countdown. After a progress event at 1000 ms, 3000 - 1000 = 2000 ms remain.
        CircleProgressView progress = new CircleProgressView(activity, 3, Color.WHITE);
        progress.attach(ad);
        View controls = new View(activity);
        root.addView(controls);
        activity.setContentView(root);
        // In FADE_OUT mode the controls start visible and fade after the ad completes.
        ViewVisibilityController visibility = new ViewVisibilityController(controls, VisibilityMode.FADE_OUT);
        visibility.attach(ad);
        assertEquals(View.VISIBLE, controls.getVisibility());

        ad.getEventBus().post(new AdEvent(AdEvent.PROGRESS, 1000));
        assertEquals(2000, progress.remainingMillis.get());
        assertFalse(progress.isFinished());

        // The end of the ad: the countdown is over and the controls fade out over 2 s.
        ad.getEventBus().post(new AdEvent(AdEvent.COMPLETE, 0));
        assertTrue(progress.isFinished());
        // The fade takes 2 s, so 3 s of looper time leave the view gone with alpha 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(0f, controls.getAlpha(), 0f);

        // A touch shows them again; after the fade they hide at once when told.
        ad.getEventBus().post(new AdEvent(AdEvent.TOUCH, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(1f, controls.getAlpha(), 0f);
        // HIDE acts at once, with no fade.
        ad.getEventBus().post(new AdEvent(AdEvent.HIDE, 0));
        assertEquals(View.GONE, controls.getVisibility());

        View hidden = new View(activity);
        // Binding in HIDDEN mode hides the view at once, and a SHOW event makes it visible.
        visibility.bind(hidden, VisibilityMode.HIDDEN);
        assertEquals(View.GONE, hidden.getVisibility());
        ad.getEventBus().post(new AdEvent(AdEvent.SHOW, 0));
        assertEquals(View.VISIBLE, hidden.getVisibility());
    }
}
