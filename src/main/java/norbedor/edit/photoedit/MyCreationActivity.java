/*
 * Lists the files in DCIM/<app_name>, the folder GalleryActivity.saveCreation writes to, as a
 * three-column grid of thumbnails, and opens PreviewActivity with the path of a tapped file. The
 * folder is read once in onCreate, so files added or removed while the screen is open appear only
 * when it is created again.
 */
package norbedor.edit.photoedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clusterapp.photosuiteditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norbedor.edit.photoedit.AdView.c.AdBannerLoader;

public class MyCreationActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    ImageView backButton;
    TextView noDataText;
    /**
     * Filled in onCreate from the folder listing; every entry in the folder is included, in
     * listFiles order.
     */
    List<File> creations = new ArrayList<>();

    private void initViews() {
        this.recyclerView = findViewById(R.id.recyler);
        this.backButton = findViewById(R.id.img_back);
        this.noDataText = findViewById(R.id.tv_nodata);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        initViews();
        AdBannerLoader.loadBanner(this, findViewById(R.id.ad_container));
        // listFiles returns null when the folder does not exist or cannot be read, and that case
        // counts as empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getString(R.string.app_name)).listFiles();
        if (files != null) {
            creations.addAll(Arrays.asList(files));
        }
        // The empty-state text shows only when no file was found.
        noDataText.setVisibility(creations.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CreationAdapter());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * One thumbnail a saved picture; a tap opens it in PreviewActivity.
     */
    class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView thumb = new ImageView(parent.getContext());
            // Each cell is a third of the parent's width tall, which makes square tiles in the
            // three-column grid.
            thumb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
            return new RecyclerView.ViewHolder(thumb) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File file = creations.get(position);
            // Picasso decodes off the main thread, scales to 200x200 and crops to fill the tile.
            Picasso.get().load(file).resize(200, 200).centerCrop().into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCreationActivity.this, PreviewActivity.class);
                    // Only the absolute path is passed; PreviewActivity decodes the file itself.
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return creations.size();
        }
    }
}
