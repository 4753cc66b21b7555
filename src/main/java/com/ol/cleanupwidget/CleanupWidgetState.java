package com.ol.cleanupwidget;

/**
 * Process-wide state of the memory clean-up widget: whether a clean-up runs and when the last
 * one ended (0: none in this process).
 */
public final class CleanupWidgetState {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CleanupWidgetState sInstance = new CleanupWidgetState();

    boolean running;
    long lastCleanTime;

    private CleanupWidgetState() {
    }

    public static CleanupWidgetState getInstance() {
        return sInstance;
    }
}
