/*
 * Shows the test layout and looks up its button, attaching no behaviour to it.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        Button buttonDone = findViewById(R.id.btn);
    }
}
