package norbedor.edit.photoedit.PhotoEditData.download;

/**
 * Hears how the download of an overlay category goes.
 */
public interface DownloadListener {

    void onDownloadBegin(int category);

    void onDownloadEnd(int category);

    /** res is true when every file of the category was saved. */
    void onDownloadResult(int category, boolean res);
}
