/*
 * Copies the given picture into a mutable bitmap with its own canvas and shows that copy, so each
 * touch draws a line straight into the pixels the view displays. The colour swatches change the
 * one shared paint; the static doneButton is created here for the host to hook up, and release
 * drops the bitmap, canvas and button.
 */
package norbedor.edit.photoedit.PhotoEditData.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the picture and draws the finger's strokes on a copy of it, in the colour picked from the
 * row of colours; the Done button is for the hosting screen to use.
 */
public class DrawView extends FrameLayout {

    public static Button doneButton;

    private static final int[] COLORS = {Color.RED, Color.WHITE, Color.BLACK, Color.YELLOW, Color.BLUE};

    private Bitmap bitmap;
    private Canvas canvas;
    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    /**
     * color is the index of the stroke colour to start with.
     */
    public DrawView(Context context, Bitmap source, int color) {
        super(context);
        // The copy must be mutable for the Canvas to draw on it, and it leaves the source
        // untouched.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        // color must be an index from 0 to 4 into COLORS.
        paint.setColor(COLORS[color]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width scales with the picture but is at least 4 px: 1000 px wide gives 20, 100 px wide
        // gives 4.
        paint.setStrokeWidth(Math.max(4, bitmap.getWidth() / 50f));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return draw(event);
            }
        });
        column.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tools = new LinearLayout(context);
        for (final int c : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    paint.setColor(c);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            tools.addView(swatch, params);
        }
        doneButton = new Button(context);
        doneButton.setText("Done");
        tools.addView(doneButton);
        column.addView(tools);
    }

    /**
     * Strokes follow the finger in the picture's own pixels, whatever the image view's scaling.
     */
    private boolean draw(MotionEvent event) {
        Matrix inverse = new Matrix();
        // Touch coordinates, less the view's padding, go back through the inverse of the matrix
        // the view shows the picture with.
        imageView.getImageMatrix().invert(inverse);
        float[] point = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
        inverse.mapPoints(point);
        // A new stroke starts at the touch point, so its first segment is a round-capped dot
        // rather than a line from where the previous stroke ended.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        canvas.drawLine(lastX, lastY, point[0], point[1], paint);
        lastX = point[0];
        lastY = point[1];
        // The bitmap changed in place, so the view must be told to redraw it.
        imageView.invalidate();
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Lets go of the drawing; getBitmap returns null after this.
     */
    public void release() {
        // doneButton is static, so clearing it here stops the class from keeping this view's
        // button.
        bitmap = null;
        canvas = null;
        doneButton = null;
    }
}
