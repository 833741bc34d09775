package app.util;

import android.content.res.Resources;
import android.view.View;

public class ViewUtil {

    /**
     * Sets the visibility only on a non-null view whose visibility differs.
     */
    public static void setVisibilitySafely(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Height in pixels of the system navigation bar, 0 when the system defines none.
     */
    public static int getResourcePixelSize(Resources resources) {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
