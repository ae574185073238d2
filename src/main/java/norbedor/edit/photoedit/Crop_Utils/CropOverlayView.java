/*
 * Lets the user trace a freehand outline over a picture, then reports back to the calling screen.
 * The constructor takes over the activity's layout and copies the picture into a mutable bitmap
 * shown in an image view. It also makes this object that view's touch listener. Each touch event
 * draws a white segment on the copy and appends a point to the shared static list in SomeView.
 * Once the outline closes, a dialog appears whose OK button sets the activity result and finishes;
 * the rotate button turns both the copy and MainPage.currentBitmap a quarter.
 */
package norbedor.edit.photoedit.Crop_Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.clusterapp.photosuiteditor.R;

import java.util.ArrayList;

import norbedor.edit.photoedit.MainPage;

class CropOverlayView extends View implements View.OnTouchListener {

    private Canvas canvas;
    private Paint strokePaint;
    /**
     * Set by the first touch event of any kind; that event's point becomes firstPoint, the target
     * for closing the outline.
     */
    boolean hasFirstPoint = false;
    /**
     * Cleared when the outline closes; later touches still draw lines but add no points and raise
     * no further dialog.
     */
    boolean collecting = true;
    Point firstPoint = null;
    Point lastPoint = null;
    Context context;
    Bitmap bitmap;
    String imagePath;
    Activity activity;
    ImageView imageView;
    Paint drawPaint;

    public CropOverlayView(Context context, Bitmap bitmap, String s, Activity activity) {
        super(context);



        Log.e("Some", "Some is run");
        this.context = context;

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.activity = activity;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        DashPathEffect dashPath =
                new DashPathEffect(new float[]{10, 20}, 0);
        strokePaint.setPathEffect(dashPath);
        strokePaint.setStrokeWidth(5);
        strokePaint.setColor(Color.TRANSPARENT);

        this.setOnTouchListener(this);

        // Resetting the static list means a new overlay discards any outline left by an earlier
        // one.
        SomeView.points = new ArrayList<Point>();
        hasFirstPoint = false;

        this.imagePath = s;

        // The layout must be set before the lookups below, or they find no views.
        activity.setContentView(R.layout.vkm);

        this.imageView = activity.findViewById(R.id.views);

        this.rotateButton = activity.findViewById(R.id.rotation);

        // Canvas needs a mutable bitmap, so strokes go into this same-size copy and the passed
        // picture gets no lines.
        this.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);

        this.drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setColor(Color.WHITE);
        drawPaint.setStrokeWidth(5);

        canvas.drawBitmap(bitmap, 0, 0, null);

        this.imageView.setImageBitmap(this.bitmap);
        this.imageView.setOnTouchListener(this);

        this.rotateButton.setOnClickListener(new RotateClickListener());

    }

    /**
     * True only when p2 lies strictly within 2 pixels of p1 on both axes and at least 10 points
     * are collected; with p1 at (100,100), (102,98) passes and (103,100) fails because 103 < 103
     * is false.
     */
    private boolean isNearFirst(Point p1, Point p2) {
        int threshold = 3;
        int t = p1.y - threshold;
        int b = p1.y + threshold;
        int l = p1.x - threshold;
        int r = p1.x + threshold;
        if (l < p2.x && p2.x < r && t < p2.y && p2.y < b) {
            return SomeView.points.size() >= 10;
        }
        return false;
    }

    /**
     * Last drawn position; each move draws from here to the new touch and then advances it,
     * joining the segments into one stroke.
     */
    float mX = 0, mY = 0;
    float currentX = 0, currentY = 0;
    Button rotateButton;

    class RotateClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Turns the drawing copy, strokes included, and the picture a quarter each time, so new
            // strokes and the traced outline land on the picture as shown.
            bitmap = rotateBitmap(bitmap);
            canvas = new Canvas(bitmap);
            MainPage.currentBitmap = rotateBitmap(MainPage.currentBitmap);
            imageView.setImageBitmap(bitmap);
        }

    }

    private Bitmap rotateBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        // Pivots at the centre; createBitmap sizes the result to the rotated bounds, so width and
        // height swap.
        matrix.postRotate(90, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            // Down only records the start; the line comes with the following move or lift events.
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                canvas.drawLine(mX, mY, currentX, currentY, drawPaint);
                imageView.invalidate();
                mX = currentX;
                mY = currentY;
                break;

            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                currentY = event.getY();
                canvas.drawLine(mX, mY, currentX, currentY, drawPaint);
                imageView.invalidate();
                System.gc();
                break;

        }

        // Every event adds one point while collecting, whatever its action, so the outline has one
        // point per touch event.
        Point current = new Point();
        current.x = (int) event.getX();
        current.y = (int) event.getY();

        if (collecting == true) {
            // Returning near the start closes the outline, and firstPoint is appended again so the
            // polygon ends where it began.
            if (hasFirstPoint && isNearFirst( firstPoint, current)) {
                collecting = false;
                SomeView.points.add(firstPoint);
                showSavedDialog();
            } else {
                SomeView.points.add(current);
            }

        }

        // On the very first event the point was already added above, so it is both in the list and
        // kept as firstPoint.
        if (!hasFirstPoint) {
            firstPoint = current;
            hasFirstPoint = true;
        }
        invalidate();
        if(event.getAction() == MotionEvent.ACTION_UP){
            lastPoint = current;

            // Lifting the finger after more than 12 points ends collecting with the first point
            // appended, even when the lift lands away from the start.
            if(collecting == true && SomeView.points.size()>12){
                Log.e("vkm", "" + firstPoint +
                        lastPoint);
                Log.e("vkm", "" + SomeView.points.size());
                if(isNearFirst(firstPoint, lastPoint)){
                }else{
                    collecting = false;
                    SomeView.points.add(firstPoint);
                    showSavedDialog();
                    System.gc();
                    return true;
                }
            }
        }
        return true;
    }

    private void showSavedDialog() {
        // Not cancelable, so the dialog stays until its single OK button is pressed.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context ,R.style.CustomAlertDialog);
        alertDialogBuilder.setMessage(
                "Crop image saved!!");
        alertDialogBuilder.setPositiveButton("Ok", new SaveDialogListener());
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.show();

    }

    class SaveDialogListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Returns result code 11 with a two-element string array under the data extra:
                    // the literal true and the path string given to the constructor.
                    activity.setResult(11, new Intent().putExtra("data", new String[]{"true", imagePath}));

                    activity.finish();
                    System.gc();
                    break;

                default:
                    break;
            }

        }
    }

}
