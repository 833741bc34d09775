/*
 * Contract for supplying a bitmap of the currently visible area.
 */
package app.drawboard;

import android.graphics.Bitmap;

public interface VisibleAreaSource {
    Bitmap getVisibleAreaBitmap();
}
