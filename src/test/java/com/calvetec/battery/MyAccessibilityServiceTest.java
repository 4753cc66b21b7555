/*
 * Robolectric tests feed the service fake screens. Each node tree becomes the active window's
 * root, then a window-state-changed event follows, and the shadows record which nodes were clicked
 * and which global actions ran. The static mode and label arrays on the service class are shared
 * between tests, so setUp installs the labels from resources and tearDown resets the class.
 */
package com.calvetec.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welrovan.ol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The deep clean's service on an app details screen: Force stop, then OK, then back. */
@RunWith(RobolectricTestRunner.class)
public class MyAccessibilityServiceTest {
    private MyAccessibilityService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(MyAccessibilityService.class);
        // Button texts used in the tests must be recognised through these resource label arrays.
        MyAccessibilityService.setForceStopLabels(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.force_stop));
        MyAccessibilityService.setConfirmLabels(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dlg_ok));
    }

    @After
    public void tearDown() {
        MyAccessibilityService.reset();
    }

    /**
     * Builds a clickable child with the given text and enabled flag and attaches it to the parent
     * through the shadow, so the service can reach it by walking down from the root.
     */
    private static AccessibilityNodeInfo button(AccessibilityNodeInfo parent, String text, boolean enabled) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(enabled);
        shadowOf(parent).addChild(node);
        return node;
    }

    private void screen(AccessibilityNodeInfo root) {
        // Sets the root first and then sends the event, so the event is handled against this
        // screen.
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }

    @Test
    public void inModeOneStopsConfirmsAndGoesBack() {
        AccessibilityNodeInfo details = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo uninstall = button(details, "Uninstall", true);
        AccessibilityNodeInfo stop = button(details, "FORCE STOP", true);

        // Mode 0 (no clean running) leaves the screen alone.
        screen(details);
        assertTrue(shadowOf(stop).getPerformedActions().isEmpty());

        // With the static mode set to 1, only the force stop button is clicked, and no back action
        // happens yet.
        MyAccessibilityService.mode = 1;
        screen(details);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(stop).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        AccessibilityNodeInfo confirm = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo cancel = button(confirm, "Cancel", true);
        AccessibilityNodeInfo ok = button(confirm, "OK", true);
        screen(confirm);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
        // On the confirmation screen only OK is clicked, and back then becomes the first global
        // action.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void anAppAlreadyStoppedIsLeftAtOnce() {
        MyAccessibilityService.mode = 1;
        AccessibilityNodeInfo details = AccessibilityNodeInfo.obtain();
        // A disabled force stop button means there is nothing to click, so the expected result is
        // an immediate back.
        AccessibilityNodeInfo stop = button(details, "Force stop", false);
        screen(details);
        assertTrue(shadowOf(stop).getPerformedActions().isEmpty());
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }
}
