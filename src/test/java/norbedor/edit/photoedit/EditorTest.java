/*
 * Robolectric tests that click through the image picker, the editor hub (Pick_photo) and each tool
 * the way a user does, then read pixels from BitmapHolder.bitmap and Pick_photo.currentBitmap.
 * Native graphics mode makes the Bitmap operations produce real pixels, and the MediaBitmaps
 * shadow from MainFlowTest is installed for every test. Each test begins from the main page that
 * Flow.mainPage returns. openTool puts a picture in BitmapHolder, opens the hub and then the tool
 * behind a button. Tools end either with the action_next menu item or with back followed by a
 * confirmation dialog, which confirmDiscard presses.
 */
package norbedor.edit.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.clusterapp.photosuiteditor.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import norbedor.edit.photoedit.PhotoEditData.AdjustActivity;
import norbedor.edit.photoedit.PhotoEditData.BitmapHolder;
import norbedor.edit.photoedit.PhotoEditData.DrawActivity;
import norbedor.edit.photoedit.PhotoEditData.FrameActivity;
import norbedor.edit.photoedit.PhotoEditData.ImagePickerActivity;
import norbedor.edit.photoedit.PhotoEditData.MemeActivity;
import norbedor.edit.photoedit.PhotoEditData.OrientationActivity;
import norbedor.edit.photoedit.PhotoEditData.Pick_photo;
import norbedor.edit.photoedit.PhotoEditData.TestActivity;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayDb;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayItem;
import norbedor.edit.photoedit.PhotoEditData.edit.AdjustView;
import norbedor.edit.photoedit.PhotoEditData.edit.DrawView;

