package com.calvetec.battery;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The deep clean's helper: in mode 1, on each app details screen that opens it taps Force stop,
 * then OK in the confirmation, then goes back to the next screen. The labels come from the
 * screen that starts the clean, in the phone's languages.
 */
public class MyAccessibilityService extends AccessibilityService {
    /** 1 while a deep clean runs; 0 leaves every screen alone. */
    public static int mode = 0;
    /**
     * Empty until set by the screen that starts the clean; with no labels, find never matches and
     * nothing is tapped.
     */
    private static String[] forceStopLabels = new String[0];
    private static String[] confirmLabels = new String[0];
    /** Force stop was tapped on the current screen, so OK comes next. */
    private static boolean forceStopClicked;

    public static void setForceStopLabels(String[] labels) {
        forceStopLabels = labels;
    }

    public static void setConfirmLabels(String[] labels) {
        confirmLabels = labels;
    }

    public static void reset() {
        mode = 0;
        forceStopClicked = false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // In any other mode, every event is ignored.
        if (mode != 1) {
            return;
        }
        // With no active window there is nothing to search; the next event tries again.
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // Two steps per app screen: Force stop first, then the confirm button on a later event.
        if (!forceStopClicked) {
            AccessibilityNodeInfo button = find(root, forceStopLabels);
            // No matching button on this screen: wait for the next event.
            if (button == null) {
                return;
            }
            if (button.isEnabled()) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                forceStopClicked = true;
            } else {
                // Already stopped: nothing to confirm.
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        } else {
            AccessibilityNodeInfo button = find(root, confirmLabels);
            // Until the confirm button shows up, the flag stays set and later events keep looking.
            if (button != null) {
                button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                // Cleared before going back, so the next app's screen starts again at Force stop.
                forceStopClicked = false;
                performGlobalAction(GLOBAL_ACTION_BACK);
            }
        }
    }

    /** The first clickable node, depth first, whose text is one of the labels. */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String[] labels) {
        // getChild can return null, so the recursion stops on it.
        if (node == null) {
            return null;
        }
        // Only clickable nodes with text are compared, trimmed and ignoring case, so a label
        // "force stop" matches "FORCE STOP ".
        if (node.isClickable() && node.getText() != null) {
            String text = node.getText().toString().trim();
            for (String label : labels) {
                if (label.equalsIgnoreCase(text)) {
                    return node;
                }
            }
        }
        // Children are searched in order, so the first match depth first wins.
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), labels);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
