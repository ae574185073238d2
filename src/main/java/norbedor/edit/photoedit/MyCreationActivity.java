package norbedor.edit.photoedit;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.clusterapp.photosuiteditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import norbedor.edit.photoedit.AdView.c.AdBannerLoader;

public class MyCreationActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    ImageView backButton;
    TextView noDataText;
    List<File> creations = new ArrayList<>();

    /**
     * Must run after setContentView, or the lookups return null.
     */
    private void initViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyler);
        this.backButton = (ImageView) findViewById(R.id.img_back);
        this.noDataText = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_my_creation);
        initViews();
        AdBannerLoader.loadBanner(this, findViewById(R.id.ad_container));
        throw null;
    }
}
