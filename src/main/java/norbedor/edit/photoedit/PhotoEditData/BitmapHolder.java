package norbedor.edit.photoedit.PhotoEditData;

import android.graphics.Bitmap;

public class BitmapHolder {
	/**
	 * Static field shared across the process; it starts as null.
	 */
	public static Bitmap bitmap;
	
}
