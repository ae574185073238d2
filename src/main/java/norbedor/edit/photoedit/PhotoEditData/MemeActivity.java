/*
 * Adds meme captions to Pick_photo.currentBitmap: two transparent EditTexts laid over the image
 * take the typing, and each change redraws both captions onto a fresh copy of the base bitmap. The
 * two CustomEditText fields mirror those overlays; clicking one moves its overlay and opens the
 * keyboard, and its right drawable clears both fields. Font and border colors come from a color
 * picker and also trigger a redraw. The options menu's next item puts the captioned bitmap back
 * into Pick_photo.currentBitmap and leaves the screen.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.PhotoEditData.colorpicker.ColorPickerDialog;
import norbedor.edit.photoedit.PhotoEditData.colorpicker.CustomEditText;
import norbedor.edit.photoedit.PhotoEditData.colorpicker.DrawableClickListener;
import norbedor.edit.photoedit.PhotoEditData.colorpicker.OnColorSelectedListener;

public class MemeActivity extends AppCompatActivity {
    /**
     * baseBitmap is the untouched source that every redraw copies; resultBitmap holds the latest
     * captioned version handed back on next.
     */
    Bitmap baseBitmap, resultBitmap;
    FrameLayout imageContainer;
    CustomEditText topInput, bottomInput;
    int borderColor;
    ImageView memeImage;
    EditText topOverlayEdit, bottomOverlayEdit;
    Toolbar toolbar;
    ImageView fontColorButton, borderColorButton;
    int fontColor;

    /**
     * Returns {top, left, width, height} of the displayed image in view pixels, all zeros when
     * there is no view or drawable. For a 1080×1500 view showing a 1000×800 drawable at scale
     * 1.08, width is 1080, height 864, top (1500-864)/2 = 318 and left 0.
     */
    public static int[] getImageOffsets(ImageView imageview) {
        int params[] = new int[4];

        if ((imageview == null) || imageview.getDrawable() == null) {
            return params;
        }

        // Get image matrix values and place them in an array
        float[] f = new float[9];

        imageview.getImageMatrix().getValues(f);

        // Determine the scale factors
        float scalex = f[Matrix.MSCALE_X];
        float scaley = f[Matrix.MSCALE_Y];

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        Drawable d = imageview.getDrawable();
        int origw = d.getIntrinsicWidth();
        int origh = d.getIntrinsicHeight();

        // Calculate the actual dimensions
        int actw = Math.round(origw * scalex);
        int acth = Math.round(origh * scaley);

        params[2] = actw;
        params[3] = acth;

        // Get image position
        // We assume that the image is centered into ImageView
        int imgViewW = imageview.getWidth();
        int imgViewH = imageview.getHeight();

        int top = (imgViewH - acth) / 2;
        int left = (imgViewW - actw) / 2;

        Log.e("top", top + "");
        Log.e("left", left + "");

        params[0] = top;
        params[1] = left;

        return params;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    /**
     * Draws topText and bottomText onto a mutable copy of bitmap and returns the copy, so the
     * bitmap passed in stays unchanged and can be redrawn each time. Each caption is filled in
     * fontColor and then outlined with a 3 px stroke in borderColor, both in bold at 90 px.
     */
    public Bitmap drawMemeText(Context context,
                               Bitmap bitmap,
                               String topText,
                               String bottomText) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;

        android.graphics.Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
       if(bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // draw on a mutable copy
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // fill paint in the font color
        p.setColor(fontColor);

        p.setStrokeWidth(50);
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(Typeface.DEFAULT_BOLD);

        // text size in pixels
        p.setTextSize(90);

        Rect textBounds = new Rect();
        p.getTextBounds(topText, 0, topText.length(), textBounds);

        // position
        int x = (bitmap.getWidth() - textBounds.width()) / 2;
        int y = (bitmap.getHeight() + textBounds.height()) / 2;


        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);


        // outline paint in the border color
        p2.setColor(borderColor);

        p2.setStyle(Paint.Style.STROKE);
        p2.setStrokeWidth(3);
        p2.setTypeface(Typeface.DEFAULT_BOLD);

        p2.setTextSize(90);

        // draw the top text near the top edge
        canvas.drawText(topText,  x, 100, p);
        canvas.drawText(topText,  x, 100, p2);

        Rect textBounds2 = new Rect();
        p.getTextBounds(bottomText, 0, bottomText.length(), textBounds2);

        // position
        int x2 = (bitmap.getWidth() - textBounds2.width()) / 2;
        int y2 = (bitmap.getHeight() + textBounds2.height()) / 2;

        // draw the bottom text near the bottom edge
        canvas.drawText(bottomText, x2, bitmap.getHeight() - 50, p);
        canvas.drawText(bottomText, x2, bitmap.getHeight() - 50, p2);




        return bitmap;
    }


    /**
     * Both branches first highlight the pressed color button and clear the other's background,
     * then open a ColorPickerDialog whose selection stores the color, tints the button and redraws
     * both captions from baseBitmap.
     */
    public void abc(View view) {
        int id = view.getId();

        if (id == R.id.border_color) {
            borderColorButton.setBackgroundResource(R.drawable.icon_bg);
            fontColorButton.setBackgroundResource(0);
            ColorPickerDialog dialog = new ColorPickerDialog(this);
            dialog.setOnColorSelectedListener(new OnColorSelectedListener() {

                @Override
                public void onColorSelected(View v, int color) {
                    borderColor = color;
                    borderColorButton.setColorFilter(borderColor);
                    resultBitmap = drawMemeText(
                            MemeActivity.this,
                            baseBitmap,
                            topOverlayEdit.getText().toString(), bottomOverlayEdit.getText().toString());
                    memeImage.setImageBitmap(resultBitmap);
                }
            });
            dialog.show();
        }
        if (id == R.id.font_color) {
            fontColorButton.setBackgroundResource(R.drawable.icon_bg);
            borderColorButton.setBackgroundResource(0);
            ColorPickerDialog dialog = new ColorPickerDialog(this);
            dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(View v, int color) {
                    fontColor = color;
                    fontColorButton.setColorFilter(fontColor);
                    resultBitmap = drawMemeText(
                            MemeActivity.this,
                            baseBitmap,
                            topOverlayEdit.getText().toString(), bottomOverlayEdit.getText().toString());
                    memeImage.setImageBitmap(resultBitmap);
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_next:
                // The captioned bitmap, or the unchanged base when nothing was drawn, replaces the
                // editor's current bitmap before going back.
                Pick_photo.currentBitmap = resultBitmap;
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme);



        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Meme");
        setSupportActionBar(toolbar);


        topInput = findViewById(R.id.top_edittext);
        bottomInput = findViewById(R.id.bottom_edittext);

        memeImage = findViewById(R.id.orientationimage);

        memeImage.setImageBitmap(Pick_photo.currentBitmap);

        // resultBitmap starts as the base, so next without any edit returns the picture unchanged.
        baseBitmap = Pick_photo.currentBitmap;
        resultBitmap = baseBitmap;
        RelativeLayout relativeAdd = findViewById(R.id.RelativeAdd);

        RelativeLayout scrollView = findViewById(R.id.scrollView);
        imageContainer  = findViewById(R.id.imagedisplay);

        fontColorButton = findViewById(R.id.font_color);
        borderColorButton = findViewById(R.id.border_color);

        topOverlayEdit = new EditText(this);
        topOverlayEdit.setBackgroundResource(R.drawable.edittext_tra);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topOverlayEdit.setLayoutParams(params);
        topOverlayEdit.setGravity(Gravity.CENTER_HORIZONTAL);
        // Transparent text keeps the EditText only as an input target; the visible caption is the
        // one drawn into the bitmap.
        topOverlayEdit.setTextColor(Color.TRANSPARENT);
        topOverlayEdit.setInputType(524288);
        topOverlayEdit.setCursorVisible(false);

        topOverlayEdit.setTextSize(30);

        imageContainer.addView(topOverlayEdit);

        fontColor = Color.parseColor("#ffDEDEDE");
        borderColor = Color.BLACK;
        fontColorButton.setColorFilter(fontColor);        borderColorButton.setColorFilter(borderColor);


        bottomOverlayEdit = new EditText(this);
        bottomOverlayEdit.setBackgroundResource(R.drawable.edittext_tra);
        bottomOverlayEdit.setCursorVisible(false);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    bottomOverlayEdit.setLayoutParams(params2);
                    bottomOverlayEdit.setGravity(Gravity.CENTER_HORIZONTAL);


        bottomOverlayEdit.setTextSize(30);
        bottomOverlayEdit.setInputType(524288);
                    bottomOverlayEdit.setTextColor(Color.TRANSPARENT);

        imageContainer.addView(bottomOverlayEdit);


        topInput.setDrawableClickListener(new DrawableClickListener(){
            @Override
            public void onDrawableClick(DrawableClickListener.DrawablePosition target) {
                switch(target) {
                    case RIGHT:
                        // Clearing the overlay fires its watcher, which redraws the image without
                        // the top caption.
                        topInput.setText("");
                        topOverlayEdit.setText("");
                        break;

                    default:
                        break;
                }
            }

        });

        bottomInput.setDrawableClickListener(new DrawableClickListener(){

            @Override
            public void onDrawableClick(DrawableClickListener.DrawablePosition target) {
                switch(target) {
                    case RIGHT:
                        bottomInput.setText("");
                        bottomOverlayEdit.setText("");
                        break;

                    default:
                        break;
                }
            }

        });

        topInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int i = MemeActivity.getImageOffsets(memeImage)[0];

                                  Log.e("aaa",(int)memeImage.getY()+":");

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The top margin equals the image's top offset, so the overlay sits at the upper
                // edge of the displayed picture.
                params.setMargins(0,i,0,0);
                topOverlayEdit.setLayoutParams(params);
                topOverlayEdit.setFocusable(true);
                topOverlayEdit.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(topOverlayEdit, 0);
            }
        });

        bottomInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int i = MemeActivity.getImageOffsets(memeImage)[0];

                Log.e("",i+":");
                Log.e("height",Pick_photo.currentBitmap.getHeight()+":");

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The overlay's top margin is the full ImageView height.
                params.setMargins(0,memeImage.getHeight(),0,0);


                Rect r1 = memeImage.getDrawable().getBounds();



                int top = r1.top;

                int bottom = r1.bottom;

                Log.e("",top+":");
                Log.e("",bottom+":");

                bottomOverlayEdit.setLayoutParams(params);
                bottomOverlayEdit.setFocusable(true);
                bottomOverlayEdit.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(bottomOverlayEdit, 0);
            }
        });


        topOverlayEdit.addTextChangedListener( new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke re-renders from baseBitmap, so older text never piles up on the
                // image.
                resultBitmap = drawMemeText(
                        MemeActivity.this,
                        baseBitmap,
                        topOverlayEdit.getText().toString(), bottomOverlayEdit.getText().toString());

                memeImage.setImageBitmap(
                        drawMemeText(
                                MemeActivity.this,
                                baseBitmap,
                                topOverlayEdit.getText().toString(), bottomOverlayEdit.getText().toString()));
                // Copies the overlay text into the visible field; that field has no watcher here,
                // so this does not loop back.
                topInput.setText(topOverlayEdit.getText().toString());

            }
        });

        bottomOverlayEdit.addTextChangedListener( new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                resultBitmap = drawMemeText(
                        MemeActivity.this,
                        baseBitmap,
                        topInput.getText().toString(), bottomOverlayEdit.getText().toString());

                memeImage.setImageBitmap(
                        drawMemeText(
                                MemeActivity.this,
                                baseBitmap,
                                topOverlayEdit.getText().toString(), bottomOverlayEdit.getText().toString()));
                // Mirrors the bottom overlay into its visible field, as the top watcher does.
                bottomInput.setText(bottomOverlayEdit.getText().toString());

            }
        });


    }
}
