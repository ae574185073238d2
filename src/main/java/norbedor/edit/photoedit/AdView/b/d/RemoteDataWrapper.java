/*
 * Gson-filled holder for the data object inside the stored response.
 */
package norbedor.edit.photoedit.AdView.b.d;

public class RemoteDataWrapper {

    private RemoteItem data;

    public RemoteItem getData() {
        return data;
    }
}
