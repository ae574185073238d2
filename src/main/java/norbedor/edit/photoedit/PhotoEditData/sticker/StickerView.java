/*
 * Keeps the placed stickers in the order they were added, draws them in that order, and changes
 * the matrix of the sticker a touch lands on. On ACTION_DOWN the last-added sticker under the
 * finger becomes the touched one, and startGesture saves its matrix with an anchor point, finger
 * spacing and angle. Each ACTION_MOVE puts the saved matrix back and applies the whole change
 * since the start, so small steps do not add up. A finger landing or lifting starts the gesture
 * again from the current matrix, so moving from one finger to two, or back, causes no jump.
 */
package norbedor.edit.photoedit.PhotoEditData.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Shows the placed stickers over the picture. One finger moves the sticker under it; two fingers
 * scale and rotate it about their midpoint.
 */
public class StickerView extends View {

    /**
     * Insertion order is both draw order and hit-test order; keys come from nextKey. getBank hands
     * out this same map, not a copy.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * reset() clears the bank but not this counter, so keys keep rising after a reset.
     */
    private int nextKey;
    /**
     * Chosen on the last ACTION_DOWN; null when that touch missed every sticker, and moves are
     * then ignored.
     */
    private StickerItem touched;
    private final Matrix gestureMatrix = new Matrix();
    /**
     * startSpacing stays 0 in one-finger mode and is the finger distance in two-finger mode;
     * onTouchEvent uses it to pick the mode.
     */
    private float startX, startY, startSpacing, startAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the sticker in the middle of the view, a third of the view wide.
     */
    public void addBitmap(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        // Example: a 600-wide view and a 300-wide bitmap give 600 / 3 / 300 = 0.667, so the
        // sticker is drawn 200 wide; the view must already be laid out for getWidth() to be
        // non-zero.
        float scale = getWidth() / 3f / bitmap.getWidth();
        item.matrix.setScale(scale, scale);
        // Centres the scaled bitmap: with the example above the horizontal offset is (600 - 200) /
        // 2 = 200.
        item.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        bank.put(nextKey++, item);
        invalidate();
    }

    /** The placed stickers, in the order they were added. */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void reset() {
        bank.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later stickers are drawn after earlier ones and so cover them.
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, item.paint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // There is no break, so the last match wins, which is the sticker drawn on top.
                for (StickerItem item : bank.values()) {
                    if (item.contains(event.getX(), event.getY())) {
                        touched = item;
                    }
                }
                startGesture(event);
                // Returning false here means the view gets no further events from this gesture.
                return touched != null;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    break;
                }
                // Starts again from the saved matrix each time, so every move applies the total
                // change since the gesture began.
                touched.matrix.set(gestureMatrix);
                if (startSpacing > 0 && event.getPointerCount() >= 2) {
                    // Example: fingers 100 apart at the start and 150 apart now give a scale of
                    // 1.5; an angle going from 30 to 45 degrees rotates by 15, both about the
                    // starting midpoint, which does not follow the fingers.
                    float scale = spacing(event) / startSpacing;
                    touched.matrix.postScale(scale, scale, startX, startY);
                    touched.matrix.postRotate(angle(event) - startAngle, startX, startY);
                } else {
                    touched.matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                invalidate();
                break;
        }
        return true;
    }

    /** Starts the move, or the scale and rotation, from the fingers down now. */
    private void startGesture(MotionEvent event) {
        if (touched != null) {
            gestureMatrix.set(touched.matrix);
        }
        // On POINTER_UP the event still counts the finger that is lifting, so a count of 2 then
        // means one finger is left and the gesture goes back to a one-finger move.
        boolean two = event.getPointerCount() == 2 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP;
        // If finger 0 is the one lifting, the finger that remains is at index 1; otherwise index
        // 0.
        int finger = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        startX = two ? (event.getX(0) + event.getX(1)) / 2 : event.getX(finger);
        startY = two ? (event.getY(0) + event.getY(1)) / 2 : event.getY(finger);
        startSpacing = two ? spacing(event) : 0;
        startAngle = two ? angle(event) : 0;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // atan2 gives -180 to 180 degrees; going across that edge makes a difference near 360, and
        // a rotation by, say, 350 degrees looks the same as one by -10.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