/** The image picker, the editor hub and its tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainFlowTest.MediaBitmaps.class)
public class EditorTest {

    /**
     * The main page acts as the parent Context for the intents the tests build.
     */
    private Activity mainPage;

    @Before
    public void startFromLauncher() throws Exception {
        // Runs before every test, so each test starts from a new main page.
        mainPage = Flow.mainPage();
    }

    /** Opens the hub on a picture and the tool behind the button, the way the user does. */
    private <T extends Activity> T openTool(Bitmap picture, int button) throws Exception {
        // The hub reads this static when it is created; hubOpensEachToolAndSavesThePicture checks
        // that currentBitmap equals it.
        BitmapHolder.bitmap = picture;
        Activity hub = Flow.start(new Intent(mainPage, Pick_photo.class));
        hub.findViewById(button).performClick();
        // Flow.next(hub) gives the intent the button click fired, and Flow.start launches it, so
        // the tool is reached through the hub's own navigation.
        return Flow.start(Flow.next(hub));
    }

    /**
     * Depth-first, children in order; returns the first view of the type and, when text is not
     * null, with that Button text. The text match casts to Button, so callers give a text only
     * when looking for a Button.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((Button) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * In the tools the first back press brings up the discard dialog that this confirms; a tool
     * with an open panel closes the panel first, so call this with no panel open.
     */
    private static void confirmDiscard(Activity tool) {
        tool.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.next(tool);
    }

    @Test
    public void pickerHandsTheGalleryPictureUprightAndLimitedAndTheHubImportsOverlays() throws Exception {
        mainPage.findViewById(R.id.btn_editor).performClick();
        Activity picker = Flow.start(Flow.next(mainPage));

        // the gallery: a 4200x60 photo taken turned by 90 degrees
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wide.jpg");
        // The inserted row has a DATA path that pathOf reads, so the test can write the file where
        // the media store says it is.
        Uri photo = picker.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path = pathOf(picker, photo);
        try (OutputStream out = new FileOutputStream(path)) {
            // A 4200x60 picture with ROTATE_90 is 60x4200 once upright, and the checks at 402 and
            // 403 expect 30x2100: turned, and halved on both sides.
            Flow.picture(4200, 60, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The turn exists only in the EXIF tag, so the picker has to read it from the file for the
        // width and height checks to pass.
        exif.saveAttributes();

        picker.findViewById(R.id.btnGallery).performClick();
        // The gallery is opened with startActivityForResult under request code 12; the camera test
        // expects 11.
        ShadowActivity.IntentForResult pick = Flow.forResult(picker);
        assertEquals(12, pick.requestCode);
        // The test delivers the pick result itself, with the new media Uri as data, in place of a
        // real gallery.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent hub = Flow.next(picker);
        assertEquals(Pick_photo.class.getName(), Flow.name(hub));
        assertEquals(30, BitmapHolder.bitmap.getWidth());
        assertEquals(2100, BitmapHolder.bitmap.getHeight());
        // The picker closes after handing the picture to the hub.
        assertTrue(picker.isFinishing());

        // a picture whose provider gives no file path is read through its Uri
        picker = Flow.start(new Intent(mainPage, ImagePickerActivity.class));
        // Written next to photoFile; FileProvider.getUriForFile throws if no provider path covers
        // the file, so this folder is one the provider serves.
        File shared = new File(ImagePickerActivity.photoFile.getParentFile(), "shared.jpg");
        shared.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(shared)) {
            Flow.picture(50, 40, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picker.findViewById(R.id.btnGallery).performClick();
        pick = Flow.forResult(picker);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(picker, "norbedor.edit.photoedit.fileprovider", shared)));
        assertEquals(Pick_photo.class.getName(), Flow.name(Flow.next(picker)));
        // JPEG changes colours a little, so Flow.near is used instead of an exact match.
        assertTrue(Flow.near(Color.GREEN, BitmapHolder.bitmap.getPixel(0, 0)));

        // Starting the hub fills the overlay table; the checks expect 9 items in 3 categories,
        // with the items of category 3 named Bokeh.
        Flow.start(hub);
        List<OverlayItem> items = SQLite.select().from(OverlayItem.class).queryList();
        assertEquals(9, items.size());
        assertEquals(3, SQLite.select(OverlayDb.categoryKey).distinct().from(OverlayItem.class).queryList().size());
        assertEquals("Bokeh", SQLite.select(OverlayDb.itemKey).from(OverlayItem.class)
                .where(OverlayDb.categoryKey.eq(3)).querySingle().getCategoryName());
    }

    /**
     * Reads the DATA column of the first row and creates its folder so a FileOutputStream can
     * write there.
     */
    private static String pathOf(Activity activity, Uri uri) {
        try (android.database.Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return file.getPath();
        }
    }

    @Test
    public void pickerTakesTheCameraPictureAndIgnoresACancelledOne() throws Exception {
        // A fake camera activity for ACTION_IMAGE_CAPTURE, with the camera feature turned on, so
        // the picker finds a camera to open.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(mainPage.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(mainPage.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity picker = Flow.start(new Intent(mainPage, ImagePickerActivity.class));
        // Opening the picker first asks for permissions.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Flow.next(picker).getAction());
        // an interrupted request, then the denial that Android 13 on gives every storage write request
        picker.onRequestPermissionsResult(10, new String[0], new int[0]);
        picker.onRequestPermissionsResult(10, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Neither the empty result nor the denial closes the picker; the camera still works.
        assertFalse(picker.isFinishing());
        // The test writes the "camera" picture to photoFile itself, so the folder has to exist.
        ImagePickerActivity.photoFile.getParentFile().mkdirs();

        picker.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult capture = Flow.forResult(picker);
        assertEquals(11, capture.requestCode);
        // A cancelled capture goes nowhere: Flow.next returns null.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(Flow.next(picker));

        picker.findViewById(R.id.btnCamera).performClick();
        capture = Flow.forResult(picker);
        // The capture intent expects the camera to write to photoFile, so the test writes a 120x80
        // picture there before reporting success.
        try (OutputStream out = new FileOutputStream(ImagePickerActivity.photoFile)) {
            Flow.picture(120, 80, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result Intent has no data; the picture has to be read from photoFile, and its 120
        // width comes through unchanged.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Pick_photo.class.getName(), Flow.name(Flow.next(picker)));
        assertEquals(120, BitmapHolder.bitmap.getWidth());

        // the next opening shows the picker again
        picker = Flow.start(new Intent(mainPage, ImagePickerActivity.class));
        // A new picker asks for permissions again but opens nothing else.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Flow.next(picker).getAction());
        assertNull(Flow.next(picker));
    }

    @Test
    public void hubOpensEachToolAndSavesThePicture() throws Exception {
        BitmapHolder.bitmap = Flow.picture(60, 40, Color.BLUE);
        // The controller is kept so recreate() can later rebuild the hub as a configuration change
        // would.
        ActivityController<Pick_photo> controller =
                Robolectric.buildActivity(Pick_photo.class, new Intent(mainPage, Pick_photo.class)).setup();
        Pick_photo hub = controller.get();
        assertEquals(BitmapHolder.bitmap, Pick_photo.currentBitmap);
        // tools[i] and classes[i] go together by index: each button has to open the activity at
        // the same position.
        int[][] tools = {{R.id.btn_adjust}, {R.id.btn_draw}, {R.id.btn_frame}, {R.id.btn_meme}, {R.id.btn_orientation}, {R.id.btn_test}};
        Class<?>[] classes = {AdjustActivity.class, DrawActivity.class, FrameActivity.class, MemeActivity.class,
                OrientationActivity.class, TestActivity.class};
        for (int i = 0; i < tools.length; i++) {
            hub.findViewById(tools[i][0]).performClick();
            assertEquals(classes[i].getName(), Flow.name(Flow.next(hub)));
        }
        Activity test = Flow.start(new Intent(hub, TestActivity.class));
        assertTrue(test.findViewById(R.id.btn) instanceof Button);

        // Stands for an edit made by a tool. After recreate the hub must still hold this bitmap,
        // not reload BitmapHolder.bitmap, and show it in pick_image.
        Pick_photo.currentBitmap = Flow.picture(60, 40, Color.RED);
        Bitmap edited = Pick_photo.currentBitmap;
        hub = controller.recreate().get();
        assertEquals(edited, Pick_photo.currentBitmap);
        assertEquals(Pick_photo.currentBitmap, ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) hub.findViewById(R.id.pick_image)).getDrawable()).getBitmap());
        // Saving writes the file whose path ShareActivity1.imagePath holds; decoding it back gives
        // the 60 width of the edited picture.
        hub.findViewById(R.id.btn_save).performClick();
        assertEquals(ShareActivity1.class.getName(), Flow.name(Flow.next(hub)));
        assertEquals(60, android.graphics.BitmapFactory.decodeFile(ShareActivity1.imagePath).getWidth());
    }

    @Test
    public void adjustBrightensAndBackClosesThePanelThenDiscards() throws Exception {
        Bitmap grey = Flow.picture(20, 20, Color.rgb(100, 100, 100));
        // Starts from grey 100,100,100; the check at 515 needs red above 200 after brightness
        // progress 150.
        AdjustActivity adjust = openTool(grey, R.id.btn_adjust);
        find(adjust.getWindow().getDecorView(), Button.class, "Brightness").performClick();
        assertEquals(View.VISIBLE, AdjustView.panel.getVisibility());
        find(AdjustView.panel, SeekBar.class, null).setProgress(150);
        // With the panel open, back only closes the panel and leaves the tool running.
        adjust.onBackPressed();
        assertEquals(View.GONE, AdjustView.panel.getVisibility());
        assertFalse(adjust.isFinishing());
        shadowOf(adjust).clickMenuItem(R.id.action_next);
        assertTrue(Color.red(Pick_photo.currentBitmap.getPixel(10, 10)) > 200);
        assertTrue(adjust.isFinishing());

        adjust = openTool(grey, R.id.btn_adjust);
        find(adjust.getWindow().getDecorView(), Button.class, "Contrast").performClick();
        // Contrast is changed and then dropped: after confirmDiscard the hub still holds the same
        // grey Bitmap object.
        find(AdjustView.panel, SeekBar.class, null).setProgress(0);
        adjust.onBackPressed();
        confirmDiscard(adjust);
        assertTrue(adjust.isFinishing());
        assertEquals(grey, Pick_photo.currentBitmap);
    }

    @Test
    public void drawPaintsTheStrokeAndDiscardKeepsThePicture() throws Exception {
        Bitmap white = Flow.picture(100, 100, Color.WHITE);
        DrawActivity draw = openTool(white, R.id.btn_draw);
        ImageView canvas = find(draw.getWindow().getDecorView(), ImageView.class, null);
        float[] from = {10, 50};
        float[] to = {90, 50};
        // Touch events are in view coordinates, so the picture points are mapped through the image
        // matrix to follow the view's scaling.
        canvas.getImageMatrix().mapPoints(from);
        canvas.getImageMatrix().mapPoints(to);
        Flow.touch(canvas, MotionEvent.ACTION_DOWN, from[0], from[1]);
        Flow.touch(canvas, MotionEvent.ACTION_MOVE, to[0], to[1]);
        Flow.touch(canvas, MotionEvent.ACTION_UP, to[0], to[1]);
        DrawView.doneButton.performClick();
        // The stroke along y = 50 from x = 10 to 90 paints red at (50, 50) and leaves (50, 10)
        // white; the input picture at 542 stays white, so the tool drew on a copy.
        assertEquals(Color.RED, Pick_photo.currentBitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, Pick_photo.currentBitmap.getPixel(50, 10));
        assertEquals(Color.WHITE, white.getPixel(50, 50));

        draw = openTool(white, R.id.btn_draw);
        confirmDiscard(draw);
        assertTrue(draw.isFinishing());
        assertEquals(white, Pick_photo.currentBitmap);
    }

    @Test
    public void framePutsTheChosenFrameAroundThePicture() throws Exception {
        FrameActivity frame = openTool(Flow.picture(100, 100, Color.GREEN), R.id.btn_frame);
        ViewGroup row = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.horilist)).getChildAt(0);
        // The frame thumbnails are the children of horilist's first child; the test expects 15.
        assertEquals(15, row.getChildCount());
        row.getChildAt(0).performClick();
        shadowOf(frame).clickMenuItem(R.id.action_next);
        // After choosing the first frame, the edge pixel at x = 1 is covered while the centre
        // keeps the green picture.
        assertNotEquals(Color.GREEN, Pick_photo.currentBitmap.getPixel(1, 50));
        assertEquals(Color.GREEN, Pick_photo.currentBitmap.getPixel(50, 50));
    }

    @Test
    public void memeWritesBothTextsInTheColourPickedAfterAndNoTextKeepsThePicture() throws Exception {
        Bitmap picture = Flow.picture(400, 400, Color.BLUE);
        MemeActivity meme = openTool(picture, R.id.btn_meme);
        // Next with both texts empty hands back the very same Bitmap.
        shadowOf(meme).clickMenuItem(R.id.action_next);
        assertEquals(picture, Pick_photo.currentBitmap);

        meme = openTool(picture, R.id.btn_meme);
        // each field puts a text box over the picture, which the keyboard types into
        meme.findViewById(R.id.top_edittext).performClick();
        ViewGroup frame = meme.findViewById(R.id.imagedisplay);
        // Lets queued main-thread work run so the new text box has focus before the test reads
        // getFocusedChild().
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((EditText) frame.getFocusedChild()).setText("HELLO");
        meme.findViewById(R.id.bottom_edittext).performClick();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((EditText) frame.getFocusedChild()).setText("WORLD");
        meme.findViewById(R.id.font_color).performClick();
        ViewGroup grid = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(4).performClick();
        shadowOf(meme).clickMenuItem(R.id.action_next);
        int[] redPixels = new int[2];
        // Every strong red pixel has to lie above y = 110 (top text) or below y = 280 (bottom
        // text), and each band needs more than 100 of them.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                int c = Pick_photo.currentBitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.blue(c) < 60) {
                    assertTrue(y < 110 || y > 280);
                    redPixels[y < 110 ? 0 : 1]++;
                }
            }
        }
        assertTrue(redPixels[0] > 100);
        assertTrue(redPixels[1] > 100);
    }

    @Test
    public void orientationTurnsAndFlips() throws Exception {
        // quarters: red top left, green top right, blue bottom left, yellow bottom right
        Bitmap picture = Flow.picture(40, 20, Color.RED);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // x < 20 is the left half and y < 10 the top half of the 40x20 picture.
                picture.setPixel(x, y, x < 20 ? (y < 10 ? Color.RED : Color.BLUE) : (y < 10 ? Color.GREEN : Color.YELLOW));
            }
        }
        OrientationActivity orientation = openTool(picture, R.id.btn_orientation);
        View root = orientation.getWindow().getDecorView();
        find(root, Button.class, "Flip H").performClick();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) orientation
                .findViewById(R.id.orientationimage)).getDrawable()).getBitmap();
        // mirrored left to right the red quarter is top right
        assertEquals(Color.RED, shown.getPixel(30, 5));
        // the turn keeps the flip, and the next flip stacks on the turned picture
        find(root, Button.class, "Right").performClick();
        find(root, Button.class, "Flip V").performClick();
        shadowOf(orientation).clickMenuItem(R.id.action_next);
        Bitmap result = Pick_photo.currentBitmap;
        // A quarter turn swaps the sides: 40x20 becomes 20x40, and (5, 10), (15, 10), (5, 30),
        // (15, 30) are the centres of the four 10x20 quarters.
        assertEquals(20, result.getWidth());
        assertEquals(40, result.getHeight());
        // flipped and turned: yellow, green / blue, red; then flipped top to bottom
        assertEquals(Color.BLUE, result.getPixel(5, 10));
        assertEquals(Color.RED, result.getPixel(15, 10));
        assertEquals(Color.YELLOW, result.getPixel(5, 30));
        assertEquals(Color.GREEN, result.getPixel(15, 30));
    }
}
