package norbedor.edit.photoedit.PhotoEditData.download;

import java.util.HashSet;
import java.util.Set;

/**
 * Which overlay categories are downloading now.
 */
public class DownloadState {

    private final Set<Integer> downloading = new HashSet<>();

    /** Marks the category as downloading before its files are asked for. */
    public void startDownload(int category) {
        markDownloading(category);
    }

    public void markDownloading(int category) {
        downloading.add(category);
    }

    public void markFinished(int category) {
        downloading.remove(category);
    }

    public boolean isDownloading(int category) {
        return downloading.contains(category);
    }
}
