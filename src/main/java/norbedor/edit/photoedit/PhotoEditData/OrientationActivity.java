/*
 * Lets the user turn and mirror the image held in the static Pick_photo.currentBitmap, then writes
 * the result back there. onCreate shows that bitmap. myClickHandler picks an action by the clicked
 * view's id and builds a new bitmap through the static Matrix helpers. The fields originalBitmap,
 * editedBitmap and rotationAngle carry the state between clicks. The Next menu item stores the
 * edited bitmap (or the untouched original) in Pick_photo.currentBitmap and leaves the screen.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

public class OrientationActivity extends AppCompatActivity {

    Toolbar toolbar;

    ImageView imageView;
    Bitmap originalBitmap, editedBitmap;

    int rotationAngle=0;

    /**
     * Scaling y by -1 mirrors the image top to bottom. createBitmap always returns a new bitmap of
     * the same size, and the final true asks for filtered sampling.
     */
    public static Bitmap flipVertical(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }
    public static Bitmap flipHorizontal(Bitmap sourceBitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }
    /**
     * createBitmap maps the whole source through the rotation, so 90 or 270 degrees swaps the
     * sides. For example, 400x300 becomes 300x400, while 0 or 180 keeps 400x300.
     */
    public static Bitmap rotateBitmap(Bitmap sourceBitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    public void myClickHandler(View target) {
        int id = target.getId();

        // Each turn is rebuilt from originalBitmap at the new total angle; a flip makes its result
        // the new originalBitmap at angle 0, so later turns keep it. Left adds 90 and wraps 270
        // back to 0.
        if (id == R.id.left){
            if (rotationAngle == 0){
                editedBitmap = rotateBitmap(originalBitmap, rotationAngle + 90);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 90;
            }else if (rotationAngle == 90){
                editedBitmap = rotateBitmap(originalBitmap, rotationAngle + 90);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 180;
            } else if (rotationAngle == 180){
                editedBitmap = rotateBitmap(originalBitmap, rotationAngle + 90);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 270;
            }else if (rotationAngle == 270){
                editedBitmap = rotateBitmap(originalBitmap, rotationAngle + 90);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 0;
            }
        } if (id == R.id.right){
            if (rotationAngle == 0){
                editedBitmap = rotateBitmap(originalBitmap, 270);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 270;
            }else if (rotationAngle == 270){
                editedBitmap = rotateBitmap(originalBitmap, 180);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 180;
            } else if (rotationAngle == 180){
                editedBitmap = rotateBitmap(originalBitmap, 90);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 90;
            }else if (rotationAngle == 90){
                editedBitmap = rotateBitmap(originalBitmap, 0);
                imageView.setImageBitmap(editedBitmap);
                rotationAngle = 0;
            }
        }if (id == R.id.horizontal){
            // editedBitmap stays null until the first turn or flip, so the original is the
            // fallback. Flipping editedBitmap rather than originalBitmap keeps any turn already
            // shown.
            if (editedBitmap == null) {
                editedBitmap = originalBitmap;
            }
            editedBitmap = flipVertical(editedBitmap);
            imageView.setImageBitmap(editedBitmap);
            // Making the flipped image the new base and resetting the angle to 0 fixes the current
            // turn and flip in place, so later turns start from it.
            originalBitmap = editedBitmap;
            rotationAngle = 0;
        }if (id == R.id.vertical){
            if (editedBitmap == null) {
                editedBitmap = originalBitmap;
            }
            editedBitmap = flipHorizontal(editedBitmap);
            imageView.setImageBitmap(editedBitmap);
            originalBitmap = editedBitmap;
            rotationAngle = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orientation);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Orientation");
        setSupportActionBar(toolbar);

        imageView = findViewById(R.id.orientationimage);
        Button left = findViewById(R.id.left);
        Button right = findViewById(R.id.right);
        Button horizontal = findViewById(R.id.horizontal);
        Button vertical = findViewById(R.id.vertical);

        // The image is read from the static field that the Next action later overwrites with the
        // edit.
        originalBitmap = Pick_photo.currentBitmap;
        imageView.setImageBitmap(originalBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_next) {
            // With no button pressed, editedBitmap is still null, so the loaded image is passed
            // back unchanged.
            if (editedBitmap == null) {
                editedBitmap = originalBitmap;
            }
            Pick_photo.currentBitmap = editedBitmap;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
