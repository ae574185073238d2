package norbedor.edit.photoedit.PhotoEditData.database;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One overlay picture of a category: a row of the overlay table, as the bundled overlay list
 * (assets overlayimg.zip) gives it. downloadStatus is 1 once the file at url is saved at filePath.
 */
public class OverlayItem extends BaseModel {

    @PrimaryKey
    private int itemId;
    private String name;
    private int categoryId;
    private String categoryName;
    private String url;
    private String tag;
    private String filePath;
    private int downloadStatus;

    /**
     * Stores the item in the overlay table, replacing the row with the same item id.
     */
    public void load() {
        save();
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
