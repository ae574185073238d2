/*
 * Declares an empty public class with no fields or methods.
 */
package norbedor.edit.photoedit.AdView.a.a;

public class AdNetworkBase {
}
