package norbedor.edit.photoedit.PhotoEditData.colorpicker;

import android.view.View;

public interface OnColorSelectedListener {

    /**
     * v is the colour's swatch that was tapped.
     */
    void onColorSelected(View v, int color);
}
