package norbedor.edit.photoedit.PhotoEditData.blur.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is placed by its image matrix. In IMAGE mode one finger pans it and
 * two fingers pinch-zoom it; two such views given the same events stay in step.
 */
public class ImageViewTouchAndDraw extends AppCompatImageView {

    public enum DrawMode {IMAGE}

    private DrawMode drawMode;
    /** Set when the picture is to be fitted to the view as soon as the view has its size. */
    private boolean fitPending;
    private final Matrix gestureMatrix = new Matrix();
    private final PointF gestureStart = new PointF();
    private float gestureSpacing;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap: with matrix when one is given, else fitted to the view when reset is true,
     * else at the current zoom and pan.
     */
    public void setBitmap(Bitmap bitmap, boolean reset, Matrix matrix) {
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        if (matrix != null) {
            setImageMatrix(matrix);
        } else if (reset) {
            fitPending = true;
            fit();
        }
    }

    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!fitPending || drawable == null || width <= 0 || height <= 0) {
            return;
        }
        fitPending = false;
        float scale = Math.min((float) width / drawable.getIntrinsicWidth(), (float) height / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2, (height - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    public void setDrawMode(DrawMode drawMode) {
        this.drawMode = drawMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawMode != DrawMode.IMAGE) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Each change of fingers starts the gesture again from the picture as it stands.
                gestureMatrix.set(getImageMatrix());
                int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                float[] staying = new float[4];
                int fingers = 0;
                for (int i = 0; i < event.getPointerCount() && fingers < 2; i++) {
                    if (i != lifted) {
                        staying[2 * fingers] = event.getX(i);
                        staying[2 * fingers + 1] = event.getY(i);
                        fingers++;
                    }
                }
                if (fingers == 2) {
                    gestureStart.set((staying[0] + staying[2]) / 2, (staying[1] + staying[3]) / 2);
                    gestureSpacing = (float) Math.hypot(staying[0] - staying[2], staying[1] - staying[3]);
                } else {
                    gestureStart.set(staying[0], staying[1]);
                    gestureSpacing = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Matrix matrix = new Matrix(gestureMatrix);
                if (gestureSpacing > 0 && event.getPointerCount() >= 2) {
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / gestureSpacing;
                    matrix.postScale(scale, scale, gestureStart.x, gestureStart.y);
                    matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - gestureStart.x,
                            (event.getY(0) + event.getY(1)) / 2 - gestureStart.y);
                } else {
                    matrix.postTranslate(event.getX() - gestureStart.x, event.getY() - gestureStart.y);
                }
                setImageMatrix(matrix);
                break;
        }
        return true;
    }
}
