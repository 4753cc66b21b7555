/*
 * Toggles the light when the switch panel is tapped, choosing by which icon is showing. With the
 * off icon visible, it switches on the camera flash or the screen light according to flashMode;
 * with the on icon visible, it switches the current light off. All effects go through
 * TorchActivity's static state and views, posting or cancelling blinkTask on blinkHandler. The
 * switch-on steps match ToggleClickListener's, and feedback runs only after the light actually
 * changes.
 */
package com.welrovan.sidebar.torch;

import android.view.View;

import com.welrovan.sidebar.DrawableRes;

final class IconClickListener implements android.view.View.OnClickListener {
    final TorchActivity activity;

    IconClickListener(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switch the light on when the off icon shows, otherwise switch it off
        if (activity.offIcon.getVisibility() == android.view.View.VISIBLE) {
            // hasCameraPermission is only asked in flash mode. When it returns false, it has
            // already shown a dialog or a permission request, and the light stays off with screen
            // mode cleared.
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
                    // Frequency 0 gives a steady flash. Above 0, the first toggle comes after
                    // blinkDelays (3 waits 800 ms), and removing callbacks first avoids a second
                    // chain.
                    if (TorchActivity.blinkFrequency == 0) {
                        TorchActivity.flashController.turnOn();
                    } else if (TorchActivity.blinkFrequency > 0) {
                        TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                        TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                                TorchActivity.blinkDelays[TorchActivity.blinkFrequency]);
                    }
                } else {
                    // Screen light hides the frequency controls and forces manual brightness at 90
                    // percent, a level of 229 out of 255.
                    TorchActivity.screenActive = true;
                    TorchActivity.screenFlashOn = true;
                    TorchActivity.backgroundView.setBackgroundResource(DrawableRes.screenBackgroundOn);
                    activity.onIcon.setImageResource(DrawableRes.screenLightIcon);
                    activity.scrollView.setVisibility(android.view.View.INVISIBLE);
                    activity.frequencyText.setVisibility(android.view.View.INVISIBLE);
                    activity.panelView.setBackgroundResource(DrawableRes.panelScreenBackground);
                    activity.modeIcon.setImageResource(DrawableRes.modeScreenActive);
                    activity.applyBrightness(false, 90);
                    // The screen strobe uses the slower strobeDelays, so 3 waits 1100 ms.
                    if (TorchActivity.blinkFrequency > 0) {
                        TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
                        TorchActivity.blinkHandler.postDelayed(TorchActivity.blinkTask,
                                TorchActivity.strobeDelays[TorchActivity.blinkFrequency]);
                    }
                }
                if (com.welrovan.sidebar.utils.SettingsUtils.isFeedbackEnabled(activity)) {
                    com.welrovan.sidebar.utils.SettingsUtils.performFeedback(activity);
                }
            }
        } else if (activity.onIcon.getVisibility() == android.view.View.VISIBLE) {
            activity.scrollView.setVisibility(android.view.View.VISIBLE);
            activity.frequencyText.setVisibility(android.view.View.VISIBLE);
            activity.panelView.setBackgroundResource(DrawableRes.panelBackground);
            activity.offIcon.setVisibility(android.view.View.VISIBLE);
            activity.onIcon.setVisibility(android.view.View.INVISIBLE);
            // Cancelling before the light state changes leaves no pending BlinkTask step that
            // could toggle the light back.
            TorchActivity.blinkHandler.removeCallbacks(TorchActivity.blinkTask);
            // screenMode is set exactly while screen light mode is selected.
            if (TorchActivity.screenMode) {
                TorchActivity.screenActive = false;
                TorchActivity.screenFlashOn = false;
                TorchActivity.backgroundView.setBackgroundResource(DrawableRes.torchBackground);
                activity.modeIcon.setImageResource(DrawableRes.modeScreen);
                // Reapplies the user's brightness captured by loadBrightnessSettings.
                activity.applyBrightness(activity.autoBrightness, activity.brightness);
            } else {
                // Clearing lightOn also makes any later BlinkTask run skip the flash branch.
                TorchActivity.lightOn = false;
                TorchActivity.flashController.turnOff();
            }
            if (com.welrovan.sidebar.utils.SettingsUtils.isFeedbackEnabled(activity)) {
                com.welrovan.sidebar.utils.SettingsUtils.performFeedback(activity);
            }
        }
    }
}
