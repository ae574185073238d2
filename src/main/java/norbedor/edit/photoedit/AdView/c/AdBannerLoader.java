/*
 * Given a context and a banner container, looks up the current ad provider from the stored remote
 * data through a fresh repository.
 */
package norbedor.edit.photoedit.AdView.c;

import android.content.Context;
import android.widget.RelativeLayout;

import norbedor.edit.photoedit.AdView.b.a.RemoteDataRepository;
import norbedor.edit.photoedit.AdView.b.c.AdProvider;

public class AdBannerLoader {


    public static void loadBanner(Context context, RelativeLayout bannerView) {
        RemoteDataRepository remoteRepo = new RemoteDataRepository(context);
        AdProvider currentItem = remoteRepo.getCurrentItem();

    }
}
