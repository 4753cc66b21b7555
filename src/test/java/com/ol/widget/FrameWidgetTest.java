/*
 * Tests the photo frame with NATIVE graphics, so bitmaps hold real pixels and getPixel reads the
 * colour that was written. The picture method writes a solid-colour 40 by 30 PNG and returns its
 * file Uri. The choose methods start SelectRahmenActivity, check that it asks the picker for an
 * image with ACTION_GET_CONTENT, answer with the Uri or a cancel, and check that it finishes.
 * Frames are then placed under the same widget id through KKWidgetsOnWorkspace, and their shown
 * colour is read from one pixel. The tests also cover create broadcasts, the file kept per id, and
 * the preview shown when no picture exists.
 */
package com.ol.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.ol.launcher.KKWidgetsOnWorkspace;
import com.ol.launcher.Launcher;
import com.ol.widget.rahmen.FrameWidget;
import com.ol.widget.rahmen.RahmenWidgetActions;
import com.ol.widget.rahmen.SelectRahmenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The photo frame (8087): its setup screen keeps the chosen picture, and the frame shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Uri picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is in the name, so each colour is written to a separate file.
        File file = new File(app.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the setup screen as the caller does, answers its picker with uri (null: cancelled). */
    private void choose(Activity caller, int widgetId, boolean edit, Uri uri) {
        SelectRahmenActivity.start(caller, widgetId, edit);
        // Takes the intent the caller started through start and drives the screen with it.
        choose(shadowOf(caller).getNextStartedActivity(), uri);
    }

    private void choose(Intent sent, Uri uri) {
        SelectRahmenActivity screen = Robolectric.buildActivity(SelectRahmenActivity.class, sent).setup().get();
        // The picker must have been launched for a result during setup; receiveResult answers that
        // same request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A null uri answers as cancelled with no data; otherwise it answers OK with the Uri as
        // the data.
        shadowOf(screen).receiveResult(pick, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        assertTrue(screen.isFinishing());
    }

    private static int shownColor(FrameWidget frame) {
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) frame.getChildAt(0)).getDrawable();
        // (5, 5) lies inside the 40 by 30 picture, so a solid picture reads as its one colour.
        return shown.getBitmap().getPixel(5, 5);
    }

    /**
     * Filters every broadcast recorded on the application by action, keeping their order.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new java.util.ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @After
    public void tearDown() {
        KKWidgetsOnWorkspace.clear();
    }

    @Test
    public void chosenPictureReachesTheNewFrameAndATapChangesIt() throws Exception {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        // Edit mode opens the setup screen for the next item id; the choice is announced to it.
        choose(home, 42, false, picture(Color.RED));
        List<Intent> created = broadcasts(RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE);
        assertEquals(1, created.size());
        // The create broadcast carries the widget id the setup screen was started for.
        assertEquals(42, created.get(0).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Edit mode then places the frame under that id.
        FrameWidget frame = (FrameWidget) KKWidgetsOnWorkspace.place(home, 8087, 42, 0, 2);
        assertEquals(Color.RED, shownColor(frame));

        // A tap opens the setup screen to change this frame; the new picture shows at once.
        frame.performClick();
        // Peeked, so the tap's intent stays in the queue of started activities.
        Intent again = shadowOf(home).peekNextStartedActivity();
        assertTrue(again.getBooleanExtra("extra_edit", false));
        choose(home, 42, true, picture(Color.BLUE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, shownColor(frame));
        // Still one: changing an existing frame sends no second create broadcast.
        assertEquals(1, broadcasts(RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE).size());
    }

    @Test
    public void pictureChosenForATileOfEditModeShowsInThePlacedFrame() throws Exception {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        KKWidgetsOnWorkspace.tapWidgetTile(home, 8087);
        Intent setup = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectRahmenActivity.class.getName(), setup.getComponent().getClassName());
        // Driven with the intent edit mode started, not through start.
        choose(setup, picture(Color.RED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Edit mode placed the frame on that reply, under the id its setup screen kept the picture for.
        FrameWidget frame = (FrameWidget) KKWidgetsOnWorkspace.find(home, 8087);
        assertEquals(Color.RED, shownColor(frame));
    }

    @Test
    public void cancelledPickLeavesTheFrameUnplacedAndOtherFramesKeepTheirPictures() throws Exception {
        Launcher home = KKWidgetsOnWorkspace.startHome();
        // A cancel for id 7 sends no create broadcast and writes no rahmen/7.png.
        choose(home, 7, false, null);
        assertTrue(broadcasts(RahmenWidgetActions.ACTION_RAHMEN_WIDGET_CREATE).isEmpty());
        assertFalse(new File(app.getFilesDir(), "rahmen/7.png").exists());

        choose(home, 8, false, picture(Color.GREEN));
        FrameWidget seven = (FrameWidget) KKWidgetsOnWorkspace.place(home, 8087, 7, 0, 2);
        FrameWidget eight = (FrameWidget) KKWidgetsOnWorkspace.place(home, 8087, 8, 1, 2);
        // The frame without a picture shows its preview; a change of frame 8 leaves frame 7 alone.
        assertEquals(com.welrovan.ol.R.drawable.widget_preview_photo_frame,
                shadowOf(((android.widget.ImageView) seven.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.GREEN, shownColor(eight));
    }
}
