/*
 * Shows a live camera preview on a SurfaceView and turns a tap on the capture button into a saved
 * JPEG, which is then handed to the crop chooser. The first open happens in surfaceCreated, once
 * the preview surface exists. That open and every flip go through openCamera, which releases the
 * previous camera, sets orientation, focus and flash visibility, and restarts the preview. The
 * open camera lives in the static currentCamera, which other methods here read and onPause
 * releases. A shot goes from PictureHandler to storeImage, which writes the file and publishes its
 * path, content Uri and a scaled copy through static fields of other screens, and then
 * CropChooseActivity is started.
 */
package norbedor.edit.photoedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.clusterapp.photosuiteditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import norbedor.edit.photoedit.AdView.c.AdBannerLoader;

public class CameraPage extends Activity implements
        SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Static, so the handle is not tied to one instance. It is null while no camera is open, which
     * capturePhoto and onPause check before using it.
     */
    public static Camera currentCamera;
    /**
     * Assigned in onCreate and passed to setPreviewDisplay on every openCamera call, so it must be
     * set before surfaceCreated opens the camera.
     */
    private static SurfaceHolder surfaceHolder;
    /**
     * Passed to Camera.open and Camera.getCameraInfo as the camera index, while flipCamera and
     * PictureHandler compare it with the CameraInfo facing constants.
     */
    private int cameraId;
    ViewPager viewPager;
    FrameLayout previewContainer;
    /**
     * Records the mode toggleFlash last set. It starts false and flips only after setParameters
     * succeeds, so a failed call leaves it unchanged.
     */
    private boolean flashOn = false;
    private ImageView flashIndicator;
    SeekBar seekBar = null;
    private boolean releaseOnPause = false;
    /**
     * Holds the Surface.ROTATION_* constant first; configureCamera then overwrites it with the
     * degrees used for setDisplayOrientation and setRotation.
     */
    private int displayRotation;

    /**
     * Wires views and listeners only. The camera opens later, in surfaceCreated, when the surface
     * registered on the holder exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerademo_activity);

        RelativeLayout nativeAdContainer = findViewById(R.id.ads_container);
        AdBannerLoader.loadBanner(this, nativeAdContainer);
        flashIndicator = findViewById(R.id.flash);
        previewContainer = findViewById(R.id.camera_preview);
        viewPager = findViewById(R.id.viewPager);
        surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
        // Registering this activity as the holder's callback is what leads to surfaceCreated and
        // so to the first openCamera.
        surfaceHolder.addCallback(this);
        findViewById(R.id.captureImage).setOnClickListener(this);
        findViewById(R.id.flipCamera).setOnClickListener(this);
        flashIndicator.setOnClickListener(this);
    }

    /**
     * Shows a dialog whose only button, OK, dismisses it. The activity stays open with no camera.
     */
    private void showCameraError() {
        Builder alertDialog = createErrorDialog(this, "Camera info", "error to open camera");
        alertDialog.setNegativeButton("OK", new DialogOkListener());
        alertDialog.show();
    }

    /**
     * Builds the dialog without showing it. A null title falls back to "Information", and
     * setCancelable(false) keeps back presses and outside taps from closing it.
     */
    private Builder createErrorDialog(Context context, String strTitle, String strMsg) {
        Builder alertDialog = new Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        if (strTitle != null) {
            alertDialog.setTitle(strTitle);
        } else {
            alertDialog.setTitle("Information");
        }
        alertDialog.setMessage(strMsg);
        alertDialog.setCancelable(false);
        return alertDialog;
    }


    /**
     * Picks torch or off from flashOn rather than from the camera's current mode. Any exception
     * from getParameters or setParameters is swallowed, and flashOn keeps its old value.
     */
    private void toggleFlash() {
        if (currentCamera != null) {
            try {
                Camera.Parameters parameters = currentCamera.getParameters();
                String flashMode = (flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                parameters.setFlashMode(flashMode);
                currentCamera.setParameters(parameters);
                flashOn = !flashOn;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Switches between back and front and reopens. On failure cameraId keeps the new value while
     * currentCamera is null, so capture does nothing until a later open succeeds.
     */
    private void flipCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (!openCamera(cameraId)) {
            showCameraError();
        }
    }

    public static Uri getImageUri(Context inContext, File file) {
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = inContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // Only the first matching row is used when several rows share the path.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                // The media store refuses a _data path since Android 10, so the app's own
                // FileProvider serves the file.
                uri = FileProvider.getUriForFile(inContext, "norbedor.edit.photoedit.fileprovider", file);
            }
            return uri;
        }
    }

    /**
     * Always releases the current camera first. Returns false when Camera.open throws or yields
     * nothing, or when preview setup throws IOException, in which case the camera is released
     * again.
     */
    private boolean openCamera(int id) {
        cameraId = id;
        releaseCamera();
        try {
            currentCamera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exception from Camera.open is only logged, so this check reports the failure;
        // releaseCamera already set the field to null.
        if (currentCamera == null) {
            return false;
        }
        try {
            configureCamera(currentCamera);
            currentCamera.setErrorCallback(new CameraErrorHandler());
            // The preview surface has to be set before startPreview for frames to appear on the
            // SurfaceView.
            currentCamera.setPreviewDisplay(surfaceHolder);
            currentCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            return false;
        }
        return true;
    }

    /**
     * Detaches the callbacks and stops the preview before release. The field is set to null even
     * when a step throws, so later code treats the camera as gone.
     */
    private void releaseCamera() {
        try {
            if (currentCamera != null) {
                currentCamera.setPreviewCallback(null);
                currentCamera.setErrorCallback(null);
                currentCamera.stopPreview();
                currentCamera.release();
                currentCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.toString());
            currentCamera = null;
        }
    }

    /**
     * Combines the sensor's mounting orientation with the display rotation in degrees so that the
     * preview shows upright.
     */
    private void configureCamera(Camera camera) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);

        int degrees;
        displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        // Example: a front sensor at 270 with ROTATION_0 gives (270 + 0) % 360 = 270, then (360 -
        // 270) % 360 = 90.
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayRotation = (camInfo.orientation + degrees) % 360;
            // compensate for the front camera's mirroring
            displayRotation = (360 - displayRotation) % 360;
        } else {
            // Example: a back sensor at 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0;
            // adding 360 keeps the result non-negative.
            displayRotation = (camInfo.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayRotation);
        Camera.Parameters params = camera.getParameters();
        // Flash visibility is decided again on each open, so flipping to a camera without flash
        // hides the button.
        updateFlashVisibility(params);
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        // The preview degrees are reused as the rotation parameter for captured pictures.
        params.setRotation(displayRotation);
        camera.setParameters(params);
    }

    /**
     * Makes the flash button INVISIBLE, keeping its layout space, unless the device reports a
     * flash, the camera reports a flash mode and a list of supported flash modes, and more than
     * one focus mode is listed.
     */
    private void updateFlashVisibility(Camera.Parameters params) {
        PackageManager packageManager = getPackageManager();
        boolean show = true;
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ||
                params.getFlashMode() == null ||
                params.getSupportedFlashModes() == null ||
                params.getSupportedFocusModes().size() <= 1) {
            show = false;
        }
        flashIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /*
     * Capture Image
     */
    private void capturePhoto() {
        // Passes only the JPEG callback, with no shutter or raw callback. After a failed open or
        // flip there is no camera, and nothing is taken.
        if (currentCamera != null) {
            currentCamera.takePicture(null, null, new CameraPage.PictureHandler());
        }
    }

    /**
     * Forces portrait images to 600x800, landscape images to 800x600 and square ones to 800x800,
     * so the aspect ratio becomes 4:3 (1:1 for a square). For example 3000x4000 scales by 0.2 on
     * both axes, while 1080x1920 is stretched (x 0.556, y 0.417).
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap) {
        Bitmap targetBitmap;
        final Canvas canvas;
        Paint paint;
        final Matrix matrix;

        canvas = new Canvas();
        // A null bitmap returns null before any size is read.
        if (originalBitmap == null)
            return null;

        int bitmapHeight = originalBitmap.getHeight();
        int bitmapWidth = originalBitmap.getWidth();
        int newHeight = 800;
        int newWidth = 800;
        if (bitmapHeight > bitmapWidth) {
            newHeight = 800;
            newWidth = 600;
        } else if (bitmapWidth > bitmapHeight) {
            newHeight = 600;
            newWidth = 800;
        }
        float scaleX = newWidth / (float) bitmapWidth;
        float scaleY = newHeight / (float) bitmapHeight;
        matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        // This createBitmap call does the resize, with filtering, and its result is what is
        // returned.
        targetBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(targetBitmap, matrix, paint);
        return targetBitmap;
    }

    /**
     * Saves the image as a quality-100 JPEG in DCIM/<app_name>, creating the folder if needed. The
     * name is "Image-" plus a random 0..9999 plus a yyyyMMdd'T'HHmmss stamp, and an existing file
     * with that name is replaced. Sets ShareActivity.imagePath, GalleryActivity.sharedUri and
     * MainPage.currentBitmap. Exceptions are logged and GalleryActivity.sharedUri is cleared, so the
     * caller sees the failed save instead of an earlier picture.
     */
    public void storeImage(Bitmap image, Bitmap bit) {
        Log.e("*-/-*/-/-/*-/-*-/***//*", "storeImage bit : " + image.getHeight());
        // The preview stops after takePicture, so it is restarted here, before the file is
        // written.
        currentCamera.startPreview();
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + "/" + getString(R.string.app_name));
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }

        // The random prefix makes it less likely that two shots in the same second share a name.
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);

        String fname = "Image-" + n
                + new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date()) + ".jpg";
        final File mediaFile = new File(pictureFile, fname);
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(mediaFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            ShareActivity1.imagePath = mediaFile.getAbsolutePath();
            // Scanning runs only after this block, so the MediaStore lookup may find no row for a
            // new file and fall back to the FileProvider Uri. If getImageUri returns null,
            // toString throws and the catch clears sharedUri.
            GalleryActivity.sharedUri = (getImageUri(this, mediaFile)).toString();
            Uri uri = Uri.parse(GalleryActivity.sharedUri);
            // Decodes the written file back through the content resolver and scales it with
            // scaleBitmap for MainPage.
            MainPage.currentBitmap = scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            fos.flush();
            fos.close();
            previewContainer.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            GalleryActivity.sharedUri = null;
        }

        // Scanning runs even after a failed write, on the chosen path, and its listener only logs
        // the result.
        MediaScannerConnection.scanFile(this,
                new String[]{mediaFile.toString()}, null,
                new MediaScanListener());

    }

    /**
     * super.onBackPressed finishes the activity. With no camera open, the release call throws and
     * the exception is ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            currentCamera.release();
            finish();
        } catch (Exception e) {
        }

    }

    /**
     * Dispatches the three buttons wired in onCreate; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captureImage:
                capturePhoto();
                break;
            case R.id.flipCamera:
                flipCamera();
                break;
            case R.id.flash:
                toggleFlash();
                break;

        }
    }


    /**
     * Logs the scanned path and the MediaStore Uri it received; nothing else depends on the scan.
     */
    class MediaScanListener implements
            MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }

    }

    /**
     * Closes the error dialog and leaves the activity in place.
     */
    class DialogOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Always opens the back camera when the surface appears, because openCamera resets cameraId to
     * the id it is given.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!openCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            showCameraError();
        }
    }

    class CameraErrorHandler implements Camera.ErrorCallback {
        @Override
        public void onError(int error, Camera camera) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Releases the camera while the activity is paused and sets the static field to null, so later
     * checks see no camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (releaseOnPause) {
            currentCamera.release();
        }
        // A failed open or flip leaves no camera to release.
        if (currentCamera != null) {
            currentCamera.release();
        }
        currentCamera = null;
        releaseOnPause = false;
    }

    @Override
    public void onResume() {
        // Camera.open() with no argument opens the first back-facing camera and returns null if
        // there is none. This path sets no preview display, orientation or callbacks; when
        // surfaceCreated fires, openCamera releases this instance and opens a configured one.
        super.onResume();
        currentCamera = Camera.open();
    }

    /**
     * Portrait: decodes the JPEG, scales it to (screen height - 300) x screen width, then rotates
     * it 90 degrees, or 270 in total for the front camera. On a 1080x2280 screen that gives 1980x1080,
     * then 1080x1980. Landscape saves a snapshot of viewPager instead.
     */
    class PictureHandler implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // A null buffer means no JPEG arrived, so nothing is saved.
            if (data == null) {
                return;
            }
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            // Target size: full screen width and screen height minus 300 pixels.
            int maxHeight = getResources().getDisplayMetrics().heightPixels - 300;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data != null ? data.length : 0);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Bitmap scaledBitmap;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Width and height are swapped, with height minus 300 as the width, because the
                // next step turns the bitmap a quarter turn, leaving it screen-width wide.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxHeight, maxWidth, true);
                int w = scaledBitmap.getWidth();
                int h = scaledBitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(90);
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mtx.postRotate(180);
                }
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h, mtx, true);
                // storeImage sets or clears GalleryActivity.sharedUri, and that value decides
                // below between an error toast and moving on to CropChooseActivity.
                storeImage(rotatedBitmap, null);
                Log.e("skdksjdksd", String.valueOf(rotatedBitmap));
                viewPager.setDrawingCacheEnabled(true);
                viewPager.buildDrawingCache(true);
                viewPager.getDrawingCache();
                if (GalleryActivity.sharedUri == null) {
                    Toast.makeText(CameraPage.this, "Saveing image error !! try again... ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CameraPage.this, CropChooseActivity.class);
                    // CropChooseActivity reads this Uri string from the "path" extra.
                    intent.putExtra("path", GalleryActivity.sharedUri);
                    startActivity(intent);
                    // Finishing leads to onPause, which releases the camera.
                    finish();
                }
            } else {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
                try {
                    viewPager.setDrawingCacheEnabled(true);
                    viewPager.buildDrawingCache();
                    Log.e("djfjdkfdjlf1", String.valueOf(scaledBitmap));
                    Bitmap b = viewPager.getDrawingCache();
                    // In landscape the saved image is the viewPager's drawing cache, not the
                    // camera frame.
                    storeImage(b, null);
                    if (GalleryActivity.sharedUri == null) {
                        Toast.makeText(CameraPage.this, "Saveing image error !! try again... ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(CameraPage.this, CropChooseActivity.class);
                        intent.putExtra("path", GalleryActivity.sharedUri);
                        startActivity(intent);
                        finish();
                    }
                    camera.release();
                } catch (Exception e) {
                }
            }
        }
    }
}
