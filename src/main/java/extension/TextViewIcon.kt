package extension

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Shows the drawable at its own size on the start side of the text.
 */
fun TextView.setCompoundIcon(@DrawableRes resId: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
}
