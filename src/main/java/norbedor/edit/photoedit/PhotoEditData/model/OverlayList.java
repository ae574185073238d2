package norbedor.edit.photoedit.PhotoEditData.model;

import java.util.List;

import norbedor.edit.photoedit.PhotoEditData.database.OverlayItem;

/**
 * The bundled overlay list (overlayimg.json) as Gson reads it.
 */
public class OverlayList {

    private List<OverlayItem> items;

    public List<OverlayItem> getItems() {
        return items;
    }
}
