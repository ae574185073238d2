/*
 * Lets the user blend an overlay picture onto the photo held in Pick_photo.currentBitmap and write
 * the result back there. A horizontal category list opens a grid panel; it is filled from the
 * OverlayItem table and starts with a Lens entry. Picking a grid item does one of two things. If
 * the files are available, it blends a bundled lens drawable or a downloaded overlay file through
 * a FilterPipeline on a worker thread. If the category's files are not downloaded yet, it queues
 * their download and tracks it in DownloadState, a progress dialog and a per-category
 * notification. The seek bar sets the blended layer's opacity, first on the preview view and then
 * in the final composite, which is drawn over a copy of the original before the activity finishes
 * with RESULT_OK.
 */
package norbedor.edit.photoedit.PhotoEditData;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.clusterapp.photosuiteditor.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import norbedor.edit.photoedit.PhotoEditData.database.OverlayDb;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayItem;
import norbedor.edit.photoedit.PhotoEditData.download.DownloadListener;
import norbedor.edit.photoedit.PhotoEditData.download.DownloadManager;
import norbedor.edit.photoedit.PhotoEditData.download.DownloadState;
import norbedor.edit.photoedit.PhotoEditData.gpuimage.BaseFilter;
import norbedor.edit.photoedit.PhotoEditData.gpuimage.BlendFilters;
import norbedor.edit.photoedit.PhotoEditData.gpuimage.FilterPipeline;

/**
 * Acts as the grid's item click listener and the seek bar's change listener (both set in
 * onCreate), so one instance handles both choosing an overlay and fading it.
 */
