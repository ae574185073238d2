package norbedor.edit.photoedit;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Starts the app the way a launcher would: the manifest's MAIN/LAUNCHER activity inside the
 * manifest's Application, with its content providers set up; then follows each activity that the
 * current screen starts until none is started, printing each class name and writing
 * target/screenshots/<n>-<Activity>.png. Not matched by surefire's includes; run with:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ManifestProviders.install();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
        assertFalse("no launcher activity in the manifest", found.isEmpty());
        next.setClassName(app, found.get(0).activityInfo.name);
        for (int n = 1; next != null && next.getComponent() != null; n++) {
            String name = next.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(name), next).setup().get();
            // let background work (e.g. the remote config load, Picasso) finish and post back
            Screenshots.settle(() -> false, Long.getLong("launch.wait.ms", 2000));
            Bitmap shot = Screenshots.render(activity, 480, 800);
            File png = Screenshots.write(shot, n + "-" + activity.getClass().getSimpleName() + ".png");
            System.out.println(name + " -> " + png.getAbsolutePath());
            next = shadowOf(activity).getNextStartedActivity();
        }
    }
}
