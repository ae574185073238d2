/*
 * Watches for the finger lifting in an EditText and, when it lands on a compound drawable's strip
 * along an edge, tells the listener which side and cancels the event so the text field does not
 * also react. Without a listener, or away from the drawables, it behaves as a plain EditText.
 */
package norbedor.edit.photoedit.PhotoEditData.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its DrawableClickListener when one of its compound drawables is tapped;
 * other taps work as usual.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            // left, top, right, bottom
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            DrawableClickListener.DrawablePosition target = null;
            // A hit zone runs inward from an edge by the padding plus the drawable's width or
            // height, e.g. padding 16 and a 48 px icon make any x up to 64 count as left; sides
            // are tried left, right, top, bottom, so a corner goes to left or right.
            if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                target = DrawableClickListener.DrawablePosition.LEFT;
            } else if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                target = DrawableClickListener.DrawablePosition.RIGHT;
            } else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
                target = DrawableClickListener.DrawablePosition.TOP;
            } else if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
                target = DrawableClickListener.DrawablePosition.BOTTOM;
            }
            if (target != null) {
                clickListener.onDrawableClick(target);
                // Turning the up into a cancel keeps the superclass from treating it as a tap that
                // moves the cursor.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }
}
