/*
 * Hosts an AdjustView built from the shared Pick_photo.currentBitmap and lets the user keep or
 * drop its result. Back first closes the AdjustView panel if it is showing, and otherwise asks
 * before leaving. The Next menu item writes the view's bitmap back into Pick_photo.currentBitmap
 * and leaves without asking.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.PhotoEditData.edit.AdjustView;
import norbedor.edit.photoedit.PhotoEditData.edit.LocaleStrings;

public class AdjustActivity extends AppCompatActivity {

	AdjustView adjustView;
	FrameLayout frameLayout;
	/**
	 * Public and static so code outside this activity can reach the toolbar and the Next item;
	 * each new instance overwrites both with its own views.
	 */
	public static Toolbar toolbar;
	public static MenuItem nextMenuItem;


	@Override
	public void onBackPressed() {
		if(AdjustView.panel.getVisibility() == View.VISIBLE)
			adjustView.hidePanel();
		else	{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
			alt_bld.setMessage(LocaleStrings.get("DiscardChanges",R.string.DiscardChanges));
			alt_bld.setPositiveButton(LocaleStrings.get("OK", R.string.OK),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Calls the superclass directly so this override's panel check and dialog do
					// not run again, and the activity closes with Pick_photo.currentBitmap
					// unchanged.
					AdjustActivity.super.onBackPressed();
				}});
			alt_bld.setNegativeButton(LocaleStrings.get("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			alt_bld.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		setContentView(R.layout.activity_adjust);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Adjust");
		setSupportActionBar(toolbar);

		frameLayout = findViewById(R.id.adjustframe);
		adjustView = new AdjustView(AdjustActivity.this, Pick_photo.currentBitmap,0);
		frameLayout.addView(adjustView);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next_main, menu);
		nextMenuItem = menu.findItem(R.id.action_next);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_next) {
			Pick_photo.currentBitmap=adjustView.getBitmap();
			// super.onBackPressed skips this class's override, so no discard prompt appears after
			// the result has been saved.
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
