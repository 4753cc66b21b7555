/*
 * Switches the light on when the off icon is tapped, using the same steps as IconClickListener's
 * switch-on path: camera flash or screen light according to flashMode. In flash mode, a missing
 * camera permission keeps the off state and clears screenMode and screenActive, while
 * hasCameraPermission shows a dialog or requests the permission.
 */
package com.welrovan.sidebar.torch;

import android.view.View;

import com.welrovan.sidebar.DrawableRes;

// Class for OnClickListener for when the offIcon is clicked
final class ToggleClickListener implements android.view.View.OnClickListener {
    final TorchActivity activity;

    ToggleClickListener(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switch the torch or the screen light on, asking for the camera permission first
        if (TorchActivity.flashMode && !activity.hasCameraPermission()) {
            activity.offIcon.setVisibility(android.view.View.VISIBLE);
            activity.onIcon.setVisibility(android.view.View.INVISIBLE);
            TorchActivity.screenActive = false;
            TorchActivity.screenMode = false;
            TorchActivity.lightOn = false;
        } else {
            activity.offIcon.setVisibility(android.view.View.INVISIBLE);
            activity.onIcon.setVisibility(android.view.View.VISIBLE);
            if (TorchActivity.flashMode) {
                activity.onIcon.setImageResource(DrawableRes.torchLightIcon);
                TorchActivity.lightOn = true;
                // A frequency of 0 means a steady flash. Otherwise the blink chain starts after
                // blinkDelays (9 waits 20 ms), with pending runs removed first so only one chain
                // exists.
                if (TorchActivity.blinkFrequency == 0) {
                    TorchActivity.flashController.turnOn();
                } else if (TorchActivity.blinkFrequency > 0) {
                    TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                    TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                            TorchActivity.blinkDelays[TorchActivity.blinkFrequency]);
                }
            } else {
                TorchActivity.screenActive = true;
                TorchActivity.screenFlashOn = true;
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOn);
                activity.onIcon.setImageResource(DrawableRes.screenLightIcon);
                activity.scrollView.setVisibility(android.view.View.INVISIBLE);
                activity.frequencyText.setVisibility(android.view.View.INVISIBLE);
                activity.panelView.setBackgroundResource(DrawableRes.panelScreenBackground);
                activity.modeIcon.setImageResource(DrawableRes.modeScreenActive);
                // Manual mode at 90 percent, which applyBrightness writes as level 229 out of 255.
                activity.applyBrightness(false, 90);
                // Screen strobe timing comes from strobeDelays, so 9 waits 200 ms.
                if (TorchActivity.blinkFrequency > 0) {
                    TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                    TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                            TorchActivity.strobeDelays[TorchActivity.blinkFrequency]);
                }
            }
            // Feedback only follows a switch that actually took place.
            if (com.welrovan.sidebar.utils.SettingsUtils.isFeedbackEnabled(activity)) {
                com.welrovan.sidebar.utils.SettingsUtils.performFeedback(activity);
            }
        }
    }
}
