package norbedor.edit.photoedit.PhotoEditData.edit;

import android.content.Context;

/**
 * The editor's texts, read from the app's string resources.
 */
public class LocaleStrings {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * The string resource resId; key is the string's name.
     */
    public static String get(String key, int resId) {
        return context.getString(resId);
    }
}
