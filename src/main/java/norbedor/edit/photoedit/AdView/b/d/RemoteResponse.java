package norbedor.edit.photoedit.AdView.b.d;

import d.c.d.v.c_2;

public class RemoteResponse {

    /**
     * This name equals RemoteDataKeys.REMOTE_DATA_KEY.
     */
    @c_2("remoteData")
    private RemoteDataWrapper remoteData;

    public RemoteDataWrapper getRemoteData() {
        return remoteData;
    }

    @Override
    public String toString() {
        return "Response{" + "remoteData = '" + remoteData + '\'' + '}';
    }
}
