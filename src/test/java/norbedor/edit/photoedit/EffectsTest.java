/*
 * Robolectric tests for the blur, colour splash and sticker tools, each opened from the editor hub
 * after Flow.launch. openTool sets Pick_photo.currentBitmap directly and clicks the hub button, so
 * no picker is involved. Strokes are given in picture coordinates, mapped through the view's image
 * matrix to touch coordinates, and the result is read from currentBitmap after the action_next
 * menu item. Native graphics mode gives real pixel values for these checks.
 */
package norbedor.edit.photoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.clusterapp.photosuiteditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import norbedor.edit.photoedit.PhotoEditData.BitmapHolder;
import norbedor.edit.photoedit.PhotoEditData.Pick_photo;
import norbedor.edit.photoedit.PhotoEditData.StickerActivity;

/** Blur, colour splash and stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    private Activity hub;

    @Before
    public void openEditor() throws Exception {
        Flow.launch();
        // Cleared so the hub opens with no picture carried over; each test sets currentBitmap
        // through openTool.
        BitmapHolder.bitmap = null;
        hub = Flow.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Pick_photo.class));
    }

    private Activity openTool(Bitmap picture, int button) throws Exception {
        Pick_photo.currentBitmap = picture;
        hub.findViewById(button).performClick();
        return Flow.start(Flow.next(hub));
    }

    /** A finger drawn across the view from one picture point to another. */
    private static void stroke(ImageView view, float fromX, float fromY, float toX, float toY) {
        // Both ends are mapped in one call; the ten moves then step evenly, so i = 5 is the
        // midpoint of the stroke.
        float[] points = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(points);
        Flow.touch(view, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 1; i <= 10; i++) {
            Flow.touch(view, MotionEvent.ACTION_MOVE, points[0] + (points[2] - points[0]) * i / 10, points[1] + (points[3] - points[1]) * i / 10);
        }
        Flow.touch(view, MotionEvent.ACTION_UP, points[2], points[3]);
    }

    /** A chosen tool cell turns white; its label stays dark enough to read. */
    private static void assertLabelReadsOnWhite(View button) {
        // The label is the second child of the button's parent; luminance under 0.2 stays readable
        // on the white cell.
        android.widget.TextView label = (android.widget.TextView) ((ViewGroup) button.getParent()).getChildAt(1);
        assertTrue(Color.luminance(label.getCurrentTextColor()) < 0.2f);
    }

    private static Bitmap checker(int size) {
        Bitmap bitmap = Flow.picture(size, size, Color.WHITE);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // 4-pixel squares: x and y in 0..3 give 0 + 0, black; x in 4..7 with y in 0..3
                // gives 1, white.
                if ((x / 4 + y / 4) % 2 == 0) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void blurShowsWhereTheBrushWent() throws Exception {
        Activity blur = openTool(checker(160), R.id.btn_blur);
        blur.findViewById(R.id.blur_apply_blur).performClick();
        assertEquals(View.VISIBLE, blur.findViewById(R.id.blur_linearlayout).getVisibility());
        assertLabelReadsOnWhite(blur.findViewById(R.id.blur_apply_blur));
        // The first back press only hides the open panel.
        blur.onBackPressed();
        assertEquals(View.GONE, blur.findViewById(R.id.blur_linearlayout).getVisibility());
        assertFalse(blur.isFinishing());

        ImageView mask = blur.findViewById(R.id.blur_image1);
        // Size comes from the mask bitmap, which may differ from the 160 of the checker, so every
        // point below is scaled by it.
        int size = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap().getWidth();
        stroke(mask, size * 0.2f, size / 2f, size * 0.8f, size / 2f);
        // Next goes on with the brush size panel open
        blur.findViewById(R.id.Brush).performClick();
        shadowOf(blur).clickMenuItem(R.id.action_next);
        assertTrue(blur.isFinishing());
        Bitmap result = Pick_photo.currentBitmap;
        int blurred = result.getPixel(size / 2, size / 2);
        // Blurring mixes black and white squares, so red falls between the two ends instead of 0
        // or 255.
        assertTrue(Color.red(blurred) > 60 && Color.red(blurred) < 200);
        // the middle of a square of the checker, far from the stroke
        int untouched = result.getPixel(82 * size / 160, 18 * size / 160);
        assertTrue(Flow.near(Color.BLACK, untouched) || Flow.near(Color.WHITE, untouched));
    }

    @Test
    public void colourSplashBringsBackColourUnderTheBrushAndZoomMovesBothLayers() throws Exception {
        Activity splash = openTool(Flow.picture(160, 160, Color.RED), R.id.btn_splash);
        ImageView base = splash.findViewById(R.id.blur_image);
        ImageView mask = splash.findViewById(R.id.blur_image1);
        int size = ((android.graphics.drawable.BitmapDrawable) mask.getDrawable()).getBitmap().getWidth();
        stroke(mask, size * 0.2f, size / 2f, size * 0.8f, size / 2f);

        splash.findViewById(R.id.blur_zoom).performClick();
        assertLabelReadsOnWhite(splash.findViewById(R.id.blur_zoom));
        float[] before = new float[9];
        mask.getImageMatrix().getValues(before);
        Flow.touch(mask, MotionEvent.ACTION_DOWN, 100, 100);
        // A drag 30 right and 10 up in zoom mode must move the mask's translation by 30, and the
        // base view's matrix must match it exactly so the two layers stay aligned.
        Flow.touch(mask, MotionEvent.ACTION_MOVE, 130, 90);
        Flow.touch(mask, MotionEvent.ACTION_UP, 130, 90);
        float[] moved = new float[9];
        mask.getImageMatrix().getValues(moved);
        assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01f);
        float[] baseMoved = new float[9];
        base.getImageMatrix().getValues(baseMoved);
        assertArrayEquals(moved, baseMoved, 0.01f);

        splash.findViewById(R.id.Brush).performClick();
        shadowOf(splash).clickMenuItem(R.id.action_next);
        assertTrue(splash.isFinishing());
        Bitmap result = Pick_photo.currentBitmap;
        // Under the stroke the red comes back; at size / 10, away from the stroke, the picture is
        // grey with equal red and green.
        assertTrue(Flow.near(Color.RED, result.getPixel(size / 2, size / 2)));
        int grey = result.getPixel(size / 2, size / 10);
        assertEquals(Color.red(grey), Color.green(grey));
        assertNotEquals(Color.RED, grey);
    }

    @Test
    public void splashWithNoPictureSaysSoAndCloses() throws Exception {
        // A null picture makes the splash tool show a toast and close.
        Activity splash = openTool(null, R.id.btn_splash);
        assertEquals("Image not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stickerPlacedAndMovedByTouchIsDrawnOnThePicture() throws Exception {
        Bitmap white = Flow.picture(200, 200, Color.WHITE);
        StickerActivity sticker = (StickerActivity) openTool(white, R.id.btn_sticker);
        ViewGroup categories = (ViewGroup) ((ViewGroup) sticker.findViewById(R.id.horilist)).getChildAt(0);
        // horilist's first child holds the category buttons; the test expects 10, and category 1
        // opens a grid of 20 stickers.
        assertEquals(10, categories.getChildCount());
        categories.getChildAt(1).performClick();
        View grid = sticker.findViewById(R.id.layout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        sticker.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertFalse(sticker.isFinishing());

        categories.getChildAt(1).performClick();
        GridView items = sticker.findViewById(R.id.item_grid_pager);
        assertEquals(20, items.getAdapter().getCount());
        items.getAdapter().getView(0, null, items).performClick();
        assertEquals(1, StickerActivity.stickerView.getBank().size());

        View stickers = StickerActivity.stickerView;
        // StickerView.addBitmap puts a new sticker in the centre of the view, so a touch here
        // lands on it.
        float cx = stickers.getWidth() / 2f;
        float cy = stickers.getHeight() / 2f;
        Flow.touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        Flow.touch(stickers, MotionEvent.ACTION_MOVE, cx - 30, cy - 40);
        Flow.touch(stickers, MotionEvent.ACTION_UP, cx - 30, cy - 40);

        Matrix toPicture = new Matrix();
        ((ImageView) sticker.findViewById(R.id.img)).getImageMatrix().invert(toPicture);
        // The first point is the centre after the (-30, -40) drag. The second lies a quarter of
        // the view width right of the centre, and the sticker reaches only a sixth of it on each
        // side: for a 600-wide view, 150 against 100, so it is off the sticker.
        float[] points = {cx - 30, cy - 40, cx + stickers.getWidth() / 4f, cy + stickers.getWidth() / 4f};
        toPicture.mapPoints(points);
        shadowOf(sticker).clickMenuItem(R.id.action_next);
        // The result may come back after a delay, so the test waits up to 5000 ms for the tool to
        // finish.
        Screenshots.settle(sticker::isFinishing, 5000);
        assertTrue(sticker.isFinishing());
        Bitmap result = Pick_photo.currentBitmap;
        assertNotEquals(Color.WHITE, result.getPixel((int) points[0], (int) points[1]));
        assertEquals(Color.WHITE, result.getPixel((int) points[2], (int) points[3]));
        // The input picture stays white, so the sticker was drawn on a copy.
        assertEquals(Color.WHITE, white.getPixel((int) points[0], (int) points[1]));
    }
}
