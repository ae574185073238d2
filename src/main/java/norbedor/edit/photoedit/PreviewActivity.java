/*
 * Shows one saved picture, given as an absolute path in the "path" extra, with buttons to share or
 * delete it. Sharing turns the path into a Uri through CameraPage.getImageUri, and deleting
 * removes the file and returns to a freshly loaded creations list.
 */
package norbedor.edit.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

import java.io.File;

import norbedor.edit.photoedit.AdView.c.AdBannerLoader;

public class PreviewActivity extends AppCompatActivity {
    private ImageView blurImage;
    private ImageView deleteButton;
    private ImageView mainImage;
    private ImageView shareButton;
    /**
     * Set from the intent in onCreate; the share and delete handlers read it, and they can only be
     * tapped after onCreate has run.
     */
    String imagePath;

    /**
     * If the file exists it is deleted, then MyCreationActivity is reopened with CLEAR_TASK and
     * CLEAR_TOP. A missing file is only logged.
     */
    private void deleteImage(View view) {
        File file = new File(this.imagePath);
        if (file.exists()) {
            // The list is reopened whatever delete returns, and it reads the folder again in its
            // own onCreate.
            file.delete();
            Intent intent = new Intent(this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        Log.e("delete", "deleee");
    }

    private void shareImage(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = CameraPage.getImageUri(this, new File(path));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share image using"));
    }

    private void initViews() {
        blurImage = findViewById(R.id.blur);
        mainImage = findViewById(R.id.iv_main);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.img_delete);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage(imagePath);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImage(view);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_preview);
        initViews();
        // The intent must carry extras with a "path" string; MyCreationActivity sets it on every
        // tap.
        imagePath = getIntent().getExtras().getString("path");
        File file = new File(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null if the file is missing or cannot be decoded, which leaves the
        // view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        AdBannerLoader.loadBanner(this, findViewById(R.id.ad_container));
        mainImage.setImageBitmap(bitmap);
    }
}
