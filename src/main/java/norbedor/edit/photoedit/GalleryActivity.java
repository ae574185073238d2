/*
 * Places a cut-out photo over a swipeable set of suit backgrounds and lets the user move, scale
 * and rotate it before saving, sharing or passing the result on. The photo lives in the shared
 * MainPage.currentBitmap. It either arrives already set along with intent data, or it is captured
 * or picked (requests 0 and 100), shrunk by resizeBitmap and traced in SomeView (request 11),
 * after which the traced path masks it into a screen-sized bitmap. onTouch keeps one Matrix that
 * is set as the photo view's image matrix, and onPhoto inverts that same matrix to hit-test
 * touches. composeFrame renders the frame, and saveCreation writes it to DCIM and records it in
 * the static sharedUri and ShareActivity1.imagePath that the share screens read.
 */
package norbedor.edit.photoedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clusterapp.photosuiteditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import norbedor.edit.photoedit.AdView.c.AdBannerLoader;
import norbedor.edit.photoedit.Crop_Utils.SomeView;
import norbedor.edit.photoedit.PhotoEditData.BitmapHolder;
import norbedor.edit.photoedit.PhotoEditData.Pick_photo;

public class GalleryActivity extends AppCompatActivity implements View.OnTouchListener {
    ImageView imageView;
    /**
     * Set by the camera button just before the capture intent starts, and read back in
     * onActivityResult for request 0; it stays null until the camera is first used.
     */
    Uri imageUri=null;
    @BindView(R.id.captureImage1)
    ImageView cameraImage;

    @BindView(R.id.img_share)
    ImageView image_share;

