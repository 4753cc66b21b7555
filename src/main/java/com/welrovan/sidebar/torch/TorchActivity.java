/*
 * Hosts the torch screen and owns the static state that BlinkTask and the click listeners share:
 * the selected mode, whether the light is on, the blink frequency, the flash controller and the
 * handler running the blink chain. onCreate finds the views, may start the flash or restore a
 * saved blink, and attaches the panel, off icon, mode icon and scroller listeners. onStop saves
 * the light state and frequency and, when allowed, reapplies the user's brightness. Because the
 * state is static, it can outlive one instance, and onDestroy releases the flash only when the
 * light is off.
 */
package com.welrovan.sidebar.torch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.sidebar.IdRes;
import com.welrovan.sidebar.LayoutRes;
import com.welrovan.sidebar.StringRes;

public class TorchActivity extends Activity {

    /**
     * Name of the private preferences file; onStop saves the light state into it and onCreate
     * reads it back.
     */
    public static String PREFS_NAME = "torch_config";

    public static void start(Context context) {
        Intent intent = new Intent(context, TorchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Milliseconds between flash toggles, indexed by blinkFrequency 0..9: 1 waits 1500 ms and 9
     * only 20 ms. Entry 0 is never posted, since every post checks that the frequency is above 0.
     */
    static int[] blinkDelays = {
            0,//0
            1500,
            1000,
            800,
            600,
            400,
            200,
            100,
            50,
            20//9
    };

    /**
     * Same indexing for the screen strobe, with longer waits: 1 is 1500 ms and 9 is 200 ms.
     */
    static int[] strobeDelays = {
            0,//0
            1500,
            1300,
            1100,
            900,
            700,
            500,
            400,
            300,
            200//9
    };

    /**
     * Static so BlinkTask and the click listeners can share them. flashMode true means camera
     * flash mode, false means screen light mode.
     */
    static boolean lightOn, flashMode, screenMode, screenFlashOn, screenActive;

    /**
     * Set in onCreate. onDestroy nulls the controller only when the light is off, and nulls the
     * handler also when no blink runs.
     */
    static FlashController flashController;
    static Handler blinkHandler;
    static Runnable blinkTask = new BlinkTask();

    ImageView onIcon, offIcon, modeIcon;
    TextView frequencyText;
    android.view.View panelView;
    static android.view.View backgroundView;
    android.view.View scrollView;

    /**
     * Static, so it outlives this activity; onStop also stores it, as 0 when the light is off.
     */
    static int blinkFrequency = 0;
    /**
     * The user's brightness setting from loadBrightnessSettings, written back when the screen
     * light ends and in onStop.
     */
    int brightness;
    boolean autoBrightness;
    private SharedPreferences prefs;

    /**
     * On Android M and later without write-settings access, it opens the system screen to grant
     * that access and writes nothing. Otherwise it sets the brightness mode, then maps value as a
     * percentage onto 0..255: 90 gives (int) (0.9 * 255) = 229.
     */
    final void applyBrightness(boolean auto, int value) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(android.net.Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        } else {
            if (auto) {
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        }
        int level = (int) (((float) value / 100.0F) * 255.0F);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(android.net.Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, level);
        }
    }

    /**
     * Returns at once. When the permission is not granted, it also starts a prompt, either a
     * dialog with a PermissionClickListener when no rationale is due or a direct request
     * otherwise, and this call still returns false.
     */
    final boolean hasCameraPermission() {
        int result;
        boolean granted = true;
        result = PermissionChecker.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.CAMERA);
        // Any result other than PERMISSION_GRANTED means the camera is not usable yet.
        if (result != PermissionChecker.PERMISSION_GRANTED) {
            granted = false;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                final com.ol.launcher.dialog.MaterialDialog dialog = new com.ol.launcher.dialog.MaterialDialog(this);
                dialog.setTitle(StringRes.cameraPermissionTitle)
                        .setMessage(StringRes.cameraPermissionMessage)
                        .setPositiveButton(StringRes.cameraPermissionConfirm, new PermissionClickListener(this, dialog))
                        .show();
            } else {
                String[] permissions = {android.Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, permissions, 1001);
            }
        }
        return granted;
    }

    /**
     * Both branches read the same brightness; only the auto flag differs.
     */
    final void loadBrightnessSettings() {
        if (com.welrovan.sidebar.utils.SettingsUtils.isAutoBrightness(this)) {
            autoBrightness = true;
            brightness = com.welrovan.sidebar.utils.SettingsUtils.getBrightness(this);
        } else {
            autoBrightness = false;
            brightness = com.welrovan.sidebar.utils.SettingsUtils.getBrightness(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTorch);
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Below Android M the permission check is skipped and the light starts on; the activity
        // always opens in flash mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !hasCameraPermission()) {
            flashMode = true;
            lightOn = false;
        } else {
            flashMode = true;
            lightOn = true;
        }
        screenMode = false;
        screenActive = false;
        blinkHandler = new Handler();
        flashController = FlashController.getInstance();
        backgroundView = findViewById(IdRes.torchRoot);
        scrollView = findViewById(IdRes.frequencyScroller);
        frequencyText = (TextView) findViewById(IdRes.frequencyText);
        onIcon = (ImageView) findViewById(IdRes.onIcon);
        offIcon = (ImageView) findViewById(IdRes.offIcon);
        modeIcon = (ImageView) findViewById(IdRes.modeIcon);
        if (flashMode && lightOn) {
            offIcon.setVisibility(View.INVISIBLE);
            onIcon.setVisibility(View.VISIBLE);
            // If the light was not saved as on, the flash is switched on steadily. Otherwise the
            // flash is not touched here, and only a saved frequency above 0 moves the scroller and
            // restarts the blink chain.
            boolean isOn = prefs.getBoolean("is_flashlight_on", false);
            if (!isOn) {
                flashController.turnOn();
                flashController.prepare();
            } else {
                blinkFrequency = prefs.getInt("flashlight_blink_frequency", 0);
                if (blinkFrequency > 0) {
                    frequencyText.setText(String.valueOf(blinkFrequency));
                    ((HorizontalScrollView) scrollView).scrollToValue(blinkFrequency);
                    blinkHandler.removeCallbacks(blinkTask);
                    blinkHandler.postDelayed(blinkTask, blinkDelays[blinkFrequency]);
                }
            }
        }
        panelView = findViewById(IdRes.switchPanel);
        ((HorizontalScrollView) scrollView).setListener(new ScrollValueListener(this));
        panelView.setOnClickListener(new IconClickListener(this));
        offIcon.setOnClickListener(new ToggleClickListener(this));
        modeIcon.setOnClickListener(new ModeClickListener(this));
        // Captures the user's brightness before any screen light overrides it, so onStop and the
        // return to flash mode can restore it.
        loadBrightnessSettings();
    }

    @Override
    protected void onDestroy() {
        // A light that is still on keeps its controller after the activity goes, and a running
        // blink also keeps its handler, whereas frequency 0 cancels the chain and drops the
        // handler.
        super.onDestroy();
        if (!lightOn) {
            flashController.release();
            blinkHandler.removeCallbacks(blinkTask);
            blinkHandler = null;
            flashController = null;
            blinkFrequency = 0;
        } else if (blinkFrequency == 0) {
            blinkHandler.removeCallbacks(blinkTask);
            blinkHandler = null;
        }
        backgroundView = null;
        com.galtanix.core.CleanUtils.clean(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b.a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The saved flag decides in the next onCreate between switching the flash on and restoring
        // the blink. commit writes synchronously, before the broadcast below.
        prefs.edit().putBoolean("is_flashlight_on", lightOn).commit();
        prefs.edit().putInt("flashlight_blink_frequency", lightOn ? blinkFrequency : 0).commit();
        // Without write-settings access nothing was written, so there is nothing to restore and
        // no grant screen to open.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(this)) {
            applyBrightness(autoBrightness, brightness);
        }
        android.content.Intent intent = new android.content.Intent();
        intent.setAction("action_update_tools_view");
        sendBroadcast(intent);
    }
}
