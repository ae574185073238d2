/*
 * Robolectric tests that walk the app's main screens, each starting from a fresh main page that
 * Flow.mainPage reaches through the splash and start button. Two shadows replace platform calls: a
 * camera whose shot is a JPEG set by the test and which can be made to refuse opening, and a
 * MediaStore getBitmap that decodes whatever stream the Uri opens. Screens are driven by clicks
 * and touch events. Flow.next and Flow.forResult drain the main looper and collect the Intent
 * started, and receiveResult feeds answers back. Static fields on app classes
 * (MainPage.currentBitmap, GalleryActivity.sharedUri, ShareActivity1.imagePath, SomeView.points)
 * carry data between screens, and the assertions read them directly.
 */
package norbedor.edit.photoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.clusterapp.photosuiteditor.R;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import norbedor.edit.photoedit.Crop_Utils.SomeView;

/** The main flow from the start screen on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MainFlowTest.JpegCamera.class, MainFlowTest.MediaBitmaps.class})
public class MainFlowTest {

    /**
     * The device's camera: it focuses continuously, takePicture hands over the JPEG the test set,
     * and while refuse is set no camera can be opened by id (another app holds it).
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Bytes handed to the JPEG callback on every takePicture. The field is static, so a value
         * set in one test stays until it is set again.
         */
        static byte[] jpeg;
        /**
         * While true, open(int) throws instead of opening. The camera test clears it again right
         * after the one flip that needs the failure.
         */
        static boolean refuse;
        /**
         * The Camera this shadow belongs to, passed to the callback so the app gets back the
         * instance it called takePicture on.
         */
        @RealObject
        Camera camera;

        /**
         * Replaces the static Camera.open(int). When not refusing, it delegates to
         * ShadowCamera.open, which records the id that getLastOpenedCameraId later reports.
         */
        @Implementation
        protected static Camera open(int id) {
            if (refuse) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }

        /**
         * Adds the focus-mode-values key that Camera.Parameters.getSupportedFocusModes parses, so
         * continuous-picture shows up as supported and the app can pick it.
         */
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("focus-mode-values", "auto,continuous-picture");
            return parameters;
        }

        /**
         * Ignores the shutter and raw callbacks and calls the JPEG callback synchronously, so the
         * capture's save has started by the time performClick returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    /** The media store decodes the picture behind the Uri, as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    // Replaced before each test by a newly started main page.
    private Activity mainPage;

    // Clears the shared Uri and saved path so that a value from an earlier test cannot satisfy
    // this test's assertions.
    @Before
    public void startFromLauncher() throws Exception {
        mainPage = Flow.mainPage();
        GalleryActivity.sharedUri = null;
        ShareActivity1.imagePath = null;
    }

    // The DCIM/<app_name> folder where saved pictures are expected to land. The camera test blocks
    // it with a plain file of the same name.
    private static File creations() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    // Camera and creation buttons each start their screen. A picked 1000x500 picture is expected
    // to reach CropChooseActivity as an 800x600 currentBitmap, with the picked Uri as the "path"
    // extra.
    @Test
    public void mainPageButtonsAndPickedPhotoGoToCropChoice() throws Exception {
        mainPage.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraPage.class.getName(), Flow.name(Flow.next(mainPage)));
        mainPage.findViewById(R.id.btn_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), Flow.name(Flow.next(mainPage)));

        mainPage.findViewById(R.id.btn_gallery).performClick();
        // The gallery button is expected to ask for an ACTION_PICK result with request code 100.
        ShadowActivity.IntentForResult pick = Flow.forResult(mainPage);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        Uri picked = Uri.fromFile(Flow.file(Flow.picture(1000, 500, Color.RED), Bitmap.CompressFormat.PNG));
        shadowOf(mainPage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = Flow.next(mainPage);
        assertEquals(CropChooseActivity.class.getName(), Flow.name(crop));
        assertEquals(picked.toString(), crop.getStringExtra("path"));
        assertEquals(800, MainPage.currentBitmap.getWidth());
        assertEquals(600, MainPage.currentBitmap.getHeight());

        // Back on the main page goes to the exit screen rather than closing.
        mainPage.onBackPressed();
        assertEquals(ExitActivity.class.getName(), Flow.name(Flow.next(mainPage)));
    }

    // A cancelled pick comes back with no data Intent at all, and the main page is expected to
    // start nothing.
    @Test
    public void cancelledPickStaysOnMainPage() {
        mainPage.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = Flow.forResult(mainPage);
        shadowOf(mainPage).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(Flow.next(mainPage));
    }

    @Test
    public void cameraCaptureIsSavedAndGoesToCropChoice() throws Exception {
        // A back-facing camera must be registered at id 0 before CameraPage starts, or there is no
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 640x480 green JPEG at quality 100 becomes the picture every later shot in this test
        // returns.
        Flow.picture(640, 480, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        JpegCamera.jpeg = jpeg.toByteArray();
        mainPage.findViewById(R.id.btn_camera).performClick();
        // The controller is kept so the screen can be paused and resumed after the failed flip.
        ActivityController<CameraPage> controller = Robolectric.buildActivity(CameraPage.class, Flow.next(mainPage)).setup();
        Activity camera = controller.get();
        // The manifest is expected to lock this screen to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                camera.getPackageManager().getActivityInfo(camera.getComponentName(), 0).screenOrientation);
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // Robolectric's fake holder never reports a surface on its own, so each registered
        // callback is told of one by hand. The camera set-up checked next happens there.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, CameraPage.currentCamera.getParameters().getFocusMode());
        // With the flash button pressed once, the torch mode is expected on the live camera's
        // parameters.
        camera.findViewById(R.id.flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraPage.currentCamera.getParameters().getFlashMode());
        // The front camera is added at id 1 only now, so a flip has somewhere to go.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        camera.findViewById(R.id.flipCamera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // a flip while another app holds the camera: the error shows, a shot takes nothing, and
        // the screen still pauses
        JpegCamera.refuse = true;
        // A refused open during a flip is expected to show an error dialog. The capture that
        // follows must start nothing, and pause and resume must still run without throwing.
        camera.findViewById(R.id.flipCamera).performClick();
        JpegCamera.refuse = false;
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        camera.findViewById(R.id.captureImage).performClick();
        assertNull(Flow.next(camera));
        controller.pause().resume();

        // a shot that cannot be saved (a file stands where the folder goes) is not taken for an earlier one
        GalleryActivity.sharedUri = "content://earlier";
        // Making the parent first and then a plain file at the folder's path means the app cannot
        // create its folder there.
        creations().getParentFile().mkdirs();
        assertTrue(creations().createNewFile());
        camera.findViewById(R.id.captureImage).performClick();
        assertNull(Flow.next(camera));
        // The toast text is matched character for character.
        assertEquals("Saveing image error !! try again... ", ShadowToast.getTextOfLatestToast());
        // With the blocking file gone, the next capture can save.
        creations().delete();
        camera.findViewById(R.id.captureImage).performClick();
        Intent next = Flow.next(camera);
        assertEquals(CropChooseActivity.class.getName(), Flow.name(next));
        // The crop screen gets the Uri that the successful save wrote into sharedUri.
        assertEquals(GalleryActivity.sharedUri, next.getStringExtra("path"));
        File saved = new File(ShareActivity1.imagePath);
        assertEquals(creations(), saved.getParentFile());
        Bitmap stored = BitmapFactory.decodeFile(saved.getPath());
        // The centre pixel only has to be near green: Flow.near allows less than 24 per channel
        // for JPEG changes.
        assertTrue(Flow.near(Color.GREEN, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2)));
        assertTrue(camera.isFinishing());
    }

    // Auto crop hands the chosen picture to uCrop. Its output, once written, becomes currentBitmap
    // and opens the suit editor.
    @Test
    public void autoCropGoesThroughUCropToTheSuitEditor() throws Exception {
        Uri source = Uri.fromFile(Flow.file(Flow.picture(300, 200, Color.BLUE), Bitmap.CompressFormat.PNG));
        // The "path" extra is passed as the Uri's string form, as the main page sends it.
        Activity choose = Flow.start(new Intent(mainPage, CropChooseActivity.class).putExtra("path", source.toString()));
        choose.findViewById(R.id.txt_auto).performClick();
        ShadowActivity.IntentForResult crop = Flow.forResult(choose);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(source, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // uCrop's screen returns without an output: nothing happens
        shadowOf(choose).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertFalse(choose.isFinishing());

        // The output Uri is the one the app put in uCrop's Intent. The test writes a 150x100 JPEG
        // there, as uCrop's screen would.
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Flow.picture(150, 100, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90,
                new java.io.FileOutputStream(output.getPath()));
        shadowOf(choose).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Intent gallery = Flow.next(choose);
        assertEquals(GalleryActivity.class.getName(), Flow.name(gallery));
        assertEquals(output, gallery.getData());
        // A width of 150 shows currentBitmap was loaded from the cropped output and not from the
        // 300x200 source.
        assertEquals(150, MainPage.currentBitmap.getWidth());
        assertTrue(choose.isFinishing());

        // The hand option is expected to open the suit editor without data, which makes it ask for
        // a hand cut.
        choose.findViewById(R.id.txt_hand).performClick();
        Intent hand = Flow.next(choose);
        assertEquals(GalleryActivity.class.getName(), Flow.name(hand));
        assertNull(hand.getData());
    }

    @Test
    public void handCropAfterRotateCutsOutTheTracedPart() throws Exception {
        // left half red, right half blue; turned a quarter clockwise, red is the top half
        MainPage.currentBitmap = Flow.picture(300, 200, Color.RED);
        // Painting x 150..300 blue leaves x 0..150 red.
        android.graphics.Paint blue = new android.graphics.Paint();
        blue.setColor(Color.BLUE);
        new android.graphics.Canvas(MainPage.currentBitmap).drawRect(150, 0, 300, 200, blue);
        // Started without data, the suit editor at once starts SomeView for a result, which
        // forResult picks up.
        GalleryActivity gallery = Flow.start(new Intent(mainPage, GalleryActivity.class));
        ShadowActivity.IntentForResult hand = Flow.forResult(gallery);
        Activity someView = Flow.start(hand.intent);
        someView.findViewById(R.id.rotation).performClick();
        ImageView image = someView.findViewById(R.id.views);
        // The finger goes down at (10,10), runs round the rectangle x 10..190, y 10..140, and
        // lifts at (10,40), near where it began.
        Flow.touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        int[][] outline = {{60, 10}, {100, 10}, {150, 10}, {190, 10}, {190, 75}, {190, 140}, {150, 140},
                {100, 140}, {60, 140}, {10, 140}, {10, 100}, {10, 75}, {10, 50}};
        for (int[] point : outline) {
            Flow.touch(image, MotionEvent.ACTION_MOVE, point[0], point[1]);
        }
        Flow.touch(image, MotionEvent.ACTION_UP, 10, 40);
        // The point (150,10) lies on the traced top edge, and the view's bitmap is expected to be
        // white there.
        assertEquals(Color.WHITE, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getPixel(150, 10));
        // The confirm dialog's positive button ends the tracing and returns the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.next(someView);
        // Request code 11 comes back as the result code, with the {"true","one"} data the suit
        // editor reads.
        assertEquals(11, shadowOf(someView).getResultCode());
        assertArrayEquals(new String[]{"true", "one"}, shadowOf(someView).getResultIntent().getStringArrayExtra("data"));
        // The stored outline is expected to be closed: its last point equals its first.
        assertEquals(SomeView.points.get(0), SomeView.points.get(SomeView.points.size() - 1));
        assertTrue(someView.isFinishing());

        // The traced screen's own result is fed back to the suit editor, which cuts currentBitmap
        // along SomeView.points.
        shadowOf(gallery).receiveResult(hand.intent, 11, shadowOf(someView).getResultIntent());
        Bitmap cut = MainPage.currentBitmap;
        // (30,30) and (170,120) lie inside the traced rectangle and in the red top half, so they
        // stay opaque red. (100,170) lies below the bottom edge at 140 and is expected fully
        // transparent.
        assertEquals(Color.RED, cut.getPixel(30, 30));
        assertEquals(Color.RED, cut.getPixel(170, 120));
        assertEquals(0, Color.alpha(cut.getPixel(100, 170)));
    }

    @Test
    public void suitEditorMovesSavesAndSharesThePhoto() throws Exception {
        MainPage.currentBitmap = Flow.picture(100, 100, Color.RED);
        // GalleryActivity.start is only expected to start the screen from mainPage, so Flow.next
        // collects its Intent.
        GalleryActivity.start(mainPage, Uri.parse("file:///cropped.jpg"));
        GalleryActivity gallery = Flow.start(Flow.next(mainPage));
        ImageView photo = gallery.findViewById(R.id.img_photo);
        ViewPager suits = gallery.findViewById(R.id.viewPageAndroid1);
        assertEquals(3, suits.getAdapter().getCount());
        View frame = gallery.findViewById(R.id.line_frm);
        // A drag from (10,10) to (60,70) is expected to move the photo's matrix by exactly 60-10 =
        // 50 across and 70-10 = 60 down, without turning the suit pager.
        Flow.touch(frame, MotionEvent.ACTION_DOWN, 10, 10);
        Flow.touch(frame, MotionEvent.ACTION_MOVE, 60, 70);
        Flow.touch(frame, MotionEvent.ACTION_UP, 60, 70);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(60f, values[Matrix.MTRANS_Y], 0.01f);
        assertEquals(0, suits.getCurrentItem());
        // A swipe from 5 px inside the right edge leftwards in 20 px steps to x = 1. The pager
        // settles only after queued main-thread work runs, hence Flow.next before the page check.
        int right = frame.getWidth() - 5;
        Flow.touch(frame, MotionEvent.ACTION_DOWN, right, 20);
        for (int x = right; x > 0; x -= 20) {
            Flow.touch(frame, MotionEvent.ACTION_MOVE, x, 20);
        }
        Flow.touch(frame, MotionEvent.ACTION_UP, 1, 20);
        Flow.next(gallery);
        assertEquals(1, suits.getCurrentItem());

        // Saving opens the share screen and writes a picture into the creations folder.
        gallery.findViewById(R.id.save).performClick();
        assertEquals(ShareActivity1.class.getName(), Flow.name(Flow.next(gallery)));
        Bitmap saved = BitmapFactory.decodeFile(ShareActivity1.imagePath);
        assertEquals(creations(), new File(ShareActivity1.imagePath).getParentFile());
        // After the drag the test expects red at (100,110), no red at (20,20), and the screen
        // colour at the left edge.
        assertTrue(Flow.near(Color.RED, saved.getPixel(100, 110)));
        assertFalse(Flow.near(Color.RED, saved.getPixel(20, 20)));
        assertTrue(Flow.near(gallery.getColor(R.color.screen), saved.getPixel(0, 20)));

        // The share button starts a chooser. The ACTION_SEND it wraps in EXTRA_INTENT carries
        // sharedUri as its stream.
        gallery.findViewById(R.id.img_share).performClick();
        Intent share = Flow.next(gallery).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(GalleryActivity.sharedUri), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void suitEditorWithoutCropCutsOutByHandAndBackAsksFirst() throws Exception {
        MainPage.currentBitmap = Flow.picture(100, 100, Color.RED);
        GalleryActivity gallery = Flow.start(new Intent(mainPage, GalleryActivity.class));
        ShadowActivity.IntentForResult hand = Flow.forResult(gallery);
        assertEquals(SomeView.class.getName(), Flow.name(hand.intent));
        assertEquals(11, hand.requestCode);
        // The outline is set directly rather than traced: a rectangle x 20..100, y 0..100 that
        // starts at its first point (20,0).
        SomeView.points = java.util.Arrays.asList(new android.graphics.Point(20, 0), new android.graphics.Point(100, 0),
                new android.graphics.Point(100, 100), new android.graphics.Point(20, 100));
        shadowOf(gallery).receiveResult(hand.intent, 11, new Intent().putExtra("data", new String[]{"true", "one"}));
        Bitmap cut = MainPage.currentBitmap;
        // (150,150) lies outside the outline and is expected transparent.
        assertEquals(Color.RED, cut.getPixel(50, 50));
        assertEquals(0, Color.alpha(cut.getPixel(150, 150)));
        // the outline starts at its first point, not at the corner
        assertEquals(0, Color.alpha(cut.getPixel(15, 30)));

        // Picking a new photo asks for request code 100. The picture is then resized and the hand
        // cut is opened again.
        gallery.findViewById(R.id.flash1).performClick();
        ShadowActivity.IntentForResult pick = Flow.forResult(gallery);
        assertEquals(100, pick.requestCode);
        // A 400x300 landscape pick is expected to become 800 wide, and a 300x300 square pick 800
        // high.
        Uri picked = Uri.fromFile(Flow.file(Flow.picture(400, 300, Color.GREEN), Bitmap.CompressFormat.PNG));
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(SomeView.class.getName(), Flow.name(Flow.next(gallery)));
        assertEquals(800, MainPage.currentBitmap.getWidth());
        gallery.findViewById(R.id.flash1).performClick();
        pick = Flow.forResult(gallery);
        Uri square = Uri.fromFile(Flow.file(Flow.picture(300, 300, Color.GREEN), Bitmap.CompressFormat.PNG));
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(square));
        assertEquals(SomeView.class.getName(), Flow.name(Flow.next(gallery)));
        assertEquals(800, MainPage.currentBitmap.getHeight());

        // The camera option asks for request code 0 and names the Uri the camera app must write to
        // in EXTRA_OUTPUT.
        gallery.findViewById(R.id.captureImage1).performClick();
        ShadowActivity.IntentForResult capture = Flow.forResult(gallery);
        assertEquals(0, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = gallery.getContentResolver().openOutputStream(output)) {
            Flow.picture(300, 400, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data because the picture is read from the output Uri. A 300x400
        // portrait shot is expected to become 600 wide.
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(SomeView.class.getName(), Flow.name(Flow.next(gallery)));
        assertEquals(600, MainPage.currentBitmap.getWidth());

        // Back asks first: "no" closes the dialog and keeps the screen, while "yes" finishes it.
        gallery.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.id_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_yes).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void shareScreenSendsToEachAppAndGoesHome() throws Exception {
        // The share screen reads its picture from imagePath and shares it through sharedUri, so
        // both are set before it starts.
        File saved = Flow.file(Flow.picture(80, 60, Color.RED), Bitmap.CompressFormat.JPEG);
        ShareActivity1.imagePath = saved.getPath();
        GalleryActivity.sharedUri = Uri.fromFile(saved).toString();
        Activity share = Flow.start(new Intent(mainPage, ShareActivity1.class));
        // Two dialogs are expected to be shown as soon as the screen starts.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotNull(((ImageView) share.findViewById(R.id.ivshareimage)).getDrawable());
        // The WhatsApp button sends ACTION_SEND aimed at that package with the saved file's Uri as
        // stream.
        share.findViewById(R.id.sharewhatsapp).performClick();
        Intent sent = Flow.next(share);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.tvhome).performClick();
        assertEquals(MainPage.class.getName(), Flow.name(Flow.next(share)));
        assertTrue(share.isFinishing());
    }

    @Test
    public void myCreationsListsSavedPicturesAndPreviewDeletesOne() throws Exception {
        // With no creation saved yet, the empty-list message is expected to be visible.
        Activity empty = Flow.start(new Intent(mainPage, MyCreationActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nodata).getVisibility());

        // saveCreation returns the file it wrote, which the list then shows as its only item.
        File saved = GalleryActivity.saveCreation(mainPage, Flow.picture(80, 60, Color.RED));
        Activity list = Flow.start(new Intent(mainPage, MyCreationActivity.class));
        assertEquals(View.GONE, list.findViewById(R.id.tv_nodata).getVisibility());
        RecyclerView recycler = list.findViewById(R.id.recyler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        // Tapping an item opens the preview with the file's absolute path.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = Flow.next(list);
        assertEquals(PreviewActivity.class.getName(), Flow.name(open));
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("path"));
        list.findViewById(R.id.img_back).performClick();
        assertTrue(list.isFinishing());

        Activity preview = Flow.start(open);
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_main)).getDrawable());
        // The shared stream must be readable through the resolver and decode to the saved 80 px
        // wide picture.
        preview.findViewById(R.id.share).performClick();
        Uri sent = Flow.next(preview).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = preview.getContentResolver().openInputStream(sent)) {
            assertEquals(80, BitmapFactory.decodeStream(in).getWidth());
        }
        // With the file already gone, delete is expected to start nothing.
        saved.delete();
        preview.findViewById(R.id.img_delete).performClick();
        assertNull(Flow.next(preview));
        // A fresh save is renamed onto the old path so the preview's file exists again. The next
        // delete removes it and goes back to the creations list.
        GalleryActivity.saveCreation(mainPage, Flow.picture(80, 60, Color.RED)).renameTo(saved);
        preview.findViewById(R.id.img_delete).performClick();
        assertFalse(saved.exists());
        assertEquals(MyCreationActivity.class.getName(), Flow.name(Flow.next(preview)));
    }

    // The exit screen's own dialog starts hidden and appears only on back. Ads opens the developer
    // link, "no" returns to the main page with FLAG_ACTIVITY_CLEAR_TOP, and "yes" opens the
    // thank-you screen.
    @Test
    public void exitScreenAndThankYou() throws Exception {
        mainPage.onBackPressed();
        Intent exitIntent = Flow.next(mainPage);
        Activity exit = Flow.start(exitIntent);
        View dialog = exit.findViewById(R.id.exit_dialog);
        assertEquals(View.GONE, dialog.getVisibility());
        exit.onBackPressed();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        exit.findViewById(R.id.id_ads).performClick();
        assertEquals(Uri.parse(exit.getString(R.string.developer_link)), Flow.next(exit).getData());
        exit.findViewById(R.id.id_no).performClick();
        Intent back = Flow.next(exit);
        assertEquals(MainPage.class.getName(), Flow.name(back));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A second exit screen is built from the same Intent, because the first one has already
        // been answered with "no".
        exit = Flow.start(exitIntent);
        exit.findViewById(R.id.id_yes).performClick();
        Activity thanks = Flow.start(Flow.next(exit));
        assertEquals(ThankyouActivity.class, thanks.getClass());
        // On the thank-you screen, "no" is expected to keep it open and "yes" to finish it.
        thanks.findViewById(R.id.id_no).performClick();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.id_yes).performClick();
        assertTrue(thanks.isFinishing());
    }
}
