/*
 * Holds a page's width, height and a preallocated bounds Rect.
 */
package notemanager;

import android.graphics.Rect;

public class PageRect {
    public int width;
    public int height;
    public Rect bounds = new Rect();
}
