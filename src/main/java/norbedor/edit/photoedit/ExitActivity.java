/*
 * An exit screen with a hidden confirmation panel. Pressing back slides the panel in without
 * leaving the screen. "No" returns to MainPage with CLEAR_TOP, "yes" opens ThankyouActivity, and
 * the ad image opens the developer link. A banner is loaded into the native container on create.
 */
package norbedor.edit.photoedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.c.NativeAdShower;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout exitDialog;
    ImageView adImage;
    TextView yesButton, noButton;
    RecyclerView appList;
    /**
     * Shared by every click handler; it holds the last Intent that was started.
     */
    Intent pendingIntent;
    RelativeLayout nativeAdContainer;
    private RemoteDataRepository remoteDataRepository;

    /**
     * super is never called, so back never closes this activity. A press while the panel is
     * showing does nothing.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog.getVisibility() == View.GONE) {
            // The animation is set before the panel becomes visible, so it plays as the panel
            // appears.
            exitDialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_animation));
            exitDialog.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        exitDialog = findViewById(R.id.exit_dialog);
        adImage = findViewById(R.id.id_ads);
        yesButton = findViewById(R.id.id_yes);
        noButton = findViewById(R.id.id_no);
        appList = findViewById(R.id.rvApplist);
        nativeAdContainer = findViewById(R.id.id_native);

        remoteDataRepository = new RemoteDataRepository(this);

        NativeAdShower.showBanner(ExitActivity.this, nativeAdContainer);
        adImage.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.id_ads:
                // Opens the developer_link string resource in whatever app handles that Uri; this
                // screen stays open.
                pendingIntent = new Intent(Intent.ACTION_VIEW);
                pendingIntent.setData(Uri.parse(getString(R.string.developer_link)));
                startActivity(pendingIntent);
                break;
            case R.id.id_no:
                pendingIntent = new Intent(this, MainPage.class);
                // CLEAR_TOP finishes the activities above an existing MainPage in the task instead
                // of stacking a new one; finish() then closes this screen as well.
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pendingIntent);
                finish();
                break;
            case R.id.id_yes:
                // The same flag is used for ThankyouActivity, and this screen finishes right after
                // starting it.
                pendingIntent = new Intent(this, ThankyouActivity.class);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pendingIntent);
                finish();
                break;
        }
    }
}
