package norbedor.edit.photoedit;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Robolectric does not create the manifest's content providers (e.g. FirebaseInitProvider); do what the system would. */
final class ManifestProviders {
    private ManifestProviders() {}

    @SuppressWarnings("unchecked")
    static void install() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // each test is a new process: forget FileProvider's path roots of an earlier test's folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        if (info.providers == null) return;
        for (ProviderInfo p : info.providers) {
            // the manifest's own ProviderInfo (FileProvider checks grantUriPermissions)
            Robolectric.buildContentProvider(
                    (Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
        }
    }
}
