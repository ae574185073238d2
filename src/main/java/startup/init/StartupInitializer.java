package startup.init;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Sets up, before first use, the libraries that the app's screens call.
 */
public class StartupInitializer {

    public static void initialize(Context context) {
        FileDownloader.setup(context);
        FlowManager.init(context);
    }
}
