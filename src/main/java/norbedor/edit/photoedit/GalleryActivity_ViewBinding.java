/*
 * Binds GalleryActivity's view fields to their layout views by id and clears them again;
 * ButterKnife.bind uses it for that activity.
 */
package norbedor.edit.photoedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.clusterapp.photosuiteditor.R;

public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity target;

    /**
     * Each lookup is required: findRequiredViewAsType throws an exception naming the field if the
     * id is missing or the view has another type.
     */
    public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
        this.target = target;
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.cameraImage = Utils.findRequiredViewAsType(source, R.id.captureImage1, "field 'cameraImage'", ImageView.class);
        target.frm = Utils.findRequiredViewAsType(source, R.id.line_frm, "field 'frm'", FrameLayout.class);
        target.galleryImage = Utils.findRequiredViewAsType(source, R.id.flash1, "field 'galleryImage'", ImageView.class);
        target.image_share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'image_share'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPageAndroid1, "field 'mViewPager'", ViewPager.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.Next, "field 'next'", ImageView.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageView.class);
    }

    public void unbind() {
        GalleryActivity target = this.target;

         // A second unbind throws, because the first call clears target before it nulls the
         // fields.
         if(target == null) {
             throw new IllegalStateException("Bindings already cleared.");
         }
         this.target = null;
         target.back = null;
         target.cameraImage = null;
         target.frm = null;
         target.galleryImage = null;
         target.image_share = null;
         target.mViewPager = null;
         target.next = null;
         target.save = null;
    }


}
