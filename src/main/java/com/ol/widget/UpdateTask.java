package com.ol.widget;

/**
 * Measures the memory arc again, a moment after the widget shows.
 */
final class UpdateTask implements Runnable {
    final ClearViewIconCircle circle;

    UpdateTask(ClearViewIconCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void run() {
        // Same step as UpdateReceiver, but run when this task is posted.
        circle.saveProgress();
    }
}
