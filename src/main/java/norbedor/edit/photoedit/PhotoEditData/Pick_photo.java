package norbedor.edit.photoedit.PhotoEditData;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.GalleryActivity;
import norbedor.edit.photoedit.ShareActivity1;

/**
 * The photo editor's hub: shows the picture being edited, opens each tool on it and saves it.
 * Each tool reads currentBitmap and, when its result is taken, puts the result there.
 */
public class Pick_photo extends AppCompatActivity {

    public static Bitmap currentBitmap;
    ImageView imageView;

    private void openOnClick(int buttonId, final Class<?> tool) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Pick_photo.this, tool));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);
        ImagePickerActivity.importOnFirstRun(this);
        // The picture handed over by the picker or the suit editor; a recreated hub keeps its edit.
        if (savedInstanceState == null) {
            currentBitmap = BitmapHolder.bitmap;
        }
        imageView = findViewById(R.id.pick_image);
        openOnClick(R.id.btn_adjust, AdjustActivity.class);
        openOnClick(R.id.btn_blur, BlurActivity.class);
        openOnClick(R.id.btn_draw, DrawActivity.class);
        openOnClick(R.id.btn_frame, FrameActivity.class);
        openOnClick(R.id.btn_meme, MemeActivity.class);
        openOnClick(R.id.btn_orientation, OrientationActivity.class);
        openOnClick(R.id.btn_overlay, Over.class);
        openOnClick(R.id.btn_splash, SplashActivity.class);
        openOnClick(R.id.btn_sticker, StickerActivity.class);
        openOnClick(R.id.btn_test, TestActivity.class);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GalleryActivity.saveCreation(Pick_photo.this, currentBitmap) != null) {
                    startActivity(new Intent(Pick_photo.this, ShareActivity1.class));
                }
            }
        });
    }

    /**
     * Shows the picture again when a tool returns with its result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageView.setImageBitmap(currentBitmap);
    }
}
