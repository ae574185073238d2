/*
 * Shows a titleless dialog from the rating layout with a transparent window background and a dim
 * amount of 0.7 behind it. Before showing, it hands the layout's native ad container to
 * NativeAdShower. Each call replaces the stored dialog.
 */
package norbedor.edit.photoedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.clusterapp.photosuiteditor.R;

import norbedor.edit.photoedit.AdView.c.NativeAdShower;

public class RateDialog {
    Dialog dialog;


    public RateDialog show(Context context) {

            dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this
            // order must stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dilog_rate);
            RelativeLayout nativeAdLayout = dialog.findViewById(R.id.frame_native_164);
            NativeAdShower.showBanner(context, nativeAdLayout);
            dialog.show();

            return this;



    }

}
