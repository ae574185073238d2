/*
 * Lets the user choose how to continue with the picture whose Uri string arrives as the "path"
 * extra. One button opens GalleryActivity; the other runs UCrop on the picture, with cropped.jpg
 * in the cache directory as output. When UCrop returns, handleCropResult stores the output Uri and
 * a decoded bitmap in MainPage's static fields, passes the Uri to GalleryActivity.start and closes
 * this screen. onCreate also starts remote config loading and shows a native ad.
 */
package norbedor.edit.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.AdLoader;
import norbedor.edit.photoedit.AdView.c.NativeAdHelper;

public class CropChooseActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout autoButton,handButton;
    /**
     * Uri string from the "path" extra, set in onCreate; UCrop crops the image it points to.
     */
    String imagePath;

   /**
    * Does nothing when UCrop gave no output Uri. Otherwise it publishes the result and closes this
    * screen after GalleryActivity.start.
    */
   private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            MainPage.resultUri = resultUri;

            // The output is a file: Uri built with Uri.fromFile, which loadBitmap opens through
            // java.net.URL.
            MainPage.currentBitmap = loadBitmap(resultUri.toString());
            GalleryActivity.start(this,resultUri);
            Log.e("Now handleCropResult", "get_img : " + MainPage.resultUri);
            finish();

        }
    }

    private void bindViews() {
        handButton = findViewById(R.id.txt_hand);
        autoButton = findViewById(R.id.txt_auto);
        handButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
    }

    /**
     * Reads any scheme java.net.URL can open, such as file:, through an 8 KB buffer. Exceptions
     * are only logged, so a failed open or decode returns null.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try
        {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // Any result that carries data is passed on, and handleCropResult ignores it when
       // UCrop.getOutput is null.
       if (requestCode == UCrop.REQUEST_CROP) {
           Log.e("Now handleCropResult", "in onActivityResult elseIF ");
           if (data != null) {
               handleCropResult(data);
           }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_hand:
                 // A new AdLoader is built on each tap, and the object is not kept.
                 new AdLoader(this);
                 startActivity(new Intent(this, GalleryActivity.class));
                 break;


            case R.id.txt_auto:
                new AdLoader(this);
                // Each crop overwrites the same cropped.jpg in the cache directory. Starting from
                // this activity sends the result to onActivityResult.
                UCrop.of(Uri.parse(imagePath), Uri.fromFile(new File(getCacheDir(), "cropped.jpg"))).start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_choose);
        // The "path" extra is required; CameraPage fills it with GalleryActivity.sharedUri.
        imagePath = getIntent().getExtras().getString("path");
        new RemoteDataRepository(this);

        // Both callbacks are empty, so the outcome of the load does not change this screen.
        new RemoteConfigLoader(this, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });


        bindViews();
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        NativeAdHelper.showNative(this,adContainer, null);
    }
}
