package norbedor.edit.photoedit.PhotoEditData.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the picture with a row of adjustments (brightness, contrast, saturation); tapping one
 * opens the panel with its seek bar, whose changes show on the picture at once.
 */
public class AdjustView extends FrameLayout {

    /** The panel with the seek bar of the adjustment being changed; hidden until one is tapped. */
    public static LinearLayout panel;

    private static final String[] NAMES = {"Brightness", "Contrast", "Saturation"};

    private final Bitmap source;
    private final ImageView imageView;
    private final TextView panelTitle;
    private final SeekBar seekBar;
    /** Seek bar progress of each adjustment, 0..200 with 100 leaving the picture unchanged. */
    private final int[] levels = {100, 100, 100};
    private int selected;

    /**
     * selected is the adjustment whose seek bar the panel opens with.
     */
    public AdjustView(Context context, Bitmap bitmap, int selected) {
        super(context);
        this.source = bitmap;
        this.selected = selected;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        column.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);
        panelTitle = new TextView(context);
        panelTitle.setGravity(Gravity.CENTER);
        panel.addView(panelTitle);
        seekBar = new SeekBar(context);
        seekBar.setMax(200);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                levels[AdjustView.this.selected] = progress;
                imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        panel.addView(seekBar);
        column.addView(panel);

        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < NAMES.length; i++) {
            final int adjustment = i;
            Button button = new Button(context);
            button.setText(NAMES[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPanel(adjustment);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        column.addView(buttons);
    }

    private void showPanel(int adjustment) {
        selected = adjustment;
        panelTitle.setText(NAMES[adjustment]);
        seekBar.setProgress(levels[adjustment]);
        panel.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    /**
     * Saturation, then contrast around mid grey, then brightness as an offset of up to 255.
     */
    private ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(levels[2] / 100f);
        float contrast = levels[1] / 100f;
        float offset = 128 * (1 - contrast) + (levels[0] - 100) * 2.55f;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * A new picture with the adjustments applied.
     */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
