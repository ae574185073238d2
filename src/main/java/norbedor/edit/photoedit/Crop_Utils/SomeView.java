/*
 * Activity that builds a crop overlay for MainPage.currentBitmap with the path string one, and the
 * overlay replaces this activity's layout. The public static points list holds the outline the
 * overlay traces. An exception during construction is only printed.
 */
package norbedor.edit.photoedit.Crop_Utils;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import norbedor.edit.photoedit.MainPage;

public class SomeView extends AppCompatActivity {
    public static List<Point> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("SomeView", " onCreate is run");


        try {

            Log.e("SomeView", " onCreate try is run");

            new CropOverlayView(this, MainPage.currentBitmap, "one",this);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
