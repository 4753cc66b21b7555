/*
 * Handles a new value from the torch scale. It stores the value in TorchActivity's static
 * blinkFrequency, shows it, and restarts the blink task for whichever light is running.
 */
package com.welrovan.sidebar.torch;

/** The torch scale sets the blink frequency: 0 is a steady light, 1 to 9 blink faster and faster. */
final class ScrollValueListener implements ScrollListener {
    final TorchActivity activity;

    ScrollValueListener(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        // A repeated value returns early, so scrolling within one value does not restart the
        // blink.
        if (value == TorchActivity.blinkFrequency) {
            return;
        }
        TorchActivity.blinkFrequency = value;
        activity.frequencyText.setText(String.valueOf(value));
        if (TorchActivity.flashMode && TorchActivity.lightOn) {
            // Removing the pending task first keeps at most one blink task queued.
            TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
            if (value > 0) {
                // blinkDelays is indexed by the value, so it needs an entry for every value up to
                // 9.
                TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask, TorchActivity.blinkDelays[value]);
            } else {
                // Value 0 in flash mode means a steady light, so the flash is turned on and not
                // rescheduled.
                TorchActivity.flashController.turnOn();
            }
        } else if (TorchActivity.screenMode && TorchActivity.screenActive) {
            TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
            if (value > 0) {
                // Screen mode reads strobeDelays. At 0 nothing is re-posted, so the screen stops
                // strobing.
                TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask, TorchActivity.strobeDelays[value]);
            }
        }
    }
}
