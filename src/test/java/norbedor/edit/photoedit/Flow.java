package norbedor.edit.photoedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app the way Android would: providers, then screens started from the launcher on. */
final class Flow {
    private Flow() {}

    /** Sets up the manifest's providers and runs the splash; returns the Intent it starts. */
    static Intent launch() throws Exception {
        ManifestProviders.install();
        return next(start(new Intent(RuntimeEnvironment.getApplication(), SpplashActivity.class)));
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
}
