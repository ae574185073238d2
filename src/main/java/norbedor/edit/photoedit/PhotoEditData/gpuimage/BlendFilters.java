package norbedor.edit.photoedit.PhotoEditData.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Blends of an overlay picture, scaled to the picture it is laid over, computed per channel on
 * values from 0 to 1 and weighted by the overlay's alpha.
 */
public class BlendFilters {

    public enum BlendMode {
        /** base below 0.5: 2 * base * overlay; else 1 - 2 * (1 - base) * (1 - overlay) */
        BLEND_OVERLAY,
        /** 1 - (1 - base) * (1 - overlay) */
        BLEND_SCREEN
    }

    /**
     * rotation turns the overlay by that many degrees before it is scaled to the picture.
     */
    public static BaseFilter create(Context context, final BlendMode mode, final float rotation, final Bitmap overlay) {
        return new BaseFilter() {
            @Override
            public void apply(int[] pixels, int width, int height) {
                Bitmap turned = overlay;
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    turned = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), matrix, true);
                }
                int[] layer = pixelsOf(Bitmap.createScaledBitmap(turned, width, height, true));
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = blend(mode, pixels[i], layer[i]);
                }
            }

            @Override
            public void release() {
                overlay.recycle();
            }
        };
    }

    static int blend(BlendMode mode, int base, int overlay) {
        float alpha = (overlay >>> 24) / 255f;
        int result = base & 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            float b = (base >> shift & 0xFF) / 255f;
            float o = (overlay >> shift & 0xFF) / 255f;
            float blended = mode == BlendMode.BLEND_SCREEN ? 1 - (1 - b) * (1 - o)
                    : b < 0.5f ? 2 * b * o : 1 - 2 * (1 - b) * (1 - o);
            result |= Math.round((b + (blended - b) * alpha) * 255) << shift;
        }
        return result;
    }
}
