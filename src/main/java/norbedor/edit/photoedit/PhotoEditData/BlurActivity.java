/*
 * Lets the user paint blur onto part of the shared Pick_photo.currentBitmap. Two stacked
 * ImageViewTouchAndDraw views do the work: baseImage shows either the blurred copy or the sharp
 * source, and overlayImage shows maskBitmap, which starts as a sharp copy of the source. Brush
 * strokes punch transparent holes in maskBitmap so the base shows through. Switching tool or blur
 * strength first bakes the visible stack into maskBitmap through composeLayers, so later strokes
 * reveal whichever base is now underneath. Next stacks base and mask into a new bitmap and stores
 * it in Pick_photo.currentBitmap.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

import imaging.filter.blur.BlurUtil;
import norbedor.edit.photoedit.PhotoEditData.bitmap.loader.BitmapLoader;
import norbedor.edit.photoedit.PhotoEditData.blur.android.ImageViewTouchAndDraw;

public class BlurActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Static, so the last chosen size carries over to later openings of this screen within the
	 * same process; it reaches maskPaint only when a stroke starts.
	 */
	private static int brushSize = 30;
	private ImageViewTouchAndDraw baseImage;
	private ImageViewTouchAndDraw overlayImage;
	private ImageView brushButton;
	private ImageView eraserButton,applyBlurButton,zoomButton;
	LinearLayout blurLayout;
	LinearLayout brushSizeLayout;
	Toolbar toolbar;
	Context context;
	/**
	 * Size of the scaled source; the mask and composite bitmaps are created at this size so all
	 * layers line up pixel for pixel.
	 */
	private int bitmapWidth = 0, bitmapHeight = 0;
	private int screenWidth;

	boolean zoomMode = false;
	private Bitmap maskBitmap = null;
	private Bitmap compositeBitmap = null;
	private Canvas compositeCanvas = null;

	private Paint maskPaint;
	private Canvas maskCanvas;
	private Path strokePath;
	private float touchX, touchY;

	private SeekBar brushSizeSeekBar,blurSeekBar;

	private int progress=0;

	private Bitmap blurredImage=null, resultBitmap = null;
	/**
	 * Set by initBlurMask so that the next applyMode call takes its first-time branch once and
	 * then clears the flag.
	 */
	private boolean initialFlag = false;
	private int initialMode = 1; // 1: blurred, 2: original

	private Bitmap sourceBitmap=null;
	private boolean brushSizeMode=false;

	/**
	 * Copies the nine entries of the 3x3 matrix so single entries can be read by their Matrix.M*
	 * index.
	 */
	public static float[] getMatrixValues(final Matrix matrix)
	{
		final float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	/**
	 * Smooths the stroke with a quadratic curve that starts at the previous midpoint, bends toward
	 * the last touch point and ends halfway to the new point; e.g. last (10,10) and new (20,10)
	 * end the segment at (15,10). Moves under one pixel on both axes are dropped, and
	 * touchX/touchY stay at the last accepted point.
	 */
	private void continueStroke(final float x, final float y)
	{
		final float dx = Math.abs(x - touchX);
		final float dy = Math.abs(y - touchY);

		if (dx >= 1 || dy >= 1)
		{
			// QuadTo adds a quadratic bezier from the last point, approaching control point (x1,y1), and ending at (x2,y2).
			strokePath.quadTo(
					touchX,
					touchY,
					(x + touchX)/2,
					(y + touchY)/2
					);

			maskCanvas.drawPath(strokePath, maskPaint);

			// Each segment is drawn into the mask at once and the path restarts at the midpoint,
			// so the path never grows during a long stroke.
			strokePath.reset();
			strokePath.moveTo((x + touchX)/2, (y + touchY)/2);

			touchX = x;
			touchY = y;
		}
	}

	private void startStroke(final float x, final float y)
	{
		strokePath.reset();
		strokePath.moveTo(x, y);

		touchX = x;
		touchY = y;

		// A brush size change takes effect from the next stroke, never in the middle of one.
		maskPaint.setStrokeWidth(brushSize);
	}

	private void finishStroke()
	{
		strokePath.reset();
	}


	/**
	 * Flattens what is on screen: draws the base and then the overlay into a fresh
	 * compositeBitmap, then copies that into a newly allocated maskBitmap, so holes already
	 * punched are filled with whatever showed through them. Callers pass the bitmaps currently
	 * held by baseImage and overlayImage.
	 */
	protected void composeLayers(final Bitmap baseBitmap, final Bitmap maskBitmap)
	{
		if (this.compositeBitmap != null)
		{
			this.compositeBitmap.recycle();

			this.compositeBitmap = null;
		}

		this.compositeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

		this.compositeCanvas = new Canvas();

		this.compositeCanvas.setBitmap(this.compositeBitmap);

		this.compositeCanvas.drawBitmap(baseBitmap, 0, 0, null);
		this.compositeCanvas.drawBitmap(maskBitmap, 0, 0, null);

		if (this.maskBitmap != null)
		{
			this.maskBitmap.recycle();

			this.maskBitmap = null;

			this.maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		}

		this.maskCanvas = new Canvas();

		this.maskCanvas.setBitmap(this.maskBitmap);

		this.maskCanvas.drawBitmap(compositeBitmap, 0, 0, null);
	}

	/**
	 * Renders the final image at sourceBitmap size by drawing the current base layer and then the
	 * mask on top, which matches what the two stacked views show. Any earlier result is recycled
	 * first.
	 */
	public Bitmap buildResultBitmap(){
		if (resultBitmap != null && !resultBitmap.isRecycled()) {
			resultBitmap.recycle();
			resultBitmap = null;
			System.gc();
		}
		resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap baseBitmap = ((BitmapDrawable)baseImage.getDrawable()).getBitmap();
		Canvas rescanvas = new Canvas();
		rescanvas.setBitmap(resultBitmap);
		rescanvas.drawBitmap(baseBitmap, 0, 0, null);
		rescanvas.drawBitmap(maskBitmap, 0, 0, null);
		return resultBitmap;
	}

	/**
	 * A non-zero refresh bakes the current view into the mask through composeLayers before the
	 * base is switched; state 0 leaves both views alone. The first call after initBlurMask takes
	 * the initialFlag branch, which never composes and passes true to setBitmap. Later calls pass
	 * false and register this activity again as the overlay's touch listener.
	 */
	public void applyMode(int refresh, int state)
	{
		if(initialFlag){
			initialFlag=false;

			switch(state) {
			case 0 :
				break;
			case 1 :
				baseImage.setBitmap(blurredImage,true,null);
				overlayImage.setBitmap(maskBitmap,true,null);
				break;
			case 2 :
				baseImage.setBitmap(sourceBitmap, true,null);
				overlayImage.setBitmap(maskBitmap, true,null);
				break;
			}		}else{
				if(refresh != 0){
					composeLayers(((BitmapDrawable)baseImage.getDrawable()).getBitmap(), ((BitmapDrawable)overlayImage.getDrawable()).getBitmap());
				}		

				switch(state) {
				case 0 :
					break;
				case 1 :
					baseImage.setBitmap(blurredImage,false,null);
					overlayImage.setBitmap(maskBitmap,false,null);
					overlayImage.setOnTouchListener(this);
					break;
				case 2 :
					baseImage.setBitmap(sourceBitmap, false,null);
					overlayImage.setBitmap(maskBitmap,false,null);
					overlayImage.setOnTouchListener(this);
					break;
				}
			}	}

	public void initBlurMask()
	{
		this.maskPaint = new Paint();

		// Alpha 0 with DST_IN keeps destination pixels only where the source is opaque, so each
		// stroke clears the mask to transparency along its path.
		this.maskPaint.setAlpha(0);
		this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setStyle(Paint.Style.STROKE);
		this.maskPaint.setStrokeWidth(brushSize);
		this.maskPaint.setStrokeJoin(Paint.Join.ROUND);
		this.maskPaint.setStrokeCap(Paint.Cap.ROUND);

		// The blur mask filter with radius 15 feathers each stroke's edge so the sharp and blurred
		// areas blend.
		this.maskPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

		this.maskPaint.setFilterBitmap(false);

		this.strokePath = new Path();

		this.maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

		this.maskCanvas = new Canvas();

		this.maskCanvas.setBitmap(this.maskBitmap);
		
		// The mask starts as an exact copy of the sharp source, so the screen looks unedited until
		// the first stroke.
		maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);

		initialFlag = true;
		// Needs sourceBitmap, bitmapWidth, bitmapHeight and blurredImage already set, because mode
		// 1 places blurredImage under this mask.
		applyMode(0,initialMode);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open blur or brush-size panel first; only when neither is visible does it
		// leave, without writing to Pick_photo.currentBitmap.
		if(blurLayout.getVisibility()==View.VISIBLE)
			blurLayout.setVisibility(View.GONE);
		else if(brushSizeLayout.getVisibility()==View.VISIBLE)
			brushSizeLayout.setVisibility(View.GONE);
		else {
			finish();


			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blur);
		context=this;

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Blur");
		setSupportActionBar(toolbar);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The photo is scaled to the screen width, so the mask and touch mapping work on a
		// screen-sized bitmap; a null result ends the screen at once.
		sourceBitmap=new BitmapLoader(getApplicationContext()).scaleToWidth(Pick_photo.currentBitmap,screenWidth);
		if(sourceBitmap==null){
			Toast.makeText(context, "Image not supported", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		bitmapWidth=sourceBitmap.getWidth();
		bitmapHeight=sourceBitmap.getHeight();
		
		zoomButton=findViewById(R.id.blur_zoom);
		applyBlurButton=findViewById(R.id.blur_apply_blur);
		eraserButton=findViewById(R.id.blur_eraser);
		baseImage=findViewById(R.id.blur_image);
		overlayImage = findViewById(R.id.blur_image1);
		blurLayout=findViewById(R.id.blur_linearlayout);
		brushSizeLayout=findViewById(R.id.brushsize_linearlayout);

		overlayImage.setOnTouchListener(this);

		Display display = getWindowManager().getDefaultDisplay(); 
		display.getHeight();
		int width = display.getWidth(); 
		RelativeLayout relative=findViewById(R.id.view);
		ViewGroup.LayoutParams params = relative.getLayoutParams();				
		// The image container is made square, with the display width used for both sides.
		params.width=width;
		params.height=width;				

		brushButton=findViewById(R.id.Brush);
		brushButton.setOnClickListener(new BrushClickListener());

		brushSizeSeekBar = findViewById(R.id.brushsize_seekbar); 
		brushSizeSeekBar.setProgress(30);
		brushSizeSeekBar.setMax(100);	

		brushSizeLayout.setVisibility(View.INVISIBLE);

		brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeSeekBarListener());

		blurSeekBar = findViewById(R.id.blur_seekbar);
		blurSeekBar.setOnSeekBarChangeListener(this);
		blurSeekBar.setProgress(30);
		blurSeekBar.setMax(100);	

		blurLayout.setVisibility(View.GONE);

		// Initial blur radius is 20; it is set before initBlurMask so that the first applyMode has
		// a blurred base to show.
		blurredImage=BlurUtil.blur(sourceBitmap,20);

		initBlurMask();

		applyBlurButton.setOnClickListener(new ApplyBlurClickListener());
		eraserButton.setOnClickListener(new EraserClickListener());
		zoomButton.setOnClickListener(new ZoomClickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_next) {
			Pick_photo.currentBitmap=buildResultBitmap();
			// The screen finishes even with a panel open.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This method is registered on blurSeekBar; while the brush tool is active, moving that
		// bar also sets brushSize to progress plus 10. The value is kept in progress for
		// onStopTrackingTouch.
		if(brushSizeMode)
			brushSize=progress+10;
		this.progress=progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// A radius of 0 is never passed to BlurUtil.blur and becomes 1. The blur is recomputed
		// only when the bar is released; applyMode(1,1) then bakes the current view and shows the
		// new blur underneath.
		if(progress==0)
			progress=1;
		blurredImage=BlurUtil.blur(sourceBitmap,progress).copy(Bitmap.Config.ARGB_8888, true);

		applyMode(1, 1);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		final ImageViewTouchAndDraw imageView= (ImageViewTouchAndDraw) v;

		imageView.setScaleType(ImageView.ScaleType.MATRIX);	
		baseImage.setScaleType(ImageView.ScaleType.MATRIX);

		// In zoom mode both views get the same event so they pan and zoom together, and
		// applyMode(1,1) bakes the mask again and resets the base to the blurred image after each
		// event. An IllegalArgumentException leaves the event unconsumed.
		if(zoomMode){
			try {
				baseImage.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
				overlayImage.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);				
				baseImage.onTouchEvent(event);
				applyMode(1,1);
				return imageView.onTouchEvent(event);
			} catch (IllegalArgumentException e) {
				return false;
			}

		}else{
			// Maps view coordinates to bitmap coordinates using only translation and scale:
			// subtract the view matrix's translation, then multiply by the inverse scale. E.g.
			// scale 2 and translation (100,50) turn touch (300,250) into (200,200) and then
			// (100,100).
			final Matrix invertedMatrix = new Matrix();

			final Matrix matrix = new Matrix(imageView.getImageMatrix());

			invertedMatrix.reset();

			float val[] = getMatrixValues(matrix);

			matrix.invert(matrix);		
			float invertedVal[] = getMatrixValues(matrix);
			invertedMatrix.postTranslate(-val[Matrix.MTRANS_X], -val[Matrix.MTRANS_Y]);
			invertedMatrix.postScale(invertedVal[Matrix.MSCALE_X], invertedVal[Matrix.MSCALE_Y]);
			maskCanvas.setMatrix(invertedMatrix);

			final int action = event.getAction();

			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				this.startStroke(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				this.continueStroke(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:

				this.finishStroke();
				break;
			}

			// Setting the mask bitmap again makes the overlay show the new stroke.
			imageView.setImageBitmap(this.maskBitmap);

		}
		return true;
	}

	class BrushClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {			
			applyBlurButton.setBackgroundResource(0);
			zoomButton.setBackgroundResource(0);
			eraserButton.setBackgroundResource(0);
			brushButton.setBackgroundResource(R.drawable.icon_bg);
			brushSizeLayout.setVisibility(View.VISIBLE);
			blurLayout.setVisibility(View.INVISIBLE);
			// brushSizeMode lets blurSeekBar also resize the brush, and zoom is turned off so
			// touches draw.
			brushSizeMode=true;
			zoomMode=false;
		}
	}

	class ApplyBlurClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			brushSizeLayout.setVisibility(View.INVISIBLE);
			brushSizeMode=false;
			zoomMode=false;
			blurLayout.setVisibility(View.VISIBLE);
			// Bakes the mask and puts the blurred image back underneath, so later strokes add
			// blur.
			applyMode(1,1);
			applyBlurButton.setBackgroundResource(R.drawable.icon_bg);
			zoomButton.setBackgroundResource(0);
			eraserButton.setBackgroundResource(0);
			brushButton.setBackgroundResource(0);
		}
	}

	class EraserClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			applyBlurButton.setBackgroundResource(0);
			zoomButton.setBackgroundResource(0);
			eraserButton.setBackgroundResource(R.drawable.icon_bg);
			brushButton.setBackgroundResource(0);
			brushSizeLayout.setVisibility(View.INVISIBLE);
			brushSizeMode=false;
			zoomMode=false;
			// Bakes the current view into the mask and puts the sharp source underneath, so later
			// strokes bring back original pixels.
			applyMode(1,2);
			blurLayout.setVisibility(View.GONE);
		}
	}

	class BrushSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {			
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps this bar's progress of 0 to 100 to a brushSize of 30 to 130.
			brushSize=progress+30;			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {				
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {				
		}			
	}

	class ZoomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			applyBlurButton.setBackgroundResource(0);
			zoomButton.setBackgroundResource(R.drawable.icon_bg);
			eraserButton.setBackgroundResource(0);
			brushButton.setBackgroundResource(0);
			brushSizeLayout.setVisibility(View.INVISIBLE);
			brushSizeMode=false;
			blurLayout.setVisibility(View.GONE);
			// Zoom mode stays on until another tool button turns it off.
			if(!zoomMode)
				zoomMode=true;
		}
	}
}
