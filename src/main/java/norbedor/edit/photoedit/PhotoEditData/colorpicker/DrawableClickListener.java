package norbedor.edit.photoedit.PhotoEditData.colorpicker;

/**
 * Told which compound drawable of a CustomEditText was tapped.
 */
public interface DrawableClickListener {

    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onDrawableClick(DrawablePosition target);
}
