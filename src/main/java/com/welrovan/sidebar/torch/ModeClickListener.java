package com.welrovan.sidebar.torch;

import com.welrovan.sidebar.DrawableRes;

/**
 * Swaps between flash and screen light mode. An active light is moved to the other mode instead of
 * being switched off, to the flash only with the camera permission.
 */
final class ModeClickListener implements android.view.View.OnClickListener {
    final TorchActivity activity;

    ModeClickListener(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Switch between camera flash mode and screen light mode,
        // carrying over a light that is currently on
        if (TorchActivity.flashMode) {
            TorchActivity.flashMode = false;
            TorchActivity.screenMode = true;
            activity.modeIcon.setImageResource(DrawableRes.modeScreen);
            // Reloaded here so the brightness restored later is the user's own, not the forced 90
            // percent.
            activity.loadBrightnessSettings();
            // Clears any flash blink so it cannot keep toggling the flash after the switch.
            TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
            if (TorchActivity.lightOn) {
                TorchActivity.screenActive = true;
                TorchActivity.screenFlashOn = true;
                TorchActivity.lightOn = false;
                activity.onIcon.setImageResource(DrawableRes.screenLightIcon);
                activity.panelView.setBackgroundResource(DrawableRes.panelScreenBackground);
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOn);
                activity.modeIcon.setImageResource(DrawableRes.modeScreenActive);
                activity.scrollView.setVisibility(android.view.View.INVISIBLE);
                activity.frequencyText.setVisibility(android.view.View.INVISIBLE);
                // The camera flash is turned off before the screen takes over as the light.
                TorchActivity.flashController.turnOff();
                activity.applyBrightness(false, 90);
                if (TorchActivity.blinkFrequency > 0) {
                    TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                            TorchActivity.strobeDelays[TorchActivity.blinkFrequency]);
                }
            }
        } else {
            TorchActivity.flashMode = true;
            TorchActivity.screenMode = false;
            activity.modeIcon.setImageResource(DrawableRes.modeFlash);
            if (TorchActivity.screenActive) {
                // Restores brightness before the flash takes over again.
                activity.applyBrightness(activity.autoBrightness, activity.brightness);
                TorchActivity.screenActive = false;
                TorchActivity.screenFlashOn = false;
                TorchActivity.lightOn = true;
                activity.onIcon.setImageResource(DrawableRes.torchLightIcon);
                activity.panelView.setBackgroundResource(DrawableRes.panelBackground);
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.torchBackground);
                activity.scrollView.setVisibility(android.view.View.VISIBLE);
                activity.frequencyText.setVisibility(android.view.View.VISIBLE);
                // Clears any screen strobe so only the flash blink runs after the switch.
                TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                // Without the camera permission the flash stays off and the off icon shows.
                if (!activity.hasCameraPermission()) {
                    activity.offIcon.setVisibility(android.view.View.VISIBLE);
                    activity.onIcon.setVisibility(android.view.View.INVISIBLE);
                    TorchActivity.lightOn = false;
                } else if (TorchActivity.blinkFrequency == 0) {
                    if (!TorchActivity.flashController.isOn()) {
                        TorchActivity.flashController.turnOn();
                    }
                } else if (TorchActivity.blinkFrequency > 0) {
                    TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                            TorchActivity.blinkDelays[TorchActivity.blinkFrequency]);
                }
            }
        }
    }
}
