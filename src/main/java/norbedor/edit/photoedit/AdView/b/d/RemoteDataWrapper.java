package norbedor.edit.photoedit.AdView.b.d;

/**
 * Type of the remoteData field inside RemoteResponse.
 */
public class RemoteDataWrapper {

    public RemoteItem getData() {
        throw null;
    }
}
