/*
 * Exercises the torch screen under Robolectric with a fake camera "0" that reports a flash unit.
 * Each test grants some mix of the camera and write-settings permissions, then opens the screen
 * through start(). It then drives the frequency scale, the mode icon or the panel and checks the
 * camera's torch state, the views, the saved preferences and the screen brightness. Blink timing
 * is checked by advancing the main looper with idle().
 */
package com.welrovan.sidebar.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.sidebar.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

/** Job 12 of the sidebar: the torch, with the camera's flash or the screen as its light. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorchActivityTest {
    /**
     * Shared by every test; permissions granted on it through the shadow hold only for the test
     * that grants them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraManager cameras;

    @Before
    public void setUp() {
        // Registers one camera with FLASH_INFO_AVAILABLE set, so the torch code finds a flash unit
        // to switch.
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
    }

    @After
    public void tearDown() {
        // Releases the shared controller so a torch or blink left running by one test does not
        // carry into the next.
        FlashController.getInstance().release();
    }

    /**
     * Launches through TorchActivity.start and builds the activity from the intent it fired, so
     * the launch intent's flags and extras take effect.
     */
    private ActivityController<TorchActivity> start() {
        TorchActivity.start(app);
        ActivityController<TorchActivity> torch = Robolectric.buildActivity(TorchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        View root = torch.get().getWindow().getDecorView();
        // 1080x1920 is the configured 360x640 dp at xxhdpi's density of 3, so views get real sizes
        // for touch and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return torch;
    }

    private boolean torchOn() {
        try {
            // A NullPointerException from the shadow is read as off, so a camera whose torch was
            // never set counts as unlit.
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException neverSwitched) {
            return false;
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void withTheCameraTheFlashLightsAndTheScaleSetsBlinkingThatIsSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<TorchActivity> controller = start();
        TorchActivity torch = controller.get();
        assertTrue(torchOn());

        // drag the scale two steps: blinking at 2, every 1000 ms
        View scale = torch.findViewById(IdRes.frequencyScroller);
        // The bitmap is only a target for drawing the scale and is never inspected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888));
        scale.draw(canvas);
        // At density 3, 36 dp is 108 px, so two steps are 216 px and the move goes from x 300 to x
        // 516.
        int step = 2 * (int) (36 * app.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + step, 20, 0));
        scale.draw(canvas);
        assertEquals("2", torch.frequencyText.getText().toString());
        // The phase of the blink at this instant is unknown, so the test records it and expects it
        // inverted after one period and restored after two.
        boolean lit = torchOn();
        idle(1000);
        assertEquals(!lit, torchOn());
        idle(1000);
        assertEquals(lit, torchOn());

        ((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(),
                android.app.AppOpsManager.MODE_ERRORED);
        // Pausing and stopping the activity is what writes the torch state and frequency to the
        // preferences checked below.
        controller.pause().stop();
        SharedPreferences saved = app.getSharedPreferences(TorchActivity.PREFS_NAME, 0);
        assertTrue(saved.getBoolean("is_flashlight_on", false));
        assertEquals(2, saved.getInt("flashlight_blink_frequency", 0));
        // without the write-settings grant nothing was changed, so leaving opens no grant screen
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Leaving the screen broadcasts action_update_tools_view.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_update_tools_view".equals(i.getAction())));
    }

    @Test
    public void aSavedBlinkingLightResumesAndScreenModeLightsTheScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
        // Committed before launch, so the activity starts with the light on and the frequency at
        // 3.
        app.getSharedPreferences(TorchActivity.PREFS_NAME, 0).edit().putBoolean("is_flashlight_on", true)
                .putInt("flashlight_blink_frequency", 3).commit();
        TorchActivity torch = start().get();
        assertEquals("3", torch.frequencyText.getText().toString());
        // At frequency 3 the light has toggled within 800 ms.
        boolean lit = torchOn();
        idle(800);
        assertEquals(!lit, torchOn());

        // Switching to screen mode turns the flash off, hides the scale and sets the brightness.
        torch.modeIcon.performClick();
        assertFalse(torchOn());
        assertEquals(View.INVISIBLE, torch.scrollView.getVisibility());
        // 90 % of 255
        assertEquals(229, Settings.System.getInt(torch.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void theScaleMovesToAValueAndTheFlashTakingOverEndsTheScreenStrobe() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
        TorchActivity torch = start().get();
        // The package's own HorizontalScrollView, whose scrollToValue moves the scale to a given
        // mark.
        HorizontalScrollView scale = (HorizontalScrollView) torch.scrollView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888));
        scale.draw(canvas);
        // from its start at 0 the scale goes to 5: blinking every 400 ms
        scale.scrollToValue(5);
        scale.draw(canvas);
        assertEquals("5", torch.frequencyText.getText().toString());

        // the screen strobes every 700 ms; back in flash mode only the flash's 400 ms blink runs
        torch.modeIcon.performClick();
        // After 600 ms of screen strobing the mode goes back to flash. The flash blink then starts
        // unlit, is still off 200 ms later and is lit at 400 ms.
        idle(600);
        torch.modeIcon.performClick();
        idle(200);
        assertFalse(torchOn());
        idle(200);
        assertTrue(torchOn());
    }

    @Test
    public void withoutTheCameraPermissionTheScreenLightGivesWayToAnUnlitFlash() {
        // Write-settings only, so screen mode works but the camera torch cannot be switched.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        TorchActivity torch = start().get();
        // the scale at 0: a steady light
        torch.scrollView.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)));
        torch.modeIcon.performClick();
        // In screen mode a click on the panel turns the light on, which shows the on icon.
        torch.panelView.performClick();
        assertEquals(View.VISIBLE, torch.onIcon.getVisibility());
        // Going back to flash mode without the camera permission leaves the torch unlit and shows
        // the off icon.
        torch.modeIcon.performClick();
        assertFalse(torchOn());
        assertEquals(View.VISIBLE, torch.offIcon.getVisibility());
    }

    @Test
    public void withoutTheCameraPermissionItsDialogAsksForIt() {
        // Starting with no permission granted shows the camera permission dialog at once.
        TorchActivity torch = start().get();
        assertFalse(torchOn());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.welrovan.sidebar.StringRes.cameraPermissionTitle), shadowOf(dialog).getTitle().toString());
        // The positive button requests CAMERA from the activity and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(torch).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(dialog.isShowing());
    }
}
