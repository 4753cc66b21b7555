package com.ol.cleanupwidget;

/**
 * Helpers of the memory clean-up widget.
 */
public final class CleanupUtil {

    private CleanupUtil() {
    }

    /** The state as a short text for statistics: "running", "idle" or "idle, last <ms>". */
    public static String toDisplayString(CleanupWidgetState state) {
        if (state.running) {
            return "running";
        }
        // 0 means no clean-up has ended in this process yet, so no time is shown.
        return state.lastCleanTime == 0 ? "idle" : "idle, last " + state.lastCleanTime;
    }
}
