/*
 * Splash screen that runs start-up initialisation, then waits for the remote config load and moves
 * on to StartActivity whether the load succeeds or fails.
 */
package norbedor.edit.photoedit;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.AdLoader;
import norbedor.edit.photoedit.PhotoEditData.edit.EditDataInitializer;

import startup.init.StartupInitializer;

public class SpplashActivity extends AppCompatActivity {

    private void goToNext() {
        // A load can report more than once (a stored value that isn't JSON and a failed fetch);
        // the start screen opens once.
        if (isFinishing()) return;
        new AdLoader(this);
        // finish removes the splash, so going back from StartActivity does not return here.
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_spplash);
        // The initialisers run before the config load starts.
        StartupInitializer.initialize(this);
        new EditDataInitializer(this).initialize(getApplication());
        new RemoteDataRepository(this);


        new RemoteConfigLoader(this, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                goToNext();
            }

            @Override
            public void onError() {
                goToNext();

            }
        });
    }

}
