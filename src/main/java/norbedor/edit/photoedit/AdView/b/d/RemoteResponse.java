/*
 * Top-level Gson model of the stored response; remoteData maps the JSON key of the same name to a
 * wrapper.
 */
package norbedor.edit.photoedit.AdView.b.d;

import com.google.gson.annotations.SerializedName;

public class RemoteResponse {

    @SerializedName("remoteData")
    private RemoteDataWrapper remoteData;

    public RemoteDataWrapper getRemoteData() {
        return remoteData;
    }

    @Override
    public String toString() {
        return "Response{" + "remoteData = '" + remoteData + '\'' + '}';
    }
}
