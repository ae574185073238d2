package norbedor.edit.photoedit.PhotoEditData.edit;

import android.app.Application;
import android.content.Context;

/**
 * Sets up, before first use, what the photo editor's screens read.
 */
public class EditDataInitializer {

    private Context context;

    public EditDataInitializer(Context context) {
        this.context = context;
    }

    public void initialize(Application application) {
        LocaleStrings.init(application);
    }
}
