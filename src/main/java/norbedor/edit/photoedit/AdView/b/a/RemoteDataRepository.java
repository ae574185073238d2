package norbedor.edit.photoedit.AdView.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import norbedor.edit.photoedit.AdView.b.b.RemoteDataKeys;
import norbedor.edit.photoedit.AdView.b.c.AdProvider;
import norbedor.edit.photoedit.AdView.b.c.PrefsStore;
import norbedor.edit.photoedit.AdView.b.d.RemoteResponse;

/**
 * Reads back the RemoteResponse that RemoteConfigLoader stored in preferences under the remoteData
 * key.
 */
public class RemoteDataRepository {

    private String dataKey = "RemoteDatas";
    private PrefsStore prefsStore;

    /**
     * Construction only opens the default preferences; nothing is read until a getter runs.
     */
    public RemoteDataRepository(Context context) {

        prefsStore = new PrefsStore(context);
    }





    public int getIndex() {
        RemoteResponse getData = prefsStore.getObject(RemoteDataKeys.REMOTE_DATA_KEY, RemoteResponse.class);

        getData.getRemoteData().getData();
        throw null;
    }

    public String getDataString() {
        RemoteResponse getData = prefsStore.getObject(RemoteDataKeys.REMOTE_DATA_KEY, RemoteResponse.class);

        getData.getRemoteData().getData();
        throw null;
    }


    public List<AdProvider> getAdList() {

        List<AdProvider> adProviders = new ArrayList<>();

        int index = getIndex();

        throw null;
    }



    public AdProvider getCurrentItem() {
        // Reads 0 when no index has ever been stored.
        int currentIndex = prefsStore.getInt("current_index");
        List<AdProvider> adProviders = getAdList();

        throw null;
    }


}
