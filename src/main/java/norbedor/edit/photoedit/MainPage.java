/*
 * Home screen that leads to the camera, gallery, editor and saved-creations screens, and holds
 * app-wide statics that other screens read, above all currentBitmap. Picking from the gallery
 * (request 100) decodes the image, shrinks it with fitBitmap into currentBitmap and opens
 * CropChooseActivity with the image's Uri string. A UCrop result instead starts GalleryActivity,
 * stores the output Uri, loads it into currentBitmap with loadBitmap and closes this screen.
 * onCreate reads the premium flag from preferences, starts the remote config load and asks for
 * camera and storage permissions when any of them is missing.
 */
package norbedor.edit.photoedit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clusterapp.photosuiteditor.R;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.AdLoader;
import norbedor.edit.photoedit.AdView.c.NativeAdHelper;
import norbedor.edit.photoedit.PhotoEditData.ImagePickerActivity;

@SuppressLint({"RestrictedApi"})
public class MainPage extends AppCompatActivity {

    // Copied from prefs on each onCreate; other code can read this static instead of prefs.
    public static boolean premium = false;
    // Working image shared between screens by reference; GalleryActivity replaces it with the
    // cut-out, and ShareActivity1 recycles it on back.
    public static Bitmap currentBitmap = null;
    // Request code sent with the permission request in onCreate.
    public static int permissionRequestCode = 654;
    public static Uri resultUri = null;
    SharedPreferences prefs;

    private void handleCropResult(Intent result) {
        // UCrop.getOutput reads the output Uri from the result intent; when it is null nothing
        // happens and this screen stays open.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            GalleryActivity.start(this, resultUri);
            // this.resultUri names the static field, which the local variable of the same name
            // hides.
            this.resultUri = resultUri;
            // loadBitmap returns null on any failure, leaving currentBitmap null.
            currentBitmap = loadBitmap(String.valueOf(resultUri));
            Log.e("Now handleCropResult", "get_img : " + this.resultUri);
            finish();
        }
    }

    public boolean isPremium() {
        return prefs.getBoolean("isPremium", false);
    }

    // Opens url through java.net.URL and decodes the stream; it returns null if opening, reading
    // or decoding fails, and both streams are closed in finally.
    public Bitmap loadBitmap(String url) {
        InputStream in = null;
        BufferedInputStream buf = null;
        Bitmap bitmap = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            in = conn.getInputStream();
            // An 8 KB buffer in front of the raw stream.
            buf = new BufferedInputStream(in, 8192);
            bitmap = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close is tried on its own, so a failure closing one stream does not skip the
            // other.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    // Scales landscape images to 800x600, portrait ones to 600x800 and square ones to 800x800
    public Bitmap fitBitmap(Bitmap resize){
        Bitmap resizedBitmap=null;
        Canvas mCanvas=new Canvas();
        // A null input gives a null result.
        if(resize == null) return null;
            int height=resize.getHeight();
            int width=resize.getWidth();
            int newHeight=0,newWidth=0;
            // Same orientation rule as GalleryActivity.resizeBitmap: a 3000x2000 landscape becomes
            // 800x600, stretched from 3:2 to 4:3.
            if(height>width){
                newHeight = 800;
                newWidth =600;
            }
            if(width>height){
                newWidth = 800;
                newHeight = 600;
            }
            if(height==width){
                newWidth = 800;
                newHeight = 800;
            }
            // The float cast before dividing keeps the fraction: 600/2000 would be 0 in int
            // arithmetic but is 0.3 as a float.
            float scaleHeight = ((float) newHeight) / height;
            float scaleWidth = ((float) newWidth) / width;
            Matrix matrix=new Matrix();
            matrix.preScale(scaleWidth,scaleHeight);
            resizedBitmap = Bitmap.createBitmap(resize, 0, 0, width, height, matrix, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            mCanvas.drawBitmap(resizedBitmap, matrix, paint);

        return resizedBitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 returning OK passes the success up to the caller and closes this screen.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // A crop result is handled for any result code, and handleCropResult does nothing when
        // there is no output Uri.
        if (requestCode == UCrop.REQUEST_CROP) {
            Log.e("Now handleCropResult", "in onActivityResult elseIF ");
            handleCropResult(data);
        }
        if (requestCode==100 && resultCode==RESULT_OK && data !=null){
            try {
                // The picked image is decoded and fitted here, before CropChooseActivity opens;
                // that screen gets only the Uri string, as "path".
                currentBitmap = fitBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(data.getData().toString())));

                new AdLoader(this);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the crop screen is not opened.
                return;
            }
            Intent cropIntent = new Intent(this, CropChooseActivity.class);
            cropIntent.putExtra("path", data.getData().toString());
            startActivity(cropIntent);

        }

    }

    @Override
    public void onBackPressed() {
        // With no fragments on the back stack, back opens ExitActivity instead of leaving;
        // otherwise it pops a fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            new AdLoader(this);
            startActivity(new Intent(this, ExitActivity.class));
        } else {
            getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        prefs = getSharedPreferences("ImageProjector", MODE_PRIVATE);

        // Read once per creation of the activity, so a change stored later is seen only on the
        // next onCreate.
        premium = isPremium();
        new RemoteDataRepository(this);
        new RemoteConfigLoader(this, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        // Permissions are requested when any of the three is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
        }
        this.setContentView(R.layout.activity_camerabtn);
         NativeAdHelper.showNative(this, findViewById(R.id.rl_ads), null);
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, CameraPage.class));
            }
        });
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 100 comes back to onActivityResult above.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            }
        });
        findViewById(R.id.btn_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, ImagePickerActivity.class));
            }
        });
        findViewById(R.id.btn_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, MyCreationActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
