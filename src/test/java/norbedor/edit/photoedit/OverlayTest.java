/*
 * Robolectric tests of the overlay screen, for both the overlay bundled in the app and overlay
 * categories fetched from a local HTTP server. Before each test, the app is walked from launch
 * through the gallery to the hub activity. openOverlay then sets the picture to edit and opens the
 * overlay screen from the hub. After the menu's next action, the edited result is read back from
 * Pick_photo.currentBitmap. Each checked pixel is compared with the blend that channel() computes
 * on the 128 grey base. Only the download test starts the server and binds FileDownloader's
 * service, and stopServer undoes both only in that case.
 */
package norbedor.edit.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.app.NotificationCompat;

import com.clusterapp.photosuiteditor.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norbedor.edit.photoedit.PhotoEditData.Pick_photo;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayDb;
import norbedor.edit.photoedit.PhotoEditData.database.OverlayItem;

/** Overlay effects, bundled and downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    /**
     * The grey of every base picture here, so each channel() call takes 128 as its base.
     */
    private static final int GREY = Color.rgb(128, 128, 128);
    /** Files the overlay server answers 404 for. */
    private final Set<String> missing = new HashSet<>();
    private HttpServer server;
    private Activity hub;

    @Before
    public void openEditor() throws Exception {
        // Each step starts the activity that the previous step launched: start, then gallery, then
        // hub.
        Activity start = Flow.start(Flow.launch());
        // the editor reached from the suit editor, without the image picker
        MainPage.currentBitmap = Flow.picture(100, 100, GREY);
        GalleryActivity.start(start, android.net.Uri.parse("file:///cropped.jpg"));
        Activity gallery = Flow.start(Flow.next(start));
        // Next on the gallery leads to the hub, whose btn_overlay opens the screen under test.
        gallery.findViewById(R.id.Next).performClick();
        hub = Flow.start(Flow.next(gallery));
    }

    @After
    public void stopServer() {
        // server is set only by serveOverlays, so the lens test neither stops a server nor unbinds
        // the service.
        if (server != null) {
            server.stop(0);
            // the app's process ends with the test: its download service goes with it
            FileDownloader.getImpl().unBindService();
        }
    }

    /** The overlay files' server on this machine, at the address the shipped overlay list names. */
    private void serveOverlays() throws Exception {
        // The fixed port must be free: create binds at once and throws if it is taken.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path without its leading slash names a file in stubs/overlays, e.g.
            // "/acquest_1.png" gives stubs/overlays/acquest_1.png.
            File file = new File("stubs/overlays", exchange.getRequestURI().getPath().substring(1));
            if (missing.contains(file.getName()) || !file.isFile()) {
                // A length of -1 sends the 404 with no body; listed names fail even when the file
                // exists.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The file's length is sent as the response length before the body is copied.
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        // the system's part: FileDownloader's download service, bound as the manifest declares it
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        // Without this, the app's bindService for FileDownloadService would never connect, and no
        // download would start.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private Activity openOverlay(Bitmap picture) throws Exception {
        // The overlay screen edits this shared bitmap, and the tests read the result back from it
        // after the next action.
        Pick_photo.currentBitmap = picture;
        hub.findViewById(R.id.btn_overlay).performClick();
        return Flow.start(Flow.next(hub));
    }

    /**
     * The horilist's first child holds one button for each category: 0 is the bundled lens, and 1
     * and 2 are the served categories used here.
     */
    private static void openCategory(Activity over, int position) {
        ((ViewGroup) ((ViewGroup) over.findViewById(R.id.horilist)).getChildAt(0)).getChildAt(position).performClick();
    }

    private static void tapItem(Activity over, int position) {
        GridView grid = over.findViewById(R.id.item_grid_pager);
        // No item view is passed; the id given equals the position.
        grid.performItemClick(null, position, position);
    }

    /** Waits for the blend, done off the main thread, to show. */
    private static void awaitBlend(Activity over) throws Exception {
        // Polls until the seek bar shows, which marks an applied blend, for at most 10000 (the
        // unit is whatever Screenshots.settle uses); the assert turns a timeout into a failure.
        Screenshots.settle(() -> over.findViewById(R.id.seekbar).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, over.findViewById(R.id.seekbar).getVisibility());
    }

    private static void awaitDownload() throws Exception {
        // The latest dialog is the progress dialog shown on the tap, and its closing marks the end
        // of the download.
        Screenshots.settle(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Screen gives 1-(1-b)(1-o); overlay gives 2bo when b<0.5, else 1-2(1-b)(1-o). With base 128,
     * b is about 0.502, so overlay always takes the second branch: o=0 gives 1, o=1 gives 255.
     */
    private static int channel(float base, float overlay, boolean screen) {
        float b = base / 255f;
        float o = overlay / 255f;
        return Math.round(255 * (screen ? 1 - (1 - b) * (1 - o) : b < 0.5f ? 2 * b * o : 1 - 2 * (1 - b) * (1 - o)));
    }

    private static String notificationText(Activity over, int id) {
        NotificationManager manager = (NotificationManager) over.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tests read id 1 after downloading category 1 and id 2 after category 2.
        return shadowOf(manager).getNotification(id).extras.getString(NotificationCompat.EXTRA_TEXT);
    }

    private static List<OverlayItem> rows(int category) {
        return SQLite.select().from(OverlayItem.class).where(OverlayDb.categoryKey.eq(category)).queryList();
    }

    @Test
    public void lensEffectIsScreenBlendedAtTheSeekBarsAlpha() throws Exception {
        Activity over = openOverlay(Flow.picture(100, 100, GREY));
        ViewGroup strip = (ViewGroup) ((ViewGroup) over.findViewById(R.id.horilist)).getChildAt(0);
        // Four category buttons are shown.
        assertEquals(4, strip.getChildCount());
        openCategory(over, 0);
        assertEquals(View.VISIBLE, over.findViewById(R.id.layout).getVisibility());
        // With a category open, back hides the item layout and leaves the activity running.
        over.onBackPressed();
        assertEquals(View.GONE, over.findViewById(R.id.layout).getVisibility());
        assertFalse(over.isFinishing());

        // a second lens tried instead of the first replaces it
        openCategory(over, 0);
        // The seek bar is shown only once a blend is done, so each tap is awaited before the next
        // category is opened.
        tapItem(over, 1);
        awaitBlend(over);
        openCategory(over, 0);
        tapItem(over, 0);
        awaitBlend(over);
        ((android.widget.SeekBar) over.findViewById(R.id.seekbar)).setProgress(50);
        shadowOf(over).clickMenuItem(R.id.action_next);
        assertTrue(over.isFinishing());
        // The lens pixel at (32,32) is taken as the one that lands on the picture's centre
        // (50,50); only green is checked.
        int lens = BitmapFactory.decodeResource(over.getResources(), R.drawable.lens_1).getPixel(32, 32);
        int center = Pick_photo.currentBitmap.getPixel(50, 50);
        int screened = channel(128, Color.green(lens), true);
        assertEquals(128 + (screened - 128) * 127 / 255f, Color.green(center), 2);
        // The corner pixel must stay exactly grey after the blend.
        assertEquals(GREY, Pick_photo.currentBitmap.getPixel(1, 1));
    }

    @Test
    public void categoryIsDownloadedOnATapThenOverlayBlendedAndFailedFilesLeaveItPartlyDownloaded() throws Exception {
        // Both names belong to the category opened second: its first row downloads, and rows two
        // and three fail.
        missing.add("artmodern_2.png");
        missing.add("artmodern_3.png");
        serveOverlays();
        Activity over = openOverlay(Flow.picture(100, 100, GREY));
        openCategory(over, 1);
        tapItem(over, 0);
        // A tap on an item that is not downloaded shows the progress dialog rather than applying
        // the overlay.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitDownload();
        for (OverlayItem item : rows(1)) {
            // Status 1 goes with a file that exists at the row's path.
            assertEquals(1, item.getDownloadStatus());
            assertTrue(new File(item.getFilePath()).isFile());
        }
        assertEquals("Download complete", notificationText(over, 1));

        // The same item, now downloaded, is applied on this tap.
        tapItem(over, 0);
        awaitBlend(over);
        shadowOf(over).clickMenuItem(R.id.action_next);
        int overlay = BitmapFactory.decodeFile("stubs/overlays/acquest_1.png").getPixel(5, 5);
        int center = Pick_photo.currentBitmap.getPixel(50, 50);
        // Red and blue of the centre must match the overlay blend of the file's pixel at (5,5),
        // within 2.
        assertEquals(channel(128, Color.red(overlay), false), Color.red(center), 2);
        assertEquals(channel(128, Color.blue(overlay), false), Color.blue(center), 2);

        over = openOverlay(Flow.picture(100, 100, GREY));
        openCategory(over, 2);
        tapItem(over, 0);
        awaitDownload();
        // Any failed file makes this the category's final notification text.
        assertEquals("Check Internet Connection", notificationText(over, 2));
        List<OverlayItem> rows = rows(2);
        assertEquals(1, rows.get(0).getDownloadStatus());
        assertEquals(0, rows.get(1).getDownloadStatus());
        assertEquals(0, rows.get(2).getDownloadStatus());
        // partly downloaded counts as not downloaded: a tap downloads again instead of applying
        tapItem(over, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The seek bar stays invisible, because nothing was applied.
        assertEquals(View.INVISIBLE, over.findViewById(R.id.seekbar).getVisibility());
    }
}
