/*
 * Previews the shared Pick_photo.currentBitmap with one of 15 asset frames laid over it. A
 * horizontal list shows thumbnails, and tapping one loads the matching full frame, scales it to
 * the photo's size and shows a fresh composite of photo plus frame. Because each tap composites
 * onto the untouched photo, a new frame replaces the previous one instead of stacking on it. Next
 * stores whatever the preview shows, which is the plain photo if no frame was picked, into
 * Pick_photo.currentBitmap and goes back.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.clusterapp.photosuiteditor.R;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;

public class FrameActivity extends AppCompatActivity {

	HListView thumbList;
	Toolbar toolbar;
	ImageView previewImage;
	Bitmap baseBitmap, frameBitmap;

	private Bitmap loadAsset(String path) {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(path);
		} catch (IOException e) {
			e.printStackTrace();

		}
		return BitmapFactory.decodeStream(istr);
	}

	/**
	 * The output takes base's size and config; the layer is drawn at the origin without scaling,
	 * so it must already match base's size.
	 */
	private Bitmap composite(Bitmap base, Bitmap layer){	
		Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
		Canvas canvas = new Canvas(bmp);

		canvas.drawBitmap(base, new Matrix(), null);
		canvas.drawBitmap(layer, new Matrix(), null);
		return bmp;
	}	

	public Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
		// The final true turns on filtering for smoother resampling.
		return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Frame");
		setSupportActionBar(toolbar);

		thumbList = findViewById(R.id.horilist);

		previewImage = findViewById(R.id.orientationimage);

		baseBitmap=Pick_photo.currentBitmap;
		previewImage.setImageBitmap(baseBitmap);
		thumbList.setAdapter(new FrameThumbAdapter());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_next) {
			// Reads the preview's drawable instead of a field, so it covers both the untouched
			// photo and the last composite.
			Pick_photo.currentBitmap = ((BitmapDrawable)previewImage.getDrawable()).getBitmap();
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class FrameThumbAdapter extends BaseAdapter {

		public FrameThumbAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// Positions 0 to 14 map to asset names numbered 1 to 15 in getView.
			return 15;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its thumbnail decoded from assets on every call;
			// convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);

			final ImageView thumbImage;
			thumbImage = convertView.findViewById(R.id.image);

			String uristring = "frame/thumb/framethumb_" + (position + 1) + ".jpg";
			Bitmap bitmap = loadAsset(uristring);
			thumbImage.setImageBitmap(bitmap);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String uristring = "frame/frame/frame_" + (position + 1) + ".png";
					// The frame is stretched to exactly the photo's width and height before
					// compositing.
					frameBitmap = scaleBitmap(loadAsset(uristring), baseBitmap.getWidth(), baseBitmap.getHeight());
					previewImage.setImageBitmap(composite(baseBitmap,frameBitmap));				
				}
			});
			return convertView;
		}
	}
}
