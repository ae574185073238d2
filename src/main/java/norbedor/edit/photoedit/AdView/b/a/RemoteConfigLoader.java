package norbedor.edit.photoedit.AdView.b.a;

import android.app.Activity;
import android.util.Log;

import com.clusterapp.photosuiteditor.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import norbedor.edit.photoedit.AdView.b.b.RemoteDataKeys;
import norbedor.edit.photoedit.AdView.b.c.PrefsStore;
import norbedor.edit.photoedit.AdView.b.d.RemoteResponse;

/**
 * Starts the fetch as soon as it is constructed, then stores the remoteData value in preferences
 * and reports the outcome through LoadCallback.
 */
public class RemoteConfigLoader {


    private static String TAG = "RemoteConfigData";
    private FirebaseRemoteConfig remoteConfig;
    private PrefsStore prefsStore;

    public RemoteConfigLoader(Activity activity, RemoteConfigLoader.LoadCallback callback) {

        // Must be set before fetch, because the completion handler writes through prefsStore.
        prefsStore = new PrefsStore(activity);

        fetch(activity, callback);
    }


    /**
     * Throws JSONException when the remoteData value is not a JSON object, for example an empty
     * string; nothing is stored and onSuccess is then not called.
     */
    private void saveConfig(RemoteConfigLoader.LoadCallback callback) throws JSONException {

        JSONObject remoteObj = new JSONObject(remoteConfig.getString(RemoteDataKeys.REMOTE_DATA_KEY));


        RemoteResponse response = new Gson().fromJson(remoteObj.toString(), RemoteResponse.class);

        // Stored under the same key that is read from the config, so RemoteDataRepository finds it
        // with RemoteDataKeys.REMOTE_DATA_KEY.
        prefsStore.putObject(RemoteDataKeys.REMOTE_DATA_KEY, response);

        if (callback != null) {
            callback.onSuccess();
        }

    }


    public void fetch(Activity activity, RemoteConfigLoader.LoadCallback callback) {


        //initialise firebase remote config and settings
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder fireBaseConfig = new FirebaseRemoteConfigSettings.Builder();
        fireBaseConfig.setMinimumFetchIntervalInSeconds(3);
        FirebaseRemoteConfigSettings settings = fireBaseConfig.build();
        remoteConfig.setConfigSettingsAsync(settings);
        //add defaults from remote_config_defaults.xml
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        long cacheExpiry = 3;

        remoteConfig.fetch(cacheExpiry)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.e(TAG, "onComplete: Fetch Succeeded");
                            remoteConfig.activate();
                        } else {
                            Log.e(TAG, "onComplete: Fetch Failed");
                        }

                        // Runs on both branches, so a failed fetch still stores whatever values
                        // the config already holds; it reports through the failure listener alone.
                        try {
                            saveConfig(task.isSuccessful() ? callback : null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError();//stored values stay; report as a failed fetch
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError();//if fetch failed callback error
                        }
                    }
                });
    }


    /**
     * Callers may pass null; every call site checks for null before invoking.
     */
    public interface LoadCallback {

        /**
         * Called after the remote config has been saved
         */
        void onSuccess();


        /**
         * Remote config fetch failure call back
         */
        void onError();


    }
}
