/*
 * Hosts a DrawView built from the shared Pick_photo.currentBitmap. Back always asks before leaving
 * and drops the drawing, while DrawView's done button saves the drawing into
 * Pick_photo.currentBitmap. Both exits call drawView.release before the activity closes.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.PhotoEditData.edit.DrawView;
import norbedor.edit.photoedit.PhotoEditData.edit.LocaleStrings;

public class DrawActivity extends AppCompatActivity {

	DrawView drawView;
	FrameLayout drawFrame;

	@Override
	public void onBackPressed() {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
			alt_bld.setMessage(LocaleStrings.get("DiscardChanges",R.string.DiscardChanges));
			alt_bld.setPositiveButton(LocaleStrings.get("OK", R.string.OK),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					drawView.release();
					// Calls the superclass directly, since this override would show the dialog
					// again.
					DrawActivity.super.onBackPressed();
				}});
			alt_bld.setNegativeButton(LocaleStrings.get("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			alt_bld.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setContentView(R.layout.activity_draw);

		drawFrame = findViewById(R.id.drawframe);
		drawView = new DrawView(DrawActivity.this, Pick_photo.currentBitmap, 0);
		drawFrame.addView(drawView);	

		// doneButton is a static field read from DrawView after the view is built. The bitmap is
		// taken before release is called, and the superclass back handling skips the discard
		// prompt.
		DrawView.doneButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Pick_photo.currentBitmap=drawView.getBitmap();
				drawView.release();
				DrawActivity.super.onBackPressed();
			}
		});
	}
}
