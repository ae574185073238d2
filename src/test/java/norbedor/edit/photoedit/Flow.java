package norbedor.edit.photoedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Drives the app the way Android would: providers, then screens started from the launcher on. */
final class Flow {
    private Flow() {}

    /** Sets up the manifest's providers and runs the splash; returns the Intent it starts. */
    static Intent launch() throws Exception {
        ManifestProviders.install();
        return next(start(new Intent(RuntimeEnvironment.getApplication(), SpplashActivity.class)));
    }

    /**
     * Launches the app and taps on to the main page, with the permissions it asks for granted and,
     * as on a device, the public folders inside the external storage directory.
     */
    static Activity mainPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        Activity start = start(launch());
        start.findViewById(com.clusterapp.photosuiteditor.R.id.id_start).performClick();
        return start(next(start));
    }

    /** The class name of the activity that the Intent starts. */
    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** One touch event of one finger on the view. */
    static void touch(android.view.View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Creates, starts and resumes the activity that the Intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs what the main thread has queued, then returns the next Intent the activity started. */
    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity started for a result, taken off the started list too. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult forResult(Activity activity) {
        next(activity);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** A picture of one colour, as a camera or the gallery would hand it over. */
    static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes the picture as a file of the given format. */
    static File file(Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        File file = File.createTempFile("picture", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Whether two colours match within what JPEG compression changes. */
    static boolean near(int expected, int actual) {
        return Math.abs(android.graphics.Color.red(expected) - android.graphics.Color.red(actual)) < 24
                && Math.abs(android.graphics.Color.green(expected) - android.graphics.Color.green(actual)) < 24
                && Math.abs(android.graphics.Color.blue(expected) - android.graphics.Color.blue(actual)) < 24;
    }
}
