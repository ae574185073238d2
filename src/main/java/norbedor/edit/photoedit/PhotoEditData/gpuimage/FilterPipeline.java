package norbedor.edit.photoedit.PhotoEditData.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters, in the order they were added, over a copy of a picture.
 */
public class FilterPipeline {

    private final List<BaseFilter> filters = new ArrayList<>();

    public FilterPipeline(Context context) {
    }

    public synchronized void addFilter(BaseFilter filter) {
        filters.add(filter);
    }

    /** A new picture: the input with every filter applied; the input is left as it is. */
    public synchronized Bitmap process(Bitmap input) {
        int width = input.getWidth();
        int height = input.getHeight();
        int[] pixels = BaseFilter.pixelsOf(input);
        for (BaseFilter filter : filters) {
            filter.apply(pixels, width, height);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    public synchronized void release() {
        for (BaseFilter filter : filters) {
            filter.release();
        }
        filters.clear();
    }
}
