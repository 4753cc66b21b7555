/*
 * Runs one step of the light blink on blinkHandler, working entirely through TorchActivity's
 * static state, which the click listeners also change. With flash mode and the light on, it flips
 * the camera flash; with screen mode active, it flips the background between its on and off
 * drawables. Each step reposts itself after the delay that blinkFrequency picks from blinkDelays
 * or strobeDelays. The chain ends when the frequency is no longer above 0, the light state changes
 * or a listener cancels it.
 */
package com.welrovan.sidebar.torch;

import com.welrovan.sidebar.DrawableRes;

final class BlinkTask implements Runnable {

    @Override
    public final void run() {
        if (TorchActivity.flashMode && TorchActivity.lightOn) {
            if (TorchActivity.flashController.isOn()) {
                TorchActivity.flashController.turnOff();
            } else {
                TorchActivity.flashController.turnOn();
            }
            if (TorchActivity.blinkFrequency > 0) {
                // Removing pending runs first keeps a single chain. The frequency indexes a
                // ten-entry table, so 3 waits 800 ms.
                TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask, TorchActivity.blinkDelays[TorchActivity.blinkFrequency]);
            } else if (TorchActivity.blinkFrequency == 0) {
                TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                if (!TorchActivity.flashController.isOn()) {
                    TorchActivity.flashController.turnOn();
                }
            }
        } else if (TorchActivity.screenMode & TorchActivity.screenActive) {
            if (TorchActivity.screenFlashOn) {
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOff);
                TorchActivity.screenFlashOn = false;
            } else {
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOn);
                TorchActivity.screenFlashOn = true;
            }
            if (TorchActivity.blinkFrequency > 0) {
                TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask, TorchActivity.strobeDelays[TorchActivity.blinkFrequency]);
            } else if (TorchActivity.blinkFrequency == 0) {
                TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                if (!TorchActivity.screenFlashOn) {
                    TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOn);
                }
            }
        }

    }
}
