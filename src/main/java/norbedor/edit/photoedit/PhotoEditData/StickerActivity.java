/*
 * Lets the user place stickers from the app's assets on the shared picture and draw them into it.
 * A horizontal list shows one icon per category; tapping one fills a grid with that category's
 * stickers, and tapping a sticker hides the grid and adds it to the static stickerView. Next
 * starts ApplyStickerTask with the source picture and the image view's matrix. Its drawOverlay
 * draws each placed sticker, and its onResult stores the new picture in Pick_photo.currentBitmap
 * and closes the screen.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.clusterapp.photosuiteditor.R;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import norbedor.edit.photoedit.PhotoEditData.sticker.StickerItem;
import norbedor.edit.photoedit.PhotoEditData.sticker.StickerTaskBase;
import norbedor.edit.photoedit.PhotoEditData.sticker.StickerView;

public class StickerActivity extends AppCompatActivity {

	Bitmap sourceBitmap;
	/**
	 * Category folder names; categoryCounts holds, at the same index, how many numbered PNGs that
	 * category's grid shows.
	 */
	String[] categories = { "em", "love", "comp", "cute", "ear", "gogal", "hair", "hat", "mask", "tatto", "wish" };
	int[] categoryCounts = { 55, 20, 20, 20, 27, 20, 22, 20, 20, 20, 20 };
	Toolbar toolbar;
	HListView categoryList;
	RelativeLayout gridLayout;
	GridView itemGrid;
	TextView categoryTitle;
	ImageView closeButton, imageView;
	/**
	 * Static so the task's drawOverlay and onResult can reach the placed stickers.
	 */
	public static StickerView stickerView;

	/**
	 * Back hides an open sticker grid first and leaves the screen only when the grid is already
	 * hidden.
	 */
	@Override
	public void onBackPressed() {
		if (gridLayout.getVisibility() == View.VISIBLE) {

			gridLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Decodes a bitmap from a path under the assets folder, such as sticker/love/love1.png.
	 */
	private Bitmap loadAsset(String path) {
		AssetManager manager = getAssets();
		InputStream in = null;
		try {
			in = manager.open(path);
			
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		Bitmap image = BitmapFactory.decodeStream(in);
		
		return image;
	}

	/**
	 * The edited picture arrives through ApplyStickerTask.onResult, not through the return value,
	 * which is always null.
	 */
	private Bitmap runApplyTask() {

		new ApplyStickerTask(this).execute(this.sourceBitmap, this.imageView.getImageMatrix());

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Sticker");
		setSupportActionBar(toolbar);
		this.categoryList = findViewById(R.id.horilist);
		this.gridLayout = findViewById(R.id.layout);
		this.itemGrid = findViewById(R.id.item_grid_pager);
		this.categoryTitle = findViewById(R.id.item_textView_pager);
		this.imageView = findViewById(R.id.img);
		this.closeButton = findViewById(R.id.file_close);
		this.imageView.setImageBitmap(Pick_photo.currentBitmap);
		this.sourceBitmap = Pick_photo.currentBitmap;
		stickerView = findViewById(R.id.stickerView);
		this.categoryList.setAdapter(new StickerCategoryAdapter());

		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gridLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.next_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_next) {
			runApplyTask();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}



	/**
	 * Grid of one category's stickers; getCount is the category's count, and getItem and getItemId
	 * return the position.
	 */
	class StickerGridAdapter extends BaseAdapter {
		int count;
		String category;

		public StickerGridAdapter(String category, int count) {
			this.category = category;
			this.count = count;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			view = getLayoutInflater().inflate(R.layout.layout_grid_item, viewGroup, false);
			ImageView image = view.findViewById(R.id.image);
			// Stickers are numbered from 1, so position 0 in category love loads
			// sticker/love/love1.png.
			final String assetPath = ("sticker/" + this.category + "/" + this.category) + (position + 1) + ".png";
			final Bitmap bitmap = loadAsset(assetPath);
			image.setImageBitmap(bitmap);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gridLayout.setVisibility(View.GONE);
					// The asset is decoded again on click, giving the sticker view its own bitmap
					// apart from the thumbnail.
					stickerView.addBitmap(loadAsset(assetPath));
				}
			});

			return view;
		}
	}

	/**
	 * Lists ten categories, positions 0 to 9 of categories and categoryCounts.
	 */
	public class StickerCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {

			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hori_item, viewGroup, false);
			CircleImageView image = v.findViewById(R.id.iv_hori);

			image.setBorderColor(Color.parseColor("#00000000"));

			// categories[position] is a String, so + 1 appends the text 1: the icon for em is
			// sticker/em/em1.png, the category's first sticker.
			final String assetPath = "sticker/" + categories[position] + "/" + categories[position] + 1 + ".png";
			image.setImageBitmap(loadAsset(assetPath));

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					gridLayout.setVisibility(View.VISIBLE);
					categoryTitle.setText(categories[position]);
					// Each tap builds a new grid adapter for the chosen category and its count.
					itemGrid.setAdapter(new StickerGridAdapter(categories[position], categoryCounts[position]));
				}
			});

			return v;
		}
	}

	private final class ApplyStickerTask extends StickerTaskBase {
		public ApplyStickerTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void drawOverlay(Canvas canvas, Matrix transform) {
			LinkedHashMap<Integer, StickerItem> bank = StickerActivity.stickerView.getBank();

			for (Integer key : bank.keySet()) {
				StickerItem item = bank.get(key);
				// Each sticker's stored matrix is followed by transform through postConcat, which
				// changes that stored matrix in place before the sticker is drawn.
				Matrix matrix = item.matrix;
				matrix.postConcat(transform);
				canvas.drawBitmap(item.bitmap, matrix, item.paint);
			}
		}

		@Override
		public void onResult(Bitmap bitmap) {
			// The placed stickers are cleared once the result is stored, and RESULT_OK is set
			// before the screen closes.
			StickerActivity.stickerView.reset();
			Pick_photo.currentBitmap = bitmap;

			imageView.setImageBitmap(bitmap);
			setResult(RESULT_OK);
			finish();
		}
	}
}
