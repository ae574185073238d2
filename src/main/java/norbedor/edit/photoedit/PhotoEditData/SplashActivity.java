/*
 * Lets the user paint colour back into a grayscale copy of the shared picture: a gray mask sits
 * over a colour base image, and each stroke erases the mask where the finger moves. onCreate
 * scales Pick_photo.currentBitmap to the screen width, keeps it as colorBitmap, builds grayBitmap
 * from it and calls initEditor, which fills maskBitmap with the gray copy and shows both layers
 * through applyMode. Touches on the top view either pan and zoom both views or are mapped into
 * bitmap coordinates and drawn onto maskCanvas. On Next, renderResult flattens base and mask, and
 * the result replaces Pick_photo.currentBitmap.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.PhotoEditData.blur.android.ImageViewTouchAndDraw;
import norbedor.edit.photoedit.PhotoEditData.bitmap.loader.BitmapLoader;

public class SplashActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Stroke width in pixels, held statically; it is copied into brushPaint at the start of each
     * stroke, so a change applies from the next touch-down.
     */
    private static int brushSize = 30;
    Context context;
    LinearLayout blurPanel;
    LinearLayout brushSizePanel;
    Toolbar toolbar;
    private int screenWidth;
    private ImageViewTouchAndDraw baseImageView;
    private ImageViewTouchAndDraw drawImageView;
    private ImageView eraserView;
    private ImageView applyBlurView;
    private ImageView zoomView;
    private SeekBar blurSeekBar;
    private SeekBar brushSizeSeekBar;
    private Button brushButton;
    private Paint brushPaint;
    private Path strokePath;
    private Canvas maskCanvas;
    private int bitmapWidth = 0;
    private int bitmapHeight= 0;
    /**
     * When true, touches pan and zoom the two views instead of painting; only the zoom button sets
     * it, and the brush, apply and eraser buttons clear it.
     */
    boolean imageMode = false;
    private float lastX;
    private float lastY;
    /**
     * The gray layer the user erases; maskCanvas draws into it and the top view displays it.
     */
    private Bitmap maskBitmap = null;
    private Bitmap combinedBitmap = null;
    private Canvas combinedCanvas = null;
    private int progress = 0;
    /**
     * Scaled full-colour picture shown under the mask in mode 1.
     */
    private Bitmap colorBitmap = null;
    private Bitmap resultBitmap = null;
    /**
     * Set by initEditor so the next applyMode call installs the bitmaps without rebuilding the
     * canvases.
     */
    private boolean firstDraw = false;
    private int initialMode = 1;
    /**
     * Grayscale copy of colorBitmap; it seeds the mask, is the base in mode 2 and sets the size of
     * the rendered result.
     */
    private Bitmap grayBitmap = null;
    /**
     * Routes the blur seek bar's listener: while true, onProgressChanged also changes brushSize.
     */
    private boolean adjustingBrushSize = false;

    /**
     * Returns the nine matrix entries in row-major order, so index 0 and 4 are the x and y scale
     * and index 2 and 5 the x and y translation.
     */
    public static float[] matrixValues(Matrix matrix) {
        float[] values = new float[9];

        matrix.getValues(values);
        return values;
    }

    /**
     * Draws the input through a colour-matrix filter onto a new ARGB_8888 bitmap of the same size;
     * a null input gives null.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        if (bmpOriginal != null) {
            int width;
            int height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            // Each colour row takes the same weighted sum of red, green and blue, so all three
            // channels get one luminance value; the weights add up to 1, so white stays white, and
            // the last row keeps alpha unchanged.
            ColorMatrix cm = new ColorMatrix(new float[] {
                    0.213f, 0.715f, 0.072f, 0f, 0,   // Red
                    0.213f, 0.715f, 0.072f, 0f, 0,   // Green
                    0.213f, 0.715f, 0.072f, 0f, 0,   // Blue
                    0,      0,      0,      1f, 0}); // Alpha

            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        }
        return null;
    }

    /**
     * Shows the brush-size panel, hides the blur panel, switches the blur bar's listener into
     * brush-size mode and leaves zoom mode.
     */
    class BrushClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            brushSizePanel.setVisibility(View.VISIBLE);
            blurPanel.setVisibility(View.INVISIBLE);
            adjustingBrushSize = true;
            imageMode = false;
        }
    }

    /**
     * Listener for the dedicated brush-size bar: sizes run from 30 at progress 0 to 130 at the
     * maximum of 100.
     */
    class BrushSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushSize = 30 + progress;
        }
    }

    /**
     * Highlights the apply icon, clears the other two, and recomposites with the colour base under
     * the mask.
     */
    class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            brushSizePanel.setVisibility(View.INVISIBLE);

            imageMode = false;
            applyBlurView.setBackgroundResource(R.drawable.icon_bg);
            zoomView.setBackgroundResource(0);
            eraserView.setBackgroundResource(0);

            applyMode(1, 1);
        }
    }

    /**
     * Selects the eraser tool: highlights its icon, leaves zoom mode, recomposites with the
     * grayscale base (mode 2) and hides the blur panel.
     */
    class EraserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            brushSizePanel.setVisibility(View.INVISIBLE);
            adjustingBrushSize = false;
            SplashActivity.this.imageMode = false;
            SplashActivity.this.eraserView.setBackgroundResource(R.drawable.icon_bg);
            zoomView.setBackgroundResource(0);
            applyBlurView.setBackgroundResource(0);

            SplashActivity.this.applyMode(1,2);
            blurPanel.setVisibility(View.GONE);
        }
    }
    /**
     * Enters pan-and-zoom mode; the if only ever sets imageMode to true, so repeated taps change
     * nothing.
     */
    class ZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            brushSizePanel.setVisibility(View.INVISIBLE);
            adjustingBrushSize = false;
            zoomView.setBackgroundResource(R.drawable.icon_bg);
            eraserView.setBackgroundResource(0);

            applyBlurView.setBackgroundResource(0);
            blurPanel.setVisibility(View.GONE);
            if (!imageMode) {
                imageMode = true;
            }
        }
    }

    /**
     * Draws a smoothed segment from the previous point toward the new one onto the mask. A move of
     * under one pixel on both axes is dropped, and the last point stays put until the finger has
     * moved far enough.
     */
    private void drawStrokeTo(float x, float y) {

        float diffX = Math.abs(x - lastX);
        float diffY = Math.abs(y - lastY);

        if (diffX >= 1 || diffY >= 1) {
            // The previous point is the control point and the midpoint the end, so successive
            // segments join smoothly; from last (10, 10) to (20, 14) the curve ends at (15, 12),
            // where the next segment starts.
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            // Each segment is drawn at once and the path cleared, so the path never grows during a
            // long stroke.
            maskCanvas.drawPath(strokePath, brushPaint);
            strokePath.reset();
            strokePath.moveTo((x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }


    /**
     * Begins a stroke at the touch-down point and picks up the current brushSize for the whole
     * stroke.
     */
    private void startStroke(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
        brushPaint.setStrokeWidth(brushSize);
    }

    private void endStroke() {
        strokePath.reset();
    }

    /**
     * Rebuilds combinedBitmap as the given base layer with the drawing layer over it, then points
     * maskCanvas at maskBitmap and copies that composite into it.
     */
    protected void initCanvases(Bitmap colorBitmap, Bitmap drawBitmap) {

        // The previous composite is recycled first so only one is held at a time.
        if (combinedBitmap != null) {
            combinedBitmap.recycle();
            combinedBitmap = null;
        }

        // Sized from the scaled picture, so the composite lines up pixel for pixel with both
        // layers.
        combinedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        combinedCanvas = new Canvas();
        combinedCanvas.setBitmap(combinedBitmap);
        combinedCanvas.drawBitmap(colorBitmap, 0, 0, null);
        combinedCanvas.drawBitmap(drawBitmap, 0, 0, null);

        // An existing mask is recycled and replaced by a blank bitmap of the same size before the
        // composite is copied in.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
            maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        maskCanvas.drawBitmap(combinedBitmap, 0, 0, null);
    }


    /**
     * Flattens the picture for Next: the bitmap shown in the base view, then the mask over it, on
     * a new bitmap the size of grayBitmap; any earlier result is recycled first.
     */
    public Bitmap renderResult() {

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
            System.gc();
        }

        resultBitmap = Bitmap.createBitmap(grayBitmap.getWidth(), grayBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas finalCanvas = new Canvas();
        Bitmap baseBitmap = ((BitmapDrawable) baseImageView.getDrawable()).getBitmap();

        finalCanvas.setBitmap(resultBitmap);
        finalCanvas.drawBitmap(baseBitmap, 0, 0, null);
        finalCanvas.drawBitmap(maskBitmap, 0, 0, null);
        return resultBitmap;
    }


    /**
     * Shows a base layer with the mask above it: modeId 1 uses the colour picture, 2 the grayscale
     * one, and other values change nothing in the views. A non-zero recomposite first rebuilds the
     * canvases from the bitmaps the views show now.
     */
    public void applyMode(int recomposite, int modeId) {
        // The first call after initEditor passes true to setBitmap, skips recompositing and does
        // not reattach the touch listener; clearing the flag sends later calls to the else branch.
        if (firstDraw) {
            firstDraw = false;
            switch (modeId) {
                case 1: {
                    baseImageView.setBitmap(colorBitmap, true, null);
                    drawImageView.setBitmap(maskBitmap, true, null);
                }
                break;
                case 2: {
                    baseImageView.setBitmap(grayBitmap, true, null);
                    drawImageView.setBitmap(maskBitmap, true, null);
                }
                break;
            }
        } else {
            if (recomposite != 0) {
                initCanvases(((BitmapDrawable) baseImageView.getDrawable()).getBitmap(),
                        ((BitmapDrawable) drawImageView.getDrawable()).getBitmap());
            }
            switch (modeId) {
                case 1: {
                    baseImageView.setBitmap(colorBitmap, false, null);
                    drawImageView.setBitmap(maskBitmap, false, null);
                    // Keeps onTouch as the top view's listener after its bitmap is replaced.
                    drawImageView.setOnTouchListener(this);
                }
                break;
                case 2: {
                    baseImageView.setBitmap(grayBitmap, false, null);
                    drawImageView.setBitmap(maskBitmap, false, null);
                    drawImageView.setOnTouchListener(this);
                }
                break;
            }
        }
    }


    /**
     * Prepares the eraser brush and the initial mask; grayBitmap, bitmapWidth and bitmapHeight
     * must already be set, as onCreate does before calling it.
     */
    public void initEditor() {
        brushPaint = new Paint();
        // An alpha-0 paint with DST_IN multiplies the mask's alpha by zero under the stroke, so
        // painting clears the gray layer and uncovers the base below.
        brushPaint.setAlpha(0);
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

        // Blurs stroke edges with a radius of 15 so the revealed area fades in at its border.
        BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        brushPaint.setMaskFilter(filter);
        brushPaint.setFilterBitmap(false);
        strokePath = new Path();
        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        // The mask starts as a full gray copy, so the picture first looks entirely grayscale.
        maskCanvas.drawBitmap(grayBitmap, 0, 0, null);
        firstDraw = true;
        // initialMode 1 shows the colour base under the gray mask.
        applyMode(0, initialMode);
    }


    @Override
    public void onBackPressed() {
        // Back closes the blur panel, else the brush-size panel, one per press, and leaves the
        // screen only when neither is visible.
        if (blurPanel.getVisibility() == View.VISIBLE) {
            blurPanel.setVisibility(View.GONE);

        } else if (brushSizePanel.getVisibility() == View.VISIBLE) {
            brushSizePanel.setVisibility(View.GONE);

        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Splash");
        setSupportActionBar(toolbar);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        BitmapLoader bitmapLoader = new BitmapLoader(getApplicationContext());
        // Scales the shared picture to the screen width; a null result ends the screen with a
        // message before any view is set up.
        grayBitmap = bitmapLoader.scaleToWidth(Pick_photo.currentBitmap, screenWidth);
        if (grayBitmap == null) {
            Toast.makeText(context, "Image not supported", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Every bitmap created later in this screen uses this size.
        bitmapWidth = grayBitmap.getWidth();
        bitmapHeight = grayBitmap.getHeight();

        zoomView = findViewById(R.id.blur_zoom);
        applyBlurView = findViewById(R.id.blur_apply_blur);
        eraserView = findViewById(R.id.blur_eraser);

        baseImageView = findViewById(R.id.blur_image);
        drawImageView = findViewById(R.id.blur_image1);
        blurPanel = findViewById(R.id.blur_linearlayout);

        brushSizePanel = findViewById(R.id.brushsize_linearlayout);

        drawImageView.setOnTouchListener(this);


        Display display = getWindowManager().getDefaultDisplay();
        int i = display.getHeight();
        int j = display.getWidth();


        // The image container is made a square as wide as the display.
        RelativeLayout rl = findViewById(R.id.view);
        rl.getLayoutParams().width = j;
        rl.getLayoutParams().height = j;

        brushButton = findViewById(R.id.Brush);
        brushButton.setOnClickListener(new BrushClickListener());

        brushSizeSeekBar = findViewById(R.id.brushsize_seekbar);
        // The listener is attached only afterwards, so this initial progress does not change
        // brushSize.
        brushSizeSeekBar.setProgress(30);
        brushSizeSeekBar.setMax(100);
        brushSizePanel.setVisibility(View.INVISIBLE);
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekBarListener());

        blurSeekBar = findViewById(R.id.blur_seekbar);
        blurSeekBar.setOnSeekBarChangeListener(this);
        // This listener is already attached, so onProgressChanged runs and stores 30 in progress;
        // brushSize is untouched because adjustingBrushSize is still false.
        blurSeekBar.setProgress(30);
        blurSeekBar.setMax(100);
        blurPanel.setVisibility(View.GONE);

        // The scaled picture becomes the colour layer and a grayscale copy replaces grayBitmap;
        // initEditor draws that copy into the mask, so these lines must run before it.
        colorBitmap = grayBitmap;
        grayBitmap = toGrayscale(colorBitmap);
        initEditor();


        applyBlurView.setOnClickListener(new ApplyClickListener());
        eraserView.setOnClickListener(new EraserClickListener());
        zoomView.setOnClickListener(new ZoomClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The result is published, then the screen finishes even with a panel open.
        if (id == R.id.action_next) {

            Bitmap resultBitmap  = renderResult();

            // Screens that read Pick_photo.currentBitmap in onCreate, as this one and the sticker
            // screen do, get the flattened picture.
            Pick_photo.currentBitmap =resultBitmap;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With the brush-size panel active, this listener sets brushSize to 10 plus progress, so
        // progress 20 gives 30; the dedicated brush-size bar uses 30 plus progress instead.
        if (adjustingBrushSize) {
            brushSize = 10 + progress;
        }

        this.progress = progress;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Raises a zero reading to 1 before recompositing with the colour base.
        if (progress == 0) {
            progress = 1;
        }

        applyMode(1, 1);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageViewTouchAndDraw imageView = (ImageViewTouchAndDraw) view;

        // Both views are put into matrix scale mode before their image matrices are read or
        // changed.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        baseImageView.setScaleType(ImageView.ScaleType.MATRIX);


        // In zoom mode the event goes to the base view first, the layers are recomposited with the
        // colour base, and the event then goes to the touched view, whose answer is returned.
        if (imageMode) {
            try {
                baseImageView.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                drawImageView.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                baseImageView.onTouchEvent(event);
                applyMode(1, 1);
                return imageView.onTouchEvent(event);
            }
            catch(IllegalArgumentException exception) {
                // Ignore touch events the view cannot handle
                return false;
            }
        }

        // Builds a screen-to-bitmap mapping from the touched view's image matrix: remove its
        // translation, then scale by the inverse's scale entries. With scale 2 and translation
        // (100, 50), a touch at (300, 250) becomes (200, 200) and then (100, 100) in mask pixels.
        Matrix concat = new Matrix();
        Matrix invert = new Matrix(imageView.getImageMatrix());
        concat.reset();
        float[] original = matrixValues(invert);
        invert.invert(invert);
        float[] now = matrixValues(invert);
        concat.postTranslate(-original[2], -original[5]);
        concat.postScale(now[0], now[4]);

        // With this matrix on maskCanvas, the stroke methods can take raw view coordinates.
        maskCanvas.setMatrix(concat);
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        // Down starts a stroke, up clears the path and move draws a segment; other actions only
        // refresh the view.
        if(action == MotionEvent.ACTION_DOWN) {
            startStroke(event.getX(), event.getY());
        } else if(action == MotionEvent.ACTION_UP) {
            endStroke();
        } else if (action == MotionEvent.ACTION_MOVE) {
            drawStrokeTo(event.getX(), event.getY());
        }
        (imageView).setImageBitmap(maskBitmap);
        // The mask was reassigned to the view just above so it redraws with the latest strokes;
        // the event is always consumed.
        return true;
    }
}
