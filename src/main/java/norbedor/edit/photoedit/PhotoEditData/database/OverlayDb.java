package norbedor.edit.photoedit.PhotoEditData.database;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The overlay table's columns that the overlay screen and its downloads select and filter on.
 */
public class OverlayDb {

    public static final Property<Integer> categoryKey = new Property<>(OverlayItem.class, "categoryId");
    public static final Property<Integer> downloadedKey = new Property<>(OverlayItem.class, "downloadStatus");
    public static final Property<String> pathKey = new Property<>(OverlayItem.class, "filePath");
    /** The category's name, which names the category's items. */
    public static final Property<String> tagKey = new Property<>(OverlayItem.class, "tag");
    public static final Property<String> itemKey = new Property<>(OverlayItem.class, "categoryName");
}
