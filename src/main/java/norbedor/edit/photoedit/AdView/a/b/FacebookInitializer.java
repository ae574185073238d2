/*
 * Initializes the Audience Network ads SDK for a context unless the SDK already reports itself
 * initialized, and logs the init result through a listener instance of this class.
 */
package norbedor.edit.photoedit.AdView.a.b;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public class FacebookInitializer implements AudienceNetworkAds.InitListener {

    public static void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new FacebookInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // Logs at error level whatever the outcome, so a successful init also shows as an error
        // entry.
        Log.e("FBAudienceNetwork", result.getMessage());
    }
}
