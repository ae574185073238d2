/*
 * Holds the key for the remote config value and its stored copy.
 */
package norbedor.edit.photoedit.AdView.b.b;

public class RemoteDataKeys {

    public static String REMOTE_DATA_KEY = "remoteData";
}
