package com.ol.widget;

/**
 * Told when a cleanup of the boost widget has ended.
 */
public interface CleanupCallback {
    /**
     * Called on the main thread from CleanupTask.onPostExecute, last, after the update broadcast
     * is sent and the animation has started.
     */
    void onFinished();
}
