/*
 * A bitmap item that behaves like BitmapItem but reports TYPE_BITMAP_VARIANT, which makes
 * isSpecialType true.
 */
package note.drawing;

import android.graphics.Bitmap;

public class BitmapItemVariant extends BitmapItem {

    public BitmapItemVariant(String name, Bitmap bitmap, int left, int top) {
        super(name, bitmap, left, top);
    }

    @Override
    public int getType() {
        return TYPE_BITMAP_VARIANT;
    }
}
