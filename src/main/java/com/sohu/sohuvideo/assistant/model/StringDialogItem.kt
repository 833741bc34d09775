/*
 * Dialog item that shows its string data as is, optionally with a click action.
 */
package com.sohu.sohuvideo.assistant.model

class StringDialogItem : IOSDialogItem<String> {
    constructor(data: String) : super(data)
    constructor(data: String, action: Int) : this(data) {
        clickAction = action
    }

    override fun generateDisplayText(): String {
        return data
    }
}
