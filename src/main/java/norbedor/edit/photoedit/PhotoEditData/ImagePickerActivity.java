/*
 * Lets the user take a photo with the camera or pick one from the gallery, then decodes it,
 * downsampled by EXIF size and rotated by EXIF orientation, into the static BitmapHolder.bitmap
 * before starting Pick_photo. The static photoFile and cameraStarted carry the camera state across
 * onCreate and onActivityResult, including when the activity is recreated in the same process.
 * Request code 11 marks a camera capture, 12 a gallery pick and 10 the storage permission request.
 * A static helper, importOnFirstRun, copies an overlay zip from assets to the cache, extracts its
 * JSON and parses it with Gson into an OverlayList whose items are each loaded.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.clusterapp.photosuiteditor.R;
import com.google.gson.Gson;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import norbedor.edit.photoedit.PhotoEditData.model.OverlayList;

public class ImagePickerActivity extends AppCompatActivity {
    /**
     * Wall-clock time in milliseconds taken just before the camera is launched; a camera result is
     * checked against it to tell whether temp.jpg was written by this capture.
     */
    private long cameraStartTime;
    /**
     * Static, so onActivityResult and loadResultBitmap read the same file that onCreate set and
     * that the camera was told to write.
     */
    public static File photoFile;
    /**
     * True from the camera launch until its result is handled; a recreated activity that finds it
     * still set loads photoFile at once.
     */
    private static boolean cameraStarted = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode,  resultCode,  data);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        Log.d("photocollage", "___##ACTIVITY_RESULT##___");
        Log.d("photocollage", requestCode + " - " + resultCode + " - " + data);
        // Each branch that loads an image ends by starting Pick_photo; a failure shows a toast or
        // just returns.
        switch (requestCode) {
            case 11:
                // A result other than OK does not end the camera branch by itself: the photo is
                // still loaded if temp.jpg carries an EXIF date later than the launch time.
                if (resultCode != RESULT_OK) {
                    try {
                        ExifInterface exif = new ExifInterface(photoFile.getPath());
                        final DateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                        final String myDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
                        // EXIF dates have whole-second precision and are parsed in the default
                        // time zone, so a file dated at or before the launch counts as not written
                        // by this capture.
                        if (dateFormat.parse(myDate).getTime() - cameraStartTime <= 0) {
                            Log.d("photocollage", "___##FILE_NOT_UPDATED##___");
                            cameraStarted = false;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cameraStarted = false;
                        return;
                    }
                }

                // Cleared before decoding so a later recreation does not load the same photo
                // again.
                cameraStarted = false;
                try {
                    loadResultBitmap(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image not supported", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data != null) {
                    try {
                        Bitmap resultBitmap;
                        int MAX_DIMENSION = 2048;
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        // Only the first row is read; a single picked image gives one row.
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // An empty cursor or a provider without the column gives no path.
                        String picturePath = cursor.getCount() > 0 && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        // Under scoped storage the path may be missing or unreadable: the picture
                        // is then read through its Uri into a file of the app's own.
                        if (picturePath == null || !new File(picturePath).canRead()) {
                            File picked = new File(getCacheDir(), "picked.jpg");
                            // Streams the picture in 1 KB chunks into cache/picked.jpg, replacing
                            // any earlier copy, so the EXIF and decode steps below get a plain
                            // file path.
                            try (InputStream in = getContentResolver().openInputStream(selectedImage);
                                 OutputStream out = new FileOutputStream(picked)) {
                                byte[] buffer = new byte[1024];
                                for (int len; (len = in.read(buffer)) != -1; ) {
                                    out.write(buffer, 0, len);
                                }
                            }
                            picturePath = picked.getPath();
                        }

                        System.err.println("Image Path =====>" + picturePath);


                        ExifInterface ei = new ExifInterface(picturePath);
                        int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                        // Both default to -1 when the tags are missing, which keeps
                        // largestDimension at or below the limit and decodes at full size.
                        int length = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);

                        int largestDimension = Math.max(width, length);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (largestDimension > MAX_DIMENSION) {
                            // For example, 5000 pixels gives a sample size of 2, so the decode is
                            // 2500 pixels on its longest side.
                            options.inSampleSize = computeSampleSize(largestDimension, MAX_DIMENSION);
                        }

                        Log.d("samplesize", options.inSampleSize + " !");
                        Log.d("samplesize", largestDimension + " - " + MAX_DIMENSION + " - " + width + "," + length);

                        resultBitmap = BitmapFactory.decodeFile(picturePath, options);

                        Matrix matrix = readOrientationMatrix(picturePath);

                        // The filter flag smooths the pixels when the matrix rotates or mirrors
                        // them.
                        Bitmap rotatedBitmap = Bitmap.createBitmap(
                                resultBitmap,
                                0, 0,
                                resultBitmap.getWidth(),
                                resultBitmap.getHeight(),
                                matrix,
                                true);

                        // A second, identical oriented copy is what Pick_photo receives.
                        BitmapHolder.bitmap = Bitmap.createBitmap(
                                resultBitmap,
                                0, 0,
                                resultBitmap.getWidth(),
                                resultBitmap.getHeight(),
                                matrix,
                                true);

                        rotatedBitmap.getWidth();
                        rotatedBitmap.getHeight();


                        Intent call = new Intent(ImagePickerActivity.this, Pick_photo.class);
                        startActivity(call);
                        // Finishing here removes the picker from the back stack after a gallery
                        // pick.
                        ImagePickerActivity.this.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image not supported", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            default:
                Toast.makeText(this, "REQUEST CODE NOT IDENTIFIED", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Decodes photoFile like the gallery branch, but with ARGB_8888 requested, stores the oriented
     * bitmap in BitmapHolder.bitmap and starts Pick_photo without finishing this activity.
     */
    private void loadResultBitmap(Intent data) throws IOException {
        int MAX_DIMENSION = 2048;
        Bitmap resultBitmap = null;
        String picturePath = photoFile.getPath();
        Log.e("photocollage", "path = " + picturePath);
        if (picturePath.equals("") && picturePath.equals("null")) {
            if (data != null) {
                BitmapHolder.bitmap = (Bitmap) data.getExtras().get("data");
            }

        } else {
            Log.d("photocollage", "___##CAMERA_SHOULD WORK##___");

            ExifInterface exif = new ExifInterface(picturePath);
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
            int length = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);

            int largestDimension = Math.max(width, length);

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (largestDimension > MAX_DIMENSION) {
                options.inSampleSize = computeSampleSize(largestDimension, MAX_DIMENSION);
            }

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            resultBitmap = BitmapFactory.decodeFile(picturePath, options);

            Matrix matrix = readOrientationMatrix(picturePath);
            // The matrix from readOrientationMatrix turns the decoded pixels upright; an identity
            // matrix leaves them as decoded.
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
            BitmapHolder.bitmap = resultBitmap;
        }

        BitmapHolder.bitmap.getWidth();
        BitmapHolder.bitmap.getHeight();


        Intent call = new Intent(ImagePickerActivity.this, Pick_photo.class);
        startActivity(call);
    }

    /**
     * Returns the power of two that gets halved while half the value still divides to at least the
     * limit. With 5000 and 2048, half is 2500: 2500/1 ≥ 2048 gives 2, and 2500/2 = 1250 stops, so
     * the result is 2. With 9000, half is 4500 and the loop goes to 4. A value of 2048 or less, or
     * one below 4096 (half under 2048), returns 1.
     */
    public static int computeSampleSize(int value, final int MAX_DIMENSION) {
        int sampleSize = 1;

        if (value > MAX_DIMENSION) {
            int half = value / 2;
            while ((half / sampleSize) >= MAX_DIMENSION) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Reads the stream line by line with the default charset and appends a newline after each
     * line, the last one included, then closes the reader and so the stream.
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) {
            total.append(line).append('\n');
        }
        r.close();
        return total.toString();
    }

    /**
     * Copies the named asset to a file of the same name in the cache directory, replacing an
     * existing one, and returns its path, or null when opening or copying fails.
     */
    private static String copyAssetToCache(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(filename);
            File outFile = new File(context.getCacheDir().getAbsolutePath() + "/" + filename);
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];

            // Copy the asset into the cache file
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            in.close();
            out.flush();
            out.close();
            return outFile.getPath();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return null;
    }

    private static String xorString(String input) {
        char[] key = {};

        StringBuilder output = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            output.append((char) (input.charAt(i) ^ key[i % 18]));
        }

        return output.toString();
    }

    /**
     * Imports the overlay list from assets on the first run. The editor hub calls it, so the list
     * is there whichever screen led to the editor.
     */
    static void importOnFirstRun(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // The flag defaults to true, so the import runs on the first call after install or after
        // the app data is cleared.
        Boolean isFirstRun = prefs.getBoolean("isFirstRun", true);

        Log.e("0000000000000000000000", isFirstRun + ":");

        if (isFirstRun){
            importOverlays(context);
        }

        // The flag is cleared on every call, whether or not the import succeeded, so a failed
        // import is not retried; commit writes it synchronously.
        SharedPreferences.Editor editor = context.getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
        editor.putBoolean("isFirstRun", false);
        editor.commit();
    }

    /**
     * Copies overlayimg.zip from assets into the cache, extracts overlayimg.json next to it and
     * parses that file with Gson; ZIP failures are logged and the read is still attempted.
     */
    private static void importOverlays(Context context) {
        String path = copyAssetToCache(context, "overlayimg.zip");

        Log.e("etr encrypted", xorString(""));

        if (path != null) {
            try {
                ZipFile zipFile = new ZipFile(new File(path));

                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(xorString(""));
                }

                zipFile.extractFile("overlayimg.json", context.getCacheDir().getAbsolutePath());
                Log.e("this", "successfull:    " + path);
            } catch (ZipException e) {
                Log.e("this", "exception" + e);
                e.printStackTrace();
            }
        }
        // Reads the JSON from the cache even when extraction failed, so an earlier extracted copy
        // is used if one is there; a missing file throws and is caught below.
        try {

            String text = ImagePickerActivity.readFileText(context.getCacheDir().getAbsolutePath() + "/overlayimg.json");
            Log.e("", text + ":");


            Gson gson = new Gson();
            OverlayList overlayList = gson.fromJson(text, OverlayList.class);

            for(int i=0;i<overlayList.getItems().size();i++){
                // Each parsed overlay item gets load() called on it in list order.
                overlayList.getItems().get(i).load();
                Log.e("", i + ":");
            }
            // An empty item list throws here and is caught below.
            Log.e("responce", overlayList.getItems().get(0).getName() + ":");

        } catch (Exception e) {
            Log.e("Exception", e + ":");

            e.printStackTrace();
        }

    }

    /**
     * Maps the EXIF orientation tag of the file to a Matrix that turns the decoded pixels upright;
     * normal, undefined and any other value give the identity matrix.
     */
    private Matrix readOrientationMatrix(String path) throws IOException {
        if (!new File(path).exists())
            Log.i("", "");

        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                //NO NEED TO ROTATE
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                //NO NEED TO ROTATE
                break;
            // A 180° turn followed by a horizontal mirror gives the net vertical flip.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // TRANSPOSE and TRANSVERSE are a quarter turn, 90° or -90°, followed by a horizontal
            // mirror.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);

                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;

        }
        return matrix;
    }

    /**
     * Loads a whole file as text through readStream and closes the stream afterwards.
     */
    public static String readFileText(String path) throws IOException {
        File file = new File(path);

        InputStream is = new FileInputStream(file);

        String text = readStream(is);
        is.close();
        return text;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // temp.jpg in the app-specific Pictures directory; each capture overwrites it.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
        setContentView(R.layout.activity_image_picker);
        Log.d("photocollage", "___##ACTIVITY_ON_CREATE##___");
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);


        ActivityCompat.requestPermissions(ImagePickerActivity.this, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);

        View btnCamera = findViewById(R.id.btnCamera);
        View btnGallery = findViewById(R.id.btnGallery);




        // A set flag means a capture was running when this instance was created, so the photo is
        // loaded at once and Pick_photo is started.
        if (cameraStarted) {
            try {
                loadResultBitmap(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("photocollage", "___##ACTIVITY_ON_CREATE_YES_EDITING##___");
        } else {
            Log.d("photocollage", "___##ACTIVITY_ON_CREATE_NO_EDITING##___");
        }



        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Needs both an app that handles ACTION_IMAGE_CAPTURE and a camera feature; if
                // either is missing the click does nothing.
                if (cameraIntent.resolveActivity(getPackageManager()) != null
                        && getApplicationContext().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    // The authority string has to match a FileProvider declared in the manifest,
                    // or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(
                            ImagePickerActivity.this,
                            "norbedor.edit.photoedit.fileprovider",
                            photoFile);

                    Intent launchCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    launchCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(
                                    cameraIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);

                    // Each activity that can handle the capture intent gets read and write access
                    // to the Uri, so whichever camera app runs can write temp.jpg.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    Log.d("photocollage", "___##CAMERA_STARTED##___");

                    // Flag and start time are set before the launch so the result handler and a
                    // recreated activity see them.
                    cameraStarted = true;
                    cameraStartTime = System.currentTimeMillis();

                    startActivityForResult(launchCamera, 11);
                }
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Cleared so a recreated activity does not mistake a gallery pick for a pending
                // camera capture.
                cameraStarted = false;
                startActivityForResult(intent, 12);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 10:

                // An interrupted request has no results. From Android 13 on the system denies every
                // storage write request, and the picker needs none there.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    finish();

                }
                break;

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
