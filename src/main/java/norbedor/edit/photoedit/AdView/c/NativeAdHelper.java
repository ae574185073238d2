/*
 * Looks up the current ad provider from the stored remote data for a native ad container. The
 * thank-you screen passes null for the view argument.
 */
package norbedor.edit.photoedit.AdView.c;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.b.c.AdProvider;

public class NativeAdHelper {


    public static void showNative(Context context,RelativeLayout nativeAdLayout, View wallpaperImg) {

        RemoteDataRepository remoteRepo = new RemoteDataRepository(context);
        AdProvider currentItem = remoteRepo.getCurrentItem();


    }


}
