/*
 * Reads the remote config response saved in preferences and turns it into an ad provider order.
 * The stored index picks which provider comes first, and a separately stored current_index picks
 * one entry of that rotated list. Each call re-reads and re-parses the stored JSON.
 */
package norbedor.edit.photoedit.AdView.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import norbedor.edit.photoedit.AdView.b.b.RemoteDataKeys;
import norbedor.edit.photoedit.AdView.b.c.AdProvider;
import norbedor.edit.photoedit.AdView.b.c.PrefsStore;
import norbedor.edit.photoedit.AdView.b.d.RemoteResponse;

public class RemoteDataRepository {

    private String dataKey = "RemoteDatas";
    private PrefsStore prefsStore;

    public RemoteDataRepository(Context context) {

        prefsStore = new PrefsStore(context);
    }





    public int getIndex() {
        RemoteResponse response = prefsStore.getObject(RemoteDataKeys.REMOTE_DATA_KEY, RemoteResponse.class);

        // Nothing stored yet reads as index 0.
        return response == null ? 0 : response.getRemoteData().getData().getIndex();
    }

    public String getDataString() {
        RemoteResponse response = prefsStore.getObject(RemoteDataKeys.REMOTE_DATA_KEY, RemoteResponse.class);

        return response == null ? null : response.getRemoteData().getData().getDataString();
    }


    public List<AdProvider> getAdList() {

        List<AdProvider> adProviders = new ArrayList<>();

        int index = getIndex();

        // The stored index names the first provider; the others follow in enum order.
        AdProvider[] providers = AdProvider.values();
        for (int i = 0; i < providers.length; i++) {
            // With three providers and index 1, i = 0, 1, 2 gives FACEBOOK, UNITY, ADMOB.
            adProviders.add(providers[(index + i) % providers.length]);
        }
        return adProviders;
    }



    public AdProvider getCurrentItem() {
        // current_index reads 0 when never stored; a value outside 0 to size minus 1 makes get
        // throw IndexOutOfBoundsException.
        int currentIndex = prefsStore.getInt("current_index");
        List<AdProvider> adProviders = getAdList();

        return adProviders.get(currentIndex);
    }


}
