package norbedor.edit.photoedit.PhotoEditData.bitmap.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Prepares the editor's working copy of a picture.
 */
public class BitmapLoader {

    private Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * The picture scaled to width, keeping its aspect; null when there is no picture.
     */
    public Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
