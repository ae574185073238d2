/*
 * Final screen after saving: shows the picture at imagePath and sends the Uri in
 * GalleryActivity.sharedUri to one fixed app for each button. Both statics must be set by
 * GalleryActivity.saveCreation before this screen opens. A rate dialog is shown each time the
 * screen opens, and going back clears the shared image state and returns to MainPage.
 */
package norbedor.edit.photoedit;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

public class ShareActivity1 extends AppCompatActivity {
    /**
     * Absolute path of the last saved picture, set by GalleryActivity.saveCreation.
     */
    public static String imagePath;
    ImageView facebookButton;
    TextView homeText;
    ImageView instagramButton;
    ImageView pinterestButton;
    ImageView shareImageView;
    ImageView skypeButton;
    ImageView twitterButton;
    ImageView whatsappButton;

    @Override
    public void onBackPressed() {
        // Clears the shared crop Uri and recycles the working bitmap, so MainPage.currentBitmap
        // must not be drawn again until something replaces it.
        MainPage.resultUri = null;
        if (MainPage.currentBitmap != null) {
            MainPage.currentBitmap.recycle();
        }
        Intent intent = new Intent(this, MainPage.class);
        finish();
        startActivity(intent);
    }

    /**
     * Sends the saved picture to the app with that package.
     */
    private void shareTo(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(GalleryActivity.sharedUri));
        // setPackage limits the intent to that one app; if the app is not installed, startActivity
        // throws ActivityNotFoundException, which is caught below.
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The package name is captured for each button, so one helper serves all six buttons.
     */
    private void shareOnClick(ImageView button, final String packageName) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(packageName);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share1);
        Log.e("Now *********//// : ", "get_URI is : " + GalleryActivity.sharedUri);
        homeText = findViewById(R.id.tvhome);
        shareImageView = findViewById(R.id.ivshareimage);
        whatsappButton = findViewById(R.id.sharewhatsapp);
        facebookButton = findViewById(R.id.share_facebook);
        instagramButton = findViewById(R.id.share_instagram);
        skypeButton = findViewById(R.id.share_skype);
        twitterButton = findViewById(R.id.share_twitter);
        pinterestButton = findViewById(R.id.share_pinterest);
        // Rate dialog with a transparent window: cancel dismisses it, and OK opens the rate URL
        // from resources and then dismisses it.
        Dialog dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.custom_rate_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparant);
        TextView cancelButton = dialog.findViewById(R.id.rcanclebutton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rokbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rateus_url)));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // RateDialog is shown first, and then the dialog built here.
        new RateDialog().show(this);
        dialog.show();
        // decodeFile gives null for a path it cannot read, which leaves the preview blank.
        shareImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each button is tied to one fixed package name.
        shareOnClick(whatsappButton, "com.whatsapp");
        shareOnClick(facebookButton, "com.facebook.katana");
        shareOnClick(instagramButton, "com.instagram.android");
        shareOnClick(skypeButton, "com.skype.raider");
        shareOnClick(twitterButton, "com.twitter.android");
        shareOnClick(pinterestButton, "com.pinterest");
    }
}
