/*
 * Opens the feedback screen through its intent action and acts as a user would: attaching a
 * picture from a local content provider, typing, submitting and reopening. Each test starts a
 * StandInServer whose FeedbackHandler records posted bodies by uid and can hold a reply, so tests
 * check both what reached the server and what the screen shows. waitFor polls while idling the
 * main looper, because posting, saving history and fetching replies finish asynchronously. Other
 * tests cover no network, an unreachable server, an empty submit and saving with no history.
 * tearDown clears the system properties a test may set, so they do not leak into the next test.
 */
package com.example.feedback_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.example.c.FileUtil;
import com.example.c.NetworkUtil;

import stubserver.FeedbackHandler;
import stubserver.StandInServer;

/** The feedback screen, opened by its intent action, typed into and submitted as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The server for the current test; a test that stops it early sets this to null so tearDown
     * does not stop it twice.
     */
    private StandInServer server;
    /**
     * FeedbackHandler keys posted bodies and replies by this id, so tests look up their own posts
     * with it.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        uid = NetworkUtil.getUid();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Both properties are global to the JVM, so they are cleared even when the test that set
        // them fails.
        System.clearProperty("server.host");
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void submitPostsFeedbackWithEmailAndImageAndShowsItInHistory() throws Exception {
        // Registers Gallery under the media authority, so MediaStore image URIs resolve to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityController<MainActivity> c = open();
        MainActivity a = c.get();
        a.findViewById(ViewIds.attachLayout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI ending in 7 makes the screen query Gallery, whose DATA path ends in
        // shot.png, and that file name is shown.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals("shot.png", ((TextView) a.findViewById(ViewIds.imageNameText)).getText().toString());

        submit(a, "App crashes", "a@b.c");
        waitFor(() -> history(a).contains("App crashes"));

        // The first body posted for this uid is parsed as JSON; product_name comes from the
        // opening intent's extra, screenshot from the picked file's name, and image is checked
        // only for being non-empty.
        JSONObject posted = new JSONObject(FeedbackHandler.posted(uid).get(0));
        assertEquals("App crashes", posted.getString("content"));
        assertEquals("a@b.c", posted.getString("email"));
        assertEquals("Launcher", posted.getString("product_name"));
        assertEquals("shot.png", posted.getString("screenshot"));
        assertTrue(posted.getString("image").length() > 0);
        // After a successful send the latest dialog is closed and the text box is emptied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((EditText) a.findViewById(ViewIds.contentEdit)).getText().toString());
    }

    @Test
    public void imageWithoutAFilePathIsAttachedWithoutAName() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity a = open().get();
        TextView name = a.findViewById(ViewIds.imageNameText);
        String prompt = name.getText().toString();
        a.findViewById(ViewIds.attachLayout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        // The lookup closes its cursor, and with a null path the name keeps its prompt, yet the
        // picture is still sent.
        assertTrue(Gallery.last.isClosed());
        assertEquals(prompt, name.getText().toString());

        submit(a, "No path", "");
        waitFor(() -> history(a).contains("No path"));
        assertTrue(new JSONObject(FeedbackHandler.posted(uid).get(0)).getString("image").length() > 0);
    }

    @Test
    public void offlineSubmitToastsAndKeepsTheDraftForTheNextOpen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen act as offline before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> c = open();
        submit(c.get(), "Draft text", "");
        assertEquals(c.get().getString(StringIds.networkUnavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Destroying and reopening shows that the unsent text comes back as a draft, while the
        // server received no post.
        c.pause().stop().destroy();

        MainActivity again = open().get();
        assertEquals("Draft text", ((EditText) again.findViewById(ViewIds.contentEdit)).getText().toString());
        assertTrue(FeedbackHandler.posted(uid).isEmpty());
    }

    @Test
    public void historySurvivesLeavingAndReopening() throws Exception {
        ActivityController<MainActivity> c = open();
        submit(c.get(), "Saved line", "");
        waitFor(() -> history(c.get()).contains("Saved line"));
        c.pause().stop().destroy();
        // History goes to CHATDATA.txt in the folder FileUtil builds for the product name, and the
        // test waits after destroying the activity until the file has content.
        File saved = new File(FileUtil.buildDirPath("Launcher"), "CHATDATA.txt");
        waitFor(() -> saved.exists() && saved.length() > 0);

        MainActivity again = open().get();
        waitFor(() -> history(again).contains("Saved line"));
    }

    @Test
    public void replyFetchedByTheServiceShowsInHistory() {
        // With real services bound, the service runs and fetches the reply held for this uid; the
        // request log then holds a GET carrying that uid.
        System.setProperty("robolectric.bindRealServices", "true");
        FeedbackHandler.reply(uid, "Fixed in 1.1");
        MainActivity a = open().get();
        waitFor(() -> history(a).contains("Fixed in 1.1"));
        assertTrue(server.requests.contains("GET /web_feedback_wallpaper/feedback/insertdb_back.php?uid=" + uid));
    }

    @Test
    public void emptySubmitChangesNothing() {
        MainActivity a = open().get();
        // Empty content with an email is ignored: no dialog stays open, nothing is listed and
        // nothing is posted.
        submit(a, "", "a@b.c");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertTrue(history(a).isEmpty());
        assertTrue(FeedbackHandler.posted(uid).isEmpty());
    }

    @Test
    public void unreachableServerClosesTheDialogAddsNothingAndKeepsTheDraft() {
        // The running server's address is read, the server stopped and the address set back, so
        // requests go where nothing listens; nulling server spares tearDown a second stop.
        String closedPort = System.getProperty("server.host");
        server.stop();
        server = null;
        System.setProperty("server.host", closedPort);
        ActivityController<MainActivity> c = open();
        MainActivity a = c.get();
        submit(a, "Offline draft: the search bar disappears", "");
        // The toast is polled for, since a failed connection is not settled within one looper
        // pass.
        waitFor(() -> a.getString(StringIds.networkUnavailable).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(history(a).isEmpty());
        c.pause().stop().destroy();

        MainActivity again = open().get();
        assertEquals("Offline draft: the search bar disappears",
                ((EditText) again.findViewById(ViewIds.contentEdit)).getText().toString());
    }

    @Test
    public void savingWithoutHistoryWritesNothing() {
        MainActivity a = open().get();
        // Clearing jsonArray leaves ChatDataSaver nothing to write, so no history file appears.
        a.jsonArray = null;
        new ChatDataSaver(a).run();
        assertFalse(new File(FileUtil.buildDirPath("Launcher"), "CHATDATA.txt").exists());
    }

    /**
     * The screen is opened with this action and both product extras; product_name Launcher
     * reappears in the posted body and in the history folder.
     */
    private static ActivityController<MainActivity> open() {
        Intent intent = new Intent("feedback.intent.openactivity")
                .putExtra("product_name", "Launcher").putExtra("product_version", "1.0");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * Both fields are always set before the click, so an empty string exercises the empty case.
     */
    private static void submit(MainActivity a, String content, String email) {
        ((EditText) a.findViewById(ViewIds.contentEdit)).setText(content);
        ((EditText) a.findViewById(ViewIds.emailEdit)).setText(email);
        a.findViewById(ViewIds.submitButton).performClick();
    }

    /**
     * Inflates each history row through the adapter with no convertView and reads its text, which
     * assumes every row is a TextView.
     */
    private static List<String> history(MainActivity a) {
        ListView list = a.findViewById(ViewIds.historyList);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return texts;
    }

    /**
     * Polls for up to 10 s, idling the main looper between checks so results posted from other
     * threads are delivered; a timeout fails the test, and an interrupt is rethrown as
     * AssertionError so callers need not declare InterruptedException.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The gallery: shot.png at content://media/external/images/media/7; 8 is an image with no file path. */
    public static class Gallery extends ContentProvider {
        /**
         * The cursor from the latest query, kept so a test can check that the screen closed it.
         */
        static MatrixCursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with one DATA row: null for id 8, a fixed DCIM path for any other
         * id.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"8".equals(uri.getLastPathSegment()) ? null : "/storage/emulated/0/DCIM/shot.png"});
            return last = cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File file = File.createTempFile("shot", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
