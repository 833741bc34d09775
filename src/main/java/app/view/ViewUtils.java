/*
 * Converts dp to pixels and gives a view's left or top offset relative to the content view's
 * parent by summing offsets up the parent chain.
 */
package app.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtils {
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }


    public static int getAbsoluteLeft(View view) {
        // Stops at the content view, whose own offset is still added; the view must sit inside it.
        if (view.getId() == android.R.id.content) {
            return view.getLeft();
        } else {
            return view.getLeft() + getAbsoluteLeft((View) view.getParent());
        }
    }

    public static int getAbsoluteTop(View view) {
        if (view.getId() == android.R.id.content) {
            return view.getTop();
        } else {
            return view.getTop() + getAbsoluteTop((View) view.getParent());
        }
    }
}