public class Over extends AppCompatActivity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView closeButton;
    GridView gridView;
    ImageView previewImage, resultImage;
    HListView horizontalList;
    RelativeLayout panelLayout;
    ProgressBar progressBar;
    SeekBar seekBar;
    TextView titleText;
    Toolbar toolbar;
    /**
     * Category id whose items the grid currently shows, set when a database category is tapped;
     * onItemClick reads 0 as the lens set, and the field stays 0 until a database category is
     * tapped.
     */
    int selectedCategory;
    DownloadManager downloadManager;
    /**
     * Per-category download flags, set when a download is queued in onItemClick and updated by the
     * download listener; read when a category is opened to decide whether to show the progress
     * dialog.
     */
    DownloadState downloadState;
    ProgressDialog progressDialog;
    /**
     * Shared by updateDownloadNotification: a start call builds it, and later end calls modify and
     * repost this same builder.
     */
    NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Holds the blend filter last applied; applyOverlay replaces it, and applyAndFinish reruns it
     * before releasing it.
     */
    private FilterPipeline imageProcessor;
    /* Downloading images */
    private void downloadOverlays(int catId) {
        // Queues one task for every row of the category, with no check for files already on disk.
        List<OverlayItem> item = loadItems(catId);
        // The queue reports to the listener supplied by downloadManager, which onCreate built
        // around the DownloadListener callbacks that update downloadState, the notification and
        // the open grid.
        FileDownloadQueueSet downloader = new FileDownloadQueueSet(downloadManager.getQueueListener());
        List<BaseDownloadTask> list = new ArrayList<BaseDownloadTask>();
        for (int i = 0; i < item.size(); i++) {
            Log.e("url", item.get(i).getUrl() + ":");
            BaseDownloadTask request = FileDownloader.getImpl().create(item.get(i).getUrl());
            // Saves each file in overlay/ under the app's external files directory, named by the
            // URL's last path segment; for example a URL ending in /files/a.png is saved as
            // overlay/a.png.
            request.setPath(getExternalFilesDir(null).getAbsolutePath() + "/overlay/" + item.get(i).getUrl().substring(item.get(i).getUrl().lastIndexOf('/') + 1, item.get(i).getUrl().length()));
            request.setTag(item.get(i).getTag());
            list.add(request);
        }
        // With progress callbacks turned off, the listener gets no per-chunk progress events.
        downloader.disableCallbackProgressTimes();
        // Each failed task is retried up to two more times before it counts as failed.
        downloader.setAutoRetryTimes(2);
        // downloadTogether runs the tasks in parallel rather than one after another, and nothing
        // is fetched until start is called.
        downloader.downloadTogether(list);
        downloader.start();
    }

    /* Overlay Apply */
    private void applyOverlay(final Bitmap bitmap, final int blendMode) {
        // The spinner replaces the seek bar while the blend runs, so there is no opacity control
        // until a result exists.
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        // Blending runs off the main thread; views are touched only inside the runOnUiThread block
        // below.
        new Thread(new Runnable() {
            BaseFilter filter;

            @Override
            public void run() {
                // Mode 0 is passed for downloaded overlay files and gives an overlay blend; any
                // other value gives a screen blend, and lens drawables pass 1.
                if (blendMode == 0) {
                    filter = BlendFilters.create(Over.this, BlendFilters.BlendMode.BLEND_OVERLAY, 0.0f, bitmap);
                } else {
                    filter = BlendFilters.create(Over.this, BlendFilters.BlendMode.BLEND_SCREEN, 0.0f, bitmap);
                }
                // The overlay tried before goes, so this one replaces it.
                imageProcessor.release();
                imageProcessor.addFilter(filter);
                // Each blend starts from Pick_photo.currentBitmap, which this activity changes
                // only in applyAndFinish, so successive picks do not stack on one another.
                final Bitmap process = imageProcessor.process(Pick_photo.currentBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultImage.setImageBitmap(process);
                        progressBar.setVisibility(android.view.View.GONE);
                        // Through onProgressChanged, this sets the result view's alpha to 100
                        // divided by the bar's max, which is 1.0 with a max of 100.
                        seekBar.setProgress(100);
                        seekBar.setVisibility(android.view.View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /* Checking if image is already available or to be downloaded*/
    private boolean isDownloaded(int catid) {
        Log.e("categoryid ", catid + ":");
        // Reads only the distinct download-status values among the category's rows, so the list
        // has one entry per status present rather than one per item.
        Select itemSelect = SQLite.select(OverlayDb.downloadedKey);
        itemSelect.distinct();
        List<OverlayItem> queryFreeUpdate = itemSelect.from(OverlayItem.class).where(OverlayDb.categoryKey.eq(catid)).queryList();
        // Two distinct statuses mean a partly downloaded category; no rows, nothing downloaded.
        if (queryFreeUpdate.size() == 2 || queryFreeUpdate.isEmpty()) {
            return false;
        } else {
            // With a single status present, 0 means not downloaded and any other value means
            // downloaded.
            return queryFreeUpdate.get(0).getDownloadStatus() == 0 ? false : true;
        }
    }

    private int getDrawableId(String name) {
        // Looks up a bundled drawable by name at run time; Resources.getIdentifier returns 0 when
        // no drawable has that name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private List<OverlayItem> loadItems(int catId) {
        // Both grid adapters and downloadOverlays take their rows from this list, so a grid
        // position is an index into it.
        return SQLite.select().from(OverlayItem.class).where(OverlayDb.categoryKey.eq(catId)).queryList();
    }

    private String getItemFilePath(int catId, int index) {
        // index is a grid position, so this relies on the query returning the category's rows in
        // the same order as loadItems did when the grid was built, and on index being below the
        // row count.
        OverlayItem item = (OverlayItem) (SQLite.select(OverlayDb.pathKey).from(OverlayItem.class).where(OverlayDb.categoryKey.eq(catId)).queryList().get(index));
        return item.getFilePath();
    }

    private void applyAndFinish() {
        resultImage = null;
        // Reruns the filter left in the pipeline by the last applyOverlay, which gives the blended
        // image at full strength.
        Bitmap source = imageProcessor.process(Pick_photo.currentBitmap);
        // BitmapHolder.sourceBitmap holds the photo as it was in onCreate; a mutable ARGB_8888
        // copy is needed because a Canvas can only draw into a mutable bitmap.
        Bitmap temp = BitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(temp);
        Paint paint = new Paint();
        // Maps the seek bar to paint alpha: with progress 50 of max 100, 50/100*255 = 127.5, cast
        // to 127. The blend is then drawn at about half strength over the original, the same ratio
        // onProgressChanged previewed.
        paint.setAlpha((int) (((float) seekBar.getProgress()) / seekBar.getMax() * 255.0f));
        canvas.drawBitmap(source, 0, 0, paint);
        Pick_photo.currentBitmap = temp;
        // The caller picks up the new Pick_photo.currentBitmap.
        setResult(RESULT_OK);
        // The pipeline is released only after its last use above.
        imageProcessor.release();
        finish();
    }

    private void setupCategories() {
        // Yields one row per distinct category id in the table.
        Select itemSelect = SQLite.select(OverlayDb.categoryKey);
        itemSelect.distinct();
        List<OverlayItem> queryFreeUpdate = itemSelect.from(OverlayItem.class).queryList();
        List<OverlayItem> lenslist = new ArrayList<OverlayItem>();


        Log.e("employees1", queryFreeUpdate.size() + ":");
        for (int i = 0; i < queryFreeUpdate.size(); i++) {
            // Takes one row of that category to stand for it in the category strip;
            // CategoryAdapter passes that row's category id on when it is tapped.
            OverlayItem categoryid1
                    = (OverlayItem) SQLite.select().
                    from(OverlayItem.class).
                    where(OverlayDb.categoryKey.eq(queryFreeUpdate.get(i).getCategoryId())).querySingle();
            lenslist.add(categoryid1);

        }

        // Taps on database categories come back through this listener; the Lens entry at position
        // 0 is handled inside CategoryAdapter itself.
        horizontalList.setAdapter(new CategoryAdapter(lenslist, new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View v, int category) {
                panelLayout.setVisibility(android.view.View.VISIBLE);
                titleText.setText(getCategoryName(category));

                if (isDownloaded(category)) {
                    Log.e("Downloaded", "************");
                    // The downloaded flag switches the grid between saved-file thumbnails and
                    // bundled drawable previews.
                    gridView.setAdapter(new OverlayGridAdapter(loadItems(category), true));
                } else {
                    gridView.setAdapter(new OverlayGridAdapter(loadItems(category), false));
                }
                Log.e("Downloaded", "************" + category);

                // Recorded so that onItemClick and the download result callback know which
                // category the open grid belongs to.
                selectedCategory = category;

                // Reopening a category whose download is still running brings the progress dialog
                // back; opening any other category hides it.
                if (downloadState.isDownloading(category)) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }
        }));

        // Before any tap, the grid shows the first distinct category. This needs at least one row
        // in the table, because get(0) on an empty list throws.
        if (isDownloaded(queryFreeUpdate.get(0).getCategoryId())) {
            gridView.setAdapter(new OverlayGridAdapter(loadItems(queryFreeUpdate.get(0).getCategoryId()), true));
        } else {
            gridView.setAdapter(new OverlayGridAdapter(loadItems(queryFreeUpdate.get(0).getCategoryId()), false));
        }
        Log.e("url",lenslist.toString()+":");
    }

    public String getCategoryName(int category) {
        // Selects only the itemKey column and takes one row of the category, so it expects the
        // category to have at least one row.
        return ((OverlayItem) (SQLite.
                select(OverlayDb.itemKey).from(OverlayItem.class).
                where(OverlayDb.categoryKey.eq(category)).querySingle())).getCategoryName();
    }

    void updateDownloadNotification(int category, boolean success, boolean fail) {
        // success true marks the start of a download, shown by a fresh builder as an ongoing,
        // indeterminate progress notification. With success false the call reports the end:
        // failure if fail is true, completion otherwise.
        if (success) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle(getCategoryName(category));
            notificationBuilder.setContentText("Download in progress");
            notificationBuilder.setSmallIcon(R.drawable.download);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setProgress(0, 0, true);
        } else {
            // The end branch reuses notificationManager and notificationBuilder from an earlier
            // start call, so it must come after one.
            notificationBuilder.setContentTitle(getCategoryName(category));
            if (fail) {
                notificationBuilder.setContentText("Check Internet Connection");
            } else {
                notificationBuilder.setContentText("Download complete");
                // Only completion swaps in the tick icon; a failure keeps the download icon.
                notificationBuilder.setSmallIcon(R.drawable.tick_mark);
            }
            // Zero, non-indeterminate progress removes the bar, and clearing ongoing lets the user
            // dismiss the notification.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setOngoing(false);
        }
        // The category id is the notification id, so a category's start and end calls update the
        // same notification.
        notificationManager.notify(category, notificationBuilder.build());
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open item panel and leaves the activity only when the panel is
        // already hidden.
        if (panelLayout.getVisibility() == android.view.View.VISIBLE) {
            panelLayout.setVisibility(android.view.View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Grid for the Lens entry: a fixed set of bundled lens drawables, each applied straight from
     * resources.
     */
    class LensGridAdapter extends BaseAdapter {
        public LensGridAdapter() {

            Log.e("GridAdapter", "......");
        }

        @Override
        public int getCount() {
            // Positions 0 to 19 map to lens_thumb_1 to lens_thumb_20 for thumbnails and lens_1 to
            // lens_20 for effects.
            return 20;
        }


        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);
            ImageView img = convertView.findViewById(R.id.image);
            String thumb = "lens_thumb_" + (position + 1);
            Picasso.get().load(getDrawableId(thumb)).into(img);
            // The cell handles its own tap: it hides the panel and applies lens_(position+1) with
            // blend mode 1, the screen blend.
            convertView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelLayout.setVisibility(android.view.View.GONE);
                    String effect = "lens_" + (position + 1);
                    applyOverlay(BitmapFactory.decodeResource(getResources(), getDrawableId(effect)), 1);
                }
            });
            return convertView;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_effect);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Overlay");
        setSupportActionBar(toolbar);
        // One dialog serves every category; it is shown or dismissed as the user switches
        // categories and when downloads end.
        progressDialog = new ProgressDialog(Over.this);
        progressDialog.setMessage("Downloading..");

        downloadState = new DownloadState();
        // These callbacks keep downloadState, the notification and the open grid in step with the
        // queue.
        downloadManager = new DownloadManager(new DownloadListener() {
            @Override
            public void onDownloadBegin(int category) {
                downloadState.markDownloading(category);
            }

            @Override
            public void onDownloadEnd(int category) {
                downloadState.markFinished(category);
            }

            @Override
            public void onDownloadResult(int category, boolean res) {
                Log.e("catid", category + ":");
                if (res) {
                    // Reports the end of the download: (false, false) means completion and (false,
                    // true) means failure.
                    updateDownloadNotification(category, false, false);
                } else {
                    updateDownloadNotification(category, false, true);
                }

                // Only the open category's grid is refreshed, and its adapter is replaced only
                // when isDownloaded now reports the category as complete.
                if (category == selectedCategory) {
                    if (isDownloaded(selectedCategory)) {
                        gridView.setAdapter(new OverlayGridAdapter(loadItems(selectedCategory), true));
                    }
                    progressDialog.dismiss();
                }
            }
        });
        // The pipeline must exist before any overlay is applied.
        imageProcessor = new FilterPipeline(this);
        horizontalList = findViewById(R.id.horilist);
        panelLayout = findViewById(R.id.layout);
        gridView = findViewById(R.id.item_grid_pager);
        titleText = findViewById(R.id.item_textView_pager);
        progressBar = findViewById(R.id.progress1);
        previewImage = findViewById(R.id.img);
        closeButton = findViewById(R.id.file_close);
        resultImage = findViewById(R.id.gpu_image);
        // The unblended photo goes in previewImage; blends appear in resultImage.
        previewImage.setImageBitmap(Pick_photo.currentBitmap);
        // Keeps the photo as it was on entry, which applyAndFinish draws the blend over.
        BitmapHolder.sourceBitmap = Pick_photo.currentBitmap;
        seekBar = findViewById(R.id.seekbar);
        // Hidden until the first overlay is applied, since there is nothing to fade before then.
        seekBar.setVisibility(android.view.View.INVISIBLE);
        seekBar.setOnSeekBarChangeListener(this);
        // Runs after the views are bound, since it sets adapters on horizontalList and gridView.
        setupCategories();
        gridView.setOnItemClickListener(this);
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelLayout.setVisibility(android.view.View.GONE);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.e("Itemclick", selectedCategory + ":" + position);
        // Category 0 is read as the lens set: grid position p applies drawable lens_(p+1) with the
        // screen blend.
        if (selectedCategory == 0) {
            panelLayout.setVisibility(android.view.View.GONE);
            String effect = "lens_" + (position + 1);
            applyOverlay(BitmapFactory.decodeResource(getResources(), getDrawableId(effect)), 1);
        } else if (isDownloaded(selectedCategory)) {
            panelLayout.setVisibility(android.view.View.GONE);
            // Downloaded category: decodes the overlay file at that grid position and applies it
            // with blend mode 0, the overlay blend.
            applyOverlay(BitmapFactory.decodeFile(getItemFilePath(selectedCategory, position)), 0);
        } else {
            // Not yet downloaded: the tap fetches the whole category instead of applying anything.
            // The flag is set first, so reopening the category during the download shows the
            // dialog again.
            downloadState.startDownload(selectedCategory);
            progressDialog.show();
            downloadOverlays(selectedCategory);
            // (true, false) marks the start; this builds the builder and manager that the end call
            // from onDownloadResult reuses.
            updateDownloadNotification(selectedCategory, true, false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            applyAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Previews opacity on the view only: progress 25 of max 100 gives alpha 0.25. The bitmap
        // is unchanged until applyAndFinish bakes in the same ratio.
        resultImage.setAlpha(((float) progress) / (((float) seekBar.getMax()) * 1.0f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    /**
     * Grid for a database category; downloaded decides the thumbnail source, saved files when true
     * and bundled drawables when false.
     */
    class OverlayGridAdapter extends BaseAdapter {
        public OverlayGridAdapter(List<OverlayItem> items, Boolean downloaded) {
            this.items = items;
            this.downloaded = downloaded;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);
            ImageView img = convertView.findViewById(R.id.image);
            Log.e("path", items.get(position).getFilePath() + ":");
            RequestCreator creator;
            if (downloaded) {
                creator = Picasso.get().load(new File(items.get(position).getFilePath()));
                // Files are decoded at 75x75 and center-cropped to fill that square.
                creator.resize(75, 75);
                creator.centerCrop();
            } else {
                String name = null;
                Log.e("id..ra", items.get(position).getCategoryId() + ":");
                // Picks a bundled preview by category id and 1-based position; for example
                // category 3 at position 0 gives bokeh_1. The cases cover ids 1 to 34.
                switch (items.get(position).getCategoryId()) {
                    case 1:
                        name = "acquest_" + (position + 1);
                        break;
                    case 2:
                        name = "artmodern_" + (position + 1);
                        break;
                    case 3:
                        name = "bokeh_" + (position + 1);
                        break;
                    case 4:
                        name = "candv_" + (position + 1);
                        break;
                    case 5:
                        name = "canvas_" + (position + 1);
                        break;
                    case 6:
                        name = "chem_" + (position + 1);
                        break;
                    case 7:
                        name = "color_correction_" + (position + 1);
                        break;
                    case 8:
                        name = "colour_" + (position + 1);
                        break;
                    case 9:
                        name = "c_lovers_" + (position + 1);
                        break;
                    case 10:
                        name = "echo_" + (position + 1);
                        break;
                    case 11:
                        name = "fireworks_" + (position + 1);
                        break;
                    case 12:
                        name = "flags_" + (position + 1);
                        break;
                    case 13:
                        name= "flame_"+ (position + 1);
                        break;
                    case 14:
                        name = "frostlicious_"+ (position + 1);
                        break;
                    case 15:
                        name= "gibson_"+ (position + 1);
                        break;
                    case 16:
                        name = "grunge_"+ (position + 1);
                        break;
                    case 17:
                        name= "impala_"+ (position + 1);
                        break;
                    case 18:
                        name= "leaking_"+ (position + 1);
                        break;
                    case 19:
                        name = "leaks_"+ (position + 1);
                        break;
                    case 20:
                        name= "light_"+ (position + 1);
                        break;
                    case 21:
                        name= "light_paint_"+ (position + 1);
                        break;
                    case 22:
                        name = "mermaid_"+ (position + 1);
                        break;
                    case 23:
                        name= "neon_"+ (position + 1);
                        break;
                    case 24:
                        name = "olga_"+ (position + 1);
                        break;
                    case 25:
                        name= "paper_"+ (position + 1);
                        break;
                    case 26:
                        name= "patterns_"+ (position + 1);
                        break;
                    case 27:
                        name = "retro_"+ (position + 1);
                        break;
                    case 28:
                        name= "skyfall_"+ (position + 1);
                        break;
                    case 29:
                        name= "smoke_"+ (position + 1);
                        break;
                    case 30:
                        name = "solaris_"+ (position + 1);
                        break;
                    case 31:
                        name = "space_"+ (position + 1);
                        break;
                    case 32:
                        name = "tie_dye_"+ (position + 1);
                        break;
                    case 33:
                        name ="vignette_"+ (position + 1);
                        break;
                    case 34:
                        name = "wavelengths_"+ (position + 1);
                        break;
                }
                creator = Picasso.get().load(getDrawableId(name));
            }
            creator.into(img);
            return convertView;
        }

        List<OverlayItem> items;
        Boolean downloaded;
    }
    public interface OnCategoryClickListener {
        public void onCategoryClick(View view, int category);
    }
    /**
     * Category strip: position 0 is the fixed Lens entry, and any position p above 0 stands for
     * items.get(p - 1).
     */
    public class CategoryAdapter extends BaseAdapter {
        private List<OverlayItem> items;
        private OnCategoryClickListener listener;

        public CategoryAdapter(List<OverlayItem> items, OnCategoryClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // The Lens entry comes before the categories.
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CircleImageView img;

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_item, parent, false);
            img = convertView.findViewById(R.id.iv_hori);
            convertView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Lens entry skips the listener and fills the grid with LensGridAdapter
                    // directly, leaving selectedCategory unchanged.
                    if (position == 0) {
                        Log.e("ra", "v....." + position);
                        titleText.setText("Lens");
                        panelLayout.setVisibility(android.view.View.VISIBLE);
                        gridView.setAdapter(new LensGridAdapter());
                        return;
                    }
                    // Shifts by one to skip the Lens entry and passes the row's category id, not
                    // its position.
                    listener.onCategoryClick(v, items.get(position - 1).getCategoryId());
                }
            });
            if (position == 0) {
                img.setImageResource(R.drawable.lens_thumb_1);
            } else {
                String name = null;
                // The thumbnail is picked by list position: position p gets the prefix
                // OverlayGridAdapter uses for category id p, so position 3 shows bokeh_1. Icons
                // match their categories when items is ordered by category id starting at 1.
                switch (position) {
                    case 1:
                        name = "acquest_1";
                        break;
                    case 2:
                        name = "artmodern_1";
                        break;
                    case 3:
                        name = "bokeh_1";
                        break;
                    case 4:
                        name = "candv_1";
                        break;
                    case 5:
                        name = "canvas_1";
                        break;
                    case 6:
                        name = "chem_1";
                        break;
                    case 7:
                        name ="color_correction_1";
                        break;
                    case 8:
                        name = "colour_1";
                        break;
                    case 9:
                        name ="c_lovers_1";
                        break;
                    case 10:
                        name = "echo_1";
                        break;
                    case 11:
                        name ="fireworks_1";
                        break;
                    case 12:
                        name = "flags_1";
                        break;
                    case 13:
                        name= "flame_1";
                        break;
                    case 14:
                        name = "frostlicious_1";
                        break;
                    case 15:
                        name= "gibson_1";
                        break;
                    case 16:
                        name = "grunge_1";
                        break;
                    case 17:
                        name= "impala_1";
                        break;
                    case 18:
                        name= "leaking_1";
                        break;
                    case 19:
                        name = "leaks_1";
                        break;
                    case 20:
                        name= "light_1";
                        break;
                    case 21:
                        name= "light_paint_1";
                        break;
                    case 22:
                        name = "mermaid_1";
                        break;
                    case 23:
                        name= "neon_1";
                        break;
                    case 24:
                        name = "olga_1";
                        break;
                    case 25:
                        name= "paper_1";
                        break;
                    case 26:
                        name= "patterns_1";
                        break;
                    case 27:
                        name = "retro_1";
                        break;
                    case 28:
                        name= "skyfall_1";
                        break;
                    case 29:
                        name= "smoke_1";
                        break;
                    case 30:
                        name = "solaris_1";
                        break;
                    case 31:
                        name = "space_1";
                        break;
                    case 32:
                        name = "tie_dye_1";
                        break;
                    case 33:
                        name ="vignette_1";
                        break;
                    case 34:
                        name = "wavelengths_1";
                        break;

                }
                Log.e("drawable(name)", getDrawableId(name) + ":"+name);
                RequestCreator requestCreator = Picasso.get().load(getDrawableId(name));
                // Bundled thumbnails are cut to 75x75 with a center crop, the same as saved files
                // in the item grid.
                requestCreator.resize(75, 75);
                requestCreator.centerCrop();
                requestCreator.into(img);
            }
            return convertView;
        }
    }
}
