/*
 * Animates the circle: each run advances it one step and reposts itself at once, and after 51
 * steps (counter 0 to 50) it resets the circle and waits one second before starting again.
 */
package com.ol.deepclean;

final class ProgressRunnable implements Runnable {
    final DeepCleanFragment fragment;

    ProgressRunnable(DeepCleanFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if(this.fragment.progressCounter < 51) {
            this.fragment.circleView.advance();
            this.fragment.circleView.post(this.fragment.progressRunnable);
            ++this.fragment.progressCounter;
        } else {
            this.fragment.progressCounter = 0;
            this.fragment.circleView.reset();
            this.fragment.circleView.postDelayed(this.fragment.progressRunnable, 1000L);
        }

    }
}
