/*
 * Robolectric tests of app start: the App class, the splash with and without served remote config,
 * and the start screen. serve writes JSON to a temp file and puts its path in
 * FirebaseRemoteConfig.SERVER_FILE_PROPERTY, where fetch looks for it. noServer clears that
 * property, so a later test fetches nothing and runs on the defaults read from resources. The ad
 * provider is read back through RemoteDataRepository, which picks an item from the ad list by the
 * "current_index" preference.
 */
package norbedor.edit.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import norbedor.edit.photoedit.AdView.App;
import norbedor.edit.photoedit.AdView.b.a.RemoteConfigLoader;
import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.b.c.AdProvider;

/** App start, splash, remote config and ad provider, start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void noServer() {
        // Without this, the next test would still fetch the last test's file.
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
    }

    @Test
    public void appInitialisesAudienceNetworkInMainProcess() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(AudienceNetworkAds.isInitialized(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void splashWithoutServerStoresDefaultsAndOpensStartOnce() throws Exception {
        // Creates the manifest's providers, including FirebaseInitProvider, which
        // FirebaseRemoteConfig.getInstance needs before the splash can fetch.
        ManifestProviders.install();
        // an ad asked for before any remote config was stored gets the first provider
        assertEquals(AdProvider.ADMOB, new RemoteDataRepository(RuntimeEnvironment.getApplication()).getCurrentItem());
        Activity splash = Flow.start(new Intent(RuntimeEnvironment.getApplication(), SpplashActivity.class));
        // The splash launches StartActivity, and the next call gives null, so it launches exactly
        // once.
        assertEquals(StartActivity.class.getName(), Flow.name(Flow.next(splash)));
        assertNull(Flow.next(splash));
        RemoteDataRepository repo = new RemoteDataRepository(RuntimeEnvironment.getApplication());
        assertEquals(0, repo.getIndex());
        assertEquals(AdProvider.ADMOB, repo.getCurrentItem());
    }

    @Test
    public void serverRemoteDataChangesTheProvider() throws Exception {
        // fetch stores each parameter with getString, so remoteData holds the text of the inner
        // JSON object; its index 1 gives the list FACEBOOK, UNITY, ADMOB.
        serve("{\"remoteData\": {\"remoteData\": {\"data\": {\"index\": 1, \"dataString\": \"served\"}}}}");
        Activity start = Flow.start(Flow.launch());
        boolean[] calls = load(start);
        // Only onSuccess is called when the served file parses.
        assertTrue(calls[0]);
        assertFalse(calls[1]);
        RemoteDataRepository repo = new RemoteDataRepository(start);
        assertEquals("served", repo.getDataString());
        assertEquals(Arrays.asList(AdProvider.FACEBOOK, AdProvider.UNITY, AdProvider.ADMOB), repo.getAdList());
        assertEquals(AdProvider.FACEBOOK, repo.getCurrentItem());
        // commit writes the preference at once, so the next read sees index 2, which picks ADMOB
        // from the same list.
        PreferenceManager.getDefaultSharedPreferences(start).edit().putInt("current_index", 2).commit();
        assertEquals(AdProvider.ADMOB, repo.getCurrentItem());
    }

    @Test
    public void remoteDataThatIsNotJsonOpensStartOnceAndKeepsTheStoredData() throws Exception {
        // The parameter holds plain text that is not JSON.
        serve("{\"remoteData\": \"not json\"}");
        Activity start = Flow.start(Flow.launch());
        // the first run stored the defaults; the value now in force is not JSON
        Activity splash = Flow.start(new Intent(start, SpplashActivity.class));
        assertEquals(StartActivity.class.getName(), Flow.name(Flow.next(splash)));
        assertNull(Flow.next(splash));
        // The stored defaults still pick ADMOB.
        assertEquals(AdProvider.ADMOB, new RemoteDataRepository(start).getCurrentItem());
    }

    @Test
    public void startAreaOpensMainPageAndBackLeaves() throws Exception {
        Activity start = Flow.start(Flow.launch());
        start.findViewById(com.clusterapp.photosuiteditor.R.id.id_start).performClick();
        assertEquals(MainPage.class.getName(), Flow.next(start).getComponent().getClassName());
        // Back on the start screen finishes it.
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    private static void serve(String json) throws Exception {
        File file = File.createTempFile("remote", ".json");
        // The temp file is removed when the JVM exits; noServer removes only the property.
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, file.getPath());
    }

    /** Runs a RemoteConfigLoader; returns {onSuccess called, onError called}. */
    private static boolean[] load(Activity activity) {
        // An array is used because the anonymous callback cannot assign captured locals, but it
        // can set their elements.
        boolean[] calls = new boolean[2];
        new RemoteConfigLoader(activity, new RemoteConfigLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                calls[0] = true;
            }

            @Override
            public void onError() {
                calls[1] = true;
            }
        });
        Flow.next(activity);
        return calls;
    }
}
