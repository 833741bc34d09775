/*
 * Base dialog entry that wraps non-null data, an optional click action, and display text supplied
 * by the subclass.
 */
package com.sohu.sohuvideo.assistant.model

abstract class IOSDialogItem<T: Any>(val data: T) {
    var clickAction: Int? = null

    abstract fun generateDisplayText(): String
}
