package norbedor.edit.photoedit.AdView.b.d;

/**
 * Declares no fields or methods.
 */
public class RemoteItem {
}
