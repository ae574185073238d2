package startup.init;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets up, before first use, the libraries that the app's screens call.
 */
public class StartupInitializer {

    public static void initialize(Context context) {
        FileDownloader.setup(context);
    }
}
