package norbedor.edit.photoedit.AdView.b.d;

/**
 * The data object of the remoteData JSON: the ad provider index and the data string.
 */
public class RemoteItem {

    private int index;
    private String dataString;

    public int getIndex() {
        return index;
    }

    public String getDataString() {
        return dataString;
    }
}
