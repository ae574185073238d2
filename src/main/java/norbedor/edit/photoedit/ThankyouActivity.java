/*
 * Final screen with yes and no buttons: yes finishes every activity in this task's affinity stack,
 * and no constructs an AdLoader that reads the stored data string. On creation it starts a remote
 * config fetch whose callbacks do nothing, then asks NativeAdHelper about the big native
 * container.
 */
package norbedor.edit.photoedit;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.AdLoader;
import norbedor.edit.photoedit.AdView.c.NativeAdHelper;

public class ThankyouActivity extends AppCompatActivity implements View.OnClickListener {
    TextView yesButton,noButton;
    RelativeLayout nativeAdLayout;

    /**
     * Left empty so the back key does nothing and the screen is left only through the buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_yes){
            finishAffinity();
        }
        else if(v.getId() == R.id.id_no){
            new AdLoader(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);

        new RemoteDataRepository(this);

        new RemoteConfigLoader(this, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

        yesButton = findViewById(R.id.id_yes);
        noButton = findViewById(R.id.id_no);
        nativeAdLayout = findViewById(R.id.amNative_big);
        // The fetch listener runs later on the main thread, so this reads values stored by an
        // earlier run; with nothing stored, index and current_index both read 0, giving ADMOB.
        NativeAdHelper.showNative(this,nativeAdLayout,null);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

    }
}