    @BindView(R.id.flash1)
    ImageView galleryImage;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.save)
    ImageView save;

    @BindView(R.id.Next)
    ImageView next;

    @BindView(R.id.line_frm)
    FrameLayout frm;
    @BindView(R.id.viewPageAndroid1)
    ViewPager mViewPager;


    /**
     * Content Uri string of the last picture written by saveCreation; the share button here and
     * ShareActivity1.shareTo parse it, so a save must succeed before either runs.
     */
    public static String sharedUri;

    /**
     * Holds the two finger positions taken at POINTER_DOWN as x0, x1, y0, y1; onTouch only checks
     * whether it is non-null, to decide if rotation may be applied on a move.
     */
    private float[] touchPoints = null;
    /**
     * Current placement of the photo in view coordinates; onTouch rebuilds it from savedMatrix on
     * every move, and onPhoto inverts it to map touches back to bitmap pixels.
     */
    private Matrix matrix = new Matrix();
    private PointF midPoint = new PointF();
    /**
     * 0 means idle, 1 a one-finger drag, 2 a two-finger scale and rotate.
     */
    private int touchMode = 0;
    /**
     * Finger spacing when the second finger touched down; each move scales by the current spacing
     * divided by this, so 200px growing to 300px gives 1.5x.
     */
    private float oldDistance = 1f;
    private float rotation = 0.0f;
    /**
     * Copy of matrix taken at the start of a gesture; each move applies its total change to this
     * copy, so changes are measured from the gesture start instead of piling up frame after frame.
     */
    private Matrix savedMatrix = new Matrix();
    private PointF startPoint = new PointF();
    /**
     * Angle in degrees between the fingers at POINTER_DOWN; the rotation applied on a move is the
     * current angle minus this.
     */
    float oldRotation = 0;

    /**
     * Straight-line distance between pointers 0 and 1, so two pointers must be down; for example
     * (0,0) and (30,40) give 50.
     */
    private float calcSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Writes the average of pointers 0 and 1 into pointF, which becomes the pivot for pinch
     * scaling.
     */
    private void calcMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from atan2, so it falls between
     * -180 and 180; a dx of 10 with a dy of 10 gives 45.
     */
    private float calcRotation(MotionEvent motionEvent) {
        double x = motionEvent.getX(0) - motionEvent.getX(1);
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), x));
    }

    /**
     * Whether the point shows the photo: inside the picture as the matrix places it, on a pixel
     * that is not clear (the hand cut-out is clear around the outline).
     */
    private boolean onPhoto(ImageView view, float x, float y) {
        if (view.getDrawable() == null) {
            return false;
        }
        // The touch goes back through the inverse of matrix so it lands in bitmap pixel
        // coordinates; with the photo shifted 100px right, a touch at x=150 maps to pixel 50.
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        // The drawable is taken as a BitmapDrawable, which is what setImageBitmap installs.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The bounds are checked before getPixel, which throws for coordinates outside the bitmap;
        // the int casts then pick the pixel the point falls in.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight()
                && Color.alpha(bitmap.getPixel((int) point[0], (int) point[1])) != 0;
    }

    /**
     * Opens this screen with uri as its intent data; onCreate treats the data only as a flag and
     * shows MainPage.currentBitmap rather than reading the uri.
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallery);
        AdBannerLoader.loadBanner(this,findViewById(R.id.ads_container));
        // Must run after setContentView so the views exist; it fills the @BindView fields through
        // GalleryActivity_ViewBinding.
        ButterKnife.bind(this);
        imageView = findViewById(R.id.img_photo);
        // A crop result comes as the intent data; without it the photo is cut out by hand first.
        if (getIntent().getData() != null) {
            imageView.setImageBitmap(MainPage.currentBitmap);
        } else {
            // Request 11 is answered in onActivityResult, which builds the cut-out from
            // SomeView.points.
            startActivityForResult(new Intent(this, SomeView.class), 11);
        }
        imageView.setOnTouchListener(this);
        // Each page shows one suit background; see BackgroundAdapter.
        mViewPager.setAdapter(new BackgroundAdapter());
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its full-size JPEG to camera.jpg in the app's external
                // Pictures folder, and the same file is overwritten on each capture.
                File photo = new File(getExternalFilesDir("Pictures"), "camera.jpg");
                // The authority must match a FileProvider declared in the manifest, otherwise
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(GalleryActivity.this, "norbedor.edit.photoedit.fileprovider", photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The write grant lets the camera app write through the FileProvider Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 0);
            }
        });
        galleryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 100 returns the chosen image's content Uri as the result intent's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveCreation returns null when the JPEG cannot be written, so the share screen
                // opens only after imagePath and sharedUri point at the new file.
                if (saveCreation(GalleryActivity.this, composeFrame()) != null) {
                    startActivity(new Intent(GalleryActivity.this, ShareActivity1.class));
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the composed frame to Pick_photo through the static BitmapHolder rather
                // than the intent; nothing is written to disk on this path.
                BitmapHolder.bitmap = composeFrame();
                startActivity(new Intent(GalleryActivity.this, Pick_photo.class));
            }
        });
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCreation(GalleryActivity.this, composeFrame()) != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // sharedUri was set by the saveCreation call just above.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharedUri));
                    startActivity(Intent.createChooser(intent, "Share image using"));
                }
            }
        });
    }

    /**
     * The photo over the background as the frame shows them.
     */
    Bitmap composeFrame() {
        // Sized to the frame's current layout, so it must be called after layout: createBitmap
        // rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(frm.getWidth(), frm.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the frame and its children in their current state, including the photo's
        // image matrix.
        frm.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture as a JPEG in DCIM/<app_name> and makes it the one to share
     * (ShareActivity1.imagePath, sharedUri); null when it cannot be written.
     */
    public static File saveCreation(Context context, Bitmap bitmap) {
        // Shared DCIM storage under the app's name; the result of mkdirs is not checked, so a
        // folder that cannot be made shows up as the IOException from opening the stream.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                context.getString(R.string.app_name));
        dir.mkdirs();
        // The millisecond timestamp names the file, for example Image-<millis>.jpg.
        File file = new File(dir, "Image-" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether compress succeeds or not; quality 100 is
        // the highest JPEG quality.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Both shared fields are set only after a write without error, so the share screens then
        // refer to the file just written.
        ShareActivity1.imagePath = file.getAbsolutePath();
        // The file is turned into a Uri by CameraPage.getImageUri and kept as a string.
        sharedUri = CameraPage.getImageUri(context, file).toString();
        return file;
    }

    /**
     * The suit backgrounds that the photo is placed on.
     */
    class BackgroundAdapter extends PagerAdapter {
        /**
         * Three pages, one for each drawable, in this swipe order.
         */
        private final int[] backgrounds = {R.drawable.suit_1, R.drawable.suit_2, R.drawable.suit_3};

        @Override
        public int getCount() {
            return backgrounds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView background = new ImageView(GalleryActivity.this);
            // FIT_XY stretches each suit to fill the page, ignoring its aspect ratio.
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            background.setImageResource(backgrounds[position]);
            container.addView(background);
            return background;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager lets it go; it is rebuilt from the resource
            // when the user swipes back.
            container.removeView((View) object);
        }
    }

    // Scales landscape images to 800x600, portrait images to 600x800 and square ones to 800x800
    public Bitmap resizeBitmap(Bitmap bitmap) {
        Bitmap resizedBitmap = null;
        Canvas canvas = new Canvas();
        // A null input gives a null result.
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int newWidth;
            int newHeight;
            // Only the orientation counts, not the size: 4000x3000 and 400x300 both become
            // 800x600, and a 1000x1200 portrait becomes 600x800, so images that are not 4:3 get
            // stretched.
            if (height > width) {
                newHeight = 800;
                newWidth = 600;
            } else if (width > height) {
                newWidth = 800;
                newHeight = 600;
            } else {
                newWidth = 800;
                newHeight = 800;
            }
            // The x and y factors are separate; for 4000x3000, scaleX = 800/4000 = 0.2 and scaleY
            // = 600/3000 = 0.2.
            float scaleY = ((float) newHeight) / height;
            float scaleX = ((float) newWidth) / width;
            Matrix matrix = new Matrix();
            matrix.preScale(scaleX, scaleY);
            // createBitmap with the matrix makes the scaled copy, and filter set to true smooths
            // it; this copy is what the method returns.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(resizedBitmap, matrix, paint);
        }
        return resizedBitmap;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 155 closes this screen.
        if (requestCode == 155) {
            finish();
        }
        else if (requestCode == 11) {

            // A result with no data intent, or with no "data" string array, leaves the current
            // photo unchanged.
            if (data!=null){
            String[] strArr = data.getStringArrayExtra("data");
            if (strArr == null) {
                return;
            }
            String str = strArr[1];
            DisplayMetrics displayMetrics = new DisplayMetrics();
            try {
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } catch (Exception e) {
            }

            // The cut-out is screen-sized, and the traced points are used directly as pixel
            // coordinates on the source bitmap, which is drawn at the origin.
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            Bitmap bitmap = MainPage.currentBitmap;
            // Source pixels beyond the screen's width or height fall outside this bitmap and are
            // dropped.
            Bitmap cutOut = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
            Canvas canvas = new Canvas(cutOut);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Clip the current bitmap to the path traced in SomeView
            Path path = new Path();
            // The path starts at the first traced point.
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                } else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
            // The path is filled first with opaque paint to serve as a mask; Paint's default FILL
            // style closes an open path when it fills it.
            canvas.drawPath(path, paint);
            // SRC_IN keeps the photo only where the mask is already opaque, so everything outside
            // the traced outline stays clear, which is what onPhoto tests for.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // The cut-out replaces the shared bitmap, so later screens that read
            // MainPage.currentBitmap get the masked version.
            MainPage.currentBitmap = cutOut;
            imageView.setImageBitmap(cutOut);}
        }

         // Request 0 with RESULT_OK reads the image from imageUri, resizes it, then opens
         // SomeView under request 11.
         if (requestCode == 0 && resultCode == RESULT_OK) {
             Log.e("Gallery Activity", " onActivityResult IF2 is run");
            try {
                // notifyChange tells observers of imageUri that the camera has written new content
                // before it is read back.
                getContentResolver().notifyChange(imageUri, null);
                // Any failure reading or decoding the file lands in the catch, which shows a toast
                // instead of opening the tracer.
                MainPage.currentBitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri));
                startActivityForResult(new Intent(this, SomeView.class), 11);
            } catch (Exception e) {
                Toast.makeText(this, "Image not supported", Toast.LENGTH_SHORT).show();
            }
        }
          if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
             Log.e("Gallery Activity", " onActivityResult IF 3 is run");
            try {
                // data.getData() goes through toString and parse; a null Uri there throws, is
                // caught and ends the handler.
                MainPage.currentBitmap = resizeBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(data.getData().toString())));
                startActivityForResult(new Intent(this, SomeView.class), 11);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }

    }


    // One finger drags the image, two fingers scale and rotate it
    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The listener is attached only to the photo ImageView, so the cast holds.
        ImageView photoView = (ImageView) view;
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger moved.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts off the photo goes on to the suit pager below it.
                if (!onPhoto(photoView, motionEvent.getX(), motionEvent.getY())) {
                    return false;
                }
                // The drag starts from a copy of the current matrix and the finger-down point.
                savedMatrix.set(matrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = 1;
                touchPoints=null;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends any gesture.
                touchMode = 0;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Translation is the total finger offset since ACTION_DOWN, applied to the saved
                // matrix: a finger moving from (100,100) to (130,90) shifts the photo by (30,-10).
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                    float calcSpacing = calcSpacing(motionEvent);
                    matrix.set(savedMatrix);
                    // A spacing of 10px or less is ignored, which avoids huge, jumpy scale factors
                    // when the fingers nearly meet.
                    if (calcSpacing > 10.0f) {
                        float f = calcSpacing / oldDistance;
                        matrix.postScale(f, f, midPoint.x, midPoint.y);
                    }
                    if (touchPoints != null) {
                        // Rotation is the change in finger angle since POINTER_DOWN, so going from
                        // 30° to 75° turns the photo 45°; it pivots on the view's centre, from
                        // integer halves of the measured size, and not on the finger midpoint used
                        // for scaling.
                        this.rotation = calcRotation(motionEvent);
                        float nowRotn = rotation- oldRotation;
                        matrix.postRotate(nowRotn,imageView.getMeasuredWidth()/2,imageView.getMeasuredHeight()/2);
                    }

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch: the current matrix is saved, and the spacing,
                // midpoint and angle become the baselines that every later move measures from.
                oldDistance = calcSpacing(motionEvent);
                savedMatrix.set(matrix);
                calcMidPoint(midPoint, motionEvent);
                touchMode = 2;
                touchPoints = new float[4];
                touchPoints[0] = motionEvent.getX(0);
                touchPoints[1] = motionEvent.getX(1);
                touchPoints[2] = motionEvent.getY(0);
                touchPoints[3] = motionEvent.getY(1);
                oldRotation = calcRotation(motionEvent);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers stops the gesture; the finger left on the screen does
                // not resume dragging until it is lifted and put down again.
                touchMode = 0;
                touchPoints=null;
                break;
        }
        // The matrix is applied after every handled event, including up events where it has not
        // changed.
        photoView.setImageMatrix(matrix);
        // Returning true keeps the rest of this gesture's events coming to this listener.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once; only the yes button finishes the
        // screen.
        final ExitDialog exitDialog = new ExitDialog().show(this);
        exitDialog.dialog.findViewById(R.id.id_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dialog.dismiss();
                finish();
            }
        });
        exitDialog.dialog.findViewById(R.id.id_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dialog.dismiss();
            }
        });
    }

}
