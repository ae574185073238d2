package norbedor.edit.photoedit.PhotoEditData.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import androidx.fragment.app.FragmentActivity;

/**
 * Draws the stickers onto a copy of the picture off the main thread, then hands the result over
 * on the main thread.
 */
public abstract class StickerTaskBase {

    private final FragmentActivity activity;

    public StickerTaskBase(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * imageMatrix places the picture in the view that shows it; drawOverlay gets its inverse, from
     * view to picture coordinates.
     */
    public void execute(final Bitmap sourceBitmap, Matrix imageMatrix) {
        final Matrix transform = new Matrix();
        imageMatrix.invert(transform);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                drawOverlay(new Canvas(result), transform);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    public abstract void drawOverlay(Canvas canvas, Matrix transform);

    public abstract void onResult(Bitmap bitmap);
}
