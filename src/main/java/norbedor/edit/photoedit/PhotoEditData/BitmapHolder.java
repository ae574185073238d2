package norbedor.edit.photoedit.PhotoEditData;

import android.graphics.Bitmap;

public class BitmapHolder {
	/**
	 * Static field shared across the process; it starts as null.
	 */
	public static Bitmap bitmap;

	/**
	 * The picture that the overlay screen showed on opening, which its result is blended over.
	 */
	public static Bitmap sourceBitmap;
	
}
