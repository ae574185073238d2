/*
 * Turns the per-task callbacks of a file download queue into per-category events, finding each
 * task's row through the task's tag. The first pending task of a category sets its count of files
 * still due and announces the start; each completed task stores its file path and status 1 in its
 * row, each error marks the category failed, and both count one down until the category's result
 * and end reach the listener. remaining and failed are shared by all callbacks.
 */
package norbedor.edit.photoedit.PhotoEditData.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import norbedor.edit.photoedit.PhotoEditData.database.OverlayDb;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayItem;

/**
 * Follows the downloads of overlay files, each task tagged with its item's tag: a saved file is
 * recorded in its item's row, and once every file of a category has finished or failed the
 * listener hears the category's result and its end.
 */
public class DownloadManager {

    private final DownloadListener listener;
    /** Files of each downloading category that have not finished yet. */
    private final Map<Integer, Integer> remaining = new HashMap<>();
    private final Set<Integer> failed = new HashSet<>();

    private final FileDownloadListener queueListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int category = itemOf(task).getCategoryId();
            // Only the first task seen for a category since its last end starts a count, taken
            // over every row of the category in the table, and clears a failure left from an
            // earlier round.
            if (!remaining.containsKey(category)) {
                remaining.put(category, SQLite.select().from(OverlayItem.class)
                        .where(OverlayDb.categoryKey.eq(category)).queryList().size());
                failed.remove(category);
                listener.onDownloadBegin(category);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            OverlayItem item = itemOf(task);
            item.setFilePath(task.getTargetFilePath());
            item.setDownloadStatus(1);
            // Saves the row, so readers of the overlay table see the file as downloaded.
            item.load();
            finished(item.getCategoryId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            int category = itemOf(task).getCategoryId();
            failed.add(category);
            finished(category);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    public DownloadManager(DownloadListener listener) {
        this.listener = listener;
    }

    public FileDownloadListener getQueueListener() {
        return queueListener;
    }

    private static OverlayItem itemOf(BaseDownloadTask task) {
        return SQLite.select().from(OverlayItem.class).where(OverlayDb.tagKey.eq((String) task.getTag())).querySingle();
    }

    private void finished(int category) {
        // A category with no count ends at once; otherwise e.g. a count of 3 reaches 0 on the
        // third finished file, and only then are the result and end sent.
        int left = remaining.containsKey(category) ? remaining.get(category) - 1 : 0;
        if (left > 0) {
            remaining.put(category, left);
            return;
        }
        remaining.remove(category);
        listener.onDownloadResult(category, !failed.contains(category));
        listener.onDownloadEnd(category);
    }
}
