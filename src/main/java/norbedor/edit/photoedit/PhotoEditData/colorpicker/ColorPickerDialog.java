/*
 * Builds a dialog whose only content is a four-column grid of fixed colour swatches; each swatch's
 * click handler reports its colour to the listener set at the time of the tap and then dismisses
 * the dialog.
 */
package norbedor.edit.photoedit.PhotoEditData.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * A grid of colours; tapping one reports it to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * Twelve colours in four columns give three rows, filled in this order from the top left.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.LTGRAY, Color.GRAY, Color.BLACK,
            Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.rgb(156, 39, 176), Color.MAGENTA};

    private OnColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        // Must run before setContentView, since a window's features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        // 56 dp in pixels, e.g. 112 px at density 2.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener the tap still closes the dialog, just without reporting a
                    // colour.
                    if (listener != null) {
                        listener.onColorSelected(v, color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
