/*
 * Initializes the Audience Network ads SDK only in the process whose name equals the package name,
 * then configures and activates AppMetrica in every process the app starts. The main-process check
 * looks up the current process name from the running-process list by pid.
 */
package norbedor.edit.photoedit.AdView;

import android.app.ActivityManager;
import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import norbedor.edit.photoedit.AdView.a.b.FacebookInitializer;

public class App extends Application {
    private boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name,
     * or null when none matches, which makes isMainProcess false.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

         if (isMainProcess()) {
            FacebookInitializer.init(this);
        }

        // Enables SDK logging and crash reporting with a fixed app version of 1.0, and runs
        // outside the main-process check.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").withLogs().withCrashReporting(true).withAppVersion("1.0").build();

        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(this, config);

        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
