package norbedor.edit.photoedit.PhotoEditData.gpuimage;

import android.graphics.Bitmap;

/**
 * One step of a FilterPipeline: changes the pixels of the picture it is given.
 */
public abstract class BaseFilter {

    /** Filters the ARGB pixels, width wide and height high, in place. */
    public abstract void apply(int[] pixels, int width, int height);

    public void release() {
    }

    /** The picture's ARGB pixels. */
    static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
