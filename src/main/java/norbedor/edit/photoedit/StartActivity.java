/*
 * Entry screen after the splash: shows a native ad area and opens MainPage when the start area is
 * tapped. It builds a RemoteDataRepository and starts another remote config load with empty
 * callbacks, so nothing here waits for it. Back closes this activity and every activity below it
 * in the task, through finishAffinity.
 */
package norbedor.edit.photoedit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.NativeAdShower;

public class StartActivity extends AppCompatActivity {
    RelativeLayout startLayout;
    RelativeLayout nativeAdLayout;
    RecyclerView appList;
    RemoteDataRepository remoteDataRepository;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }

    @Override
    @SuppressLint({"WrongViewCast"})
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        remoteDataRepository = new RemoteDataRepository(this);


        new RemoteConfigLoader(this, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        startLayout = findViewById(R.id.id_start);
        appList = findViewById(R.id.rvApplist);
        nativeAdLayout = findViewById(R.id.amNative);
        // The ad area is filled into nativeAdLayout, found just above.
        NativeAdShower.showBanner(this, nativeAdLayout);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainPage.class));
            }
        });
    }

}
