package extension

import android.widget.TextView

/**
 * 在文字前面放一个图标
 */
fun TextView.setCompoundIcon(iconResId: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0)
}
