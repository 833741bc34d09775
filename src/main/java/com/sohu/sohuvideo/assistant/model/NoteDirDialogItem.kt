/*
 * Dialog entry for a NoteTree that shows its title, or a fixed placeholder text when the title is
 * null.
 */
package com.sohu.sohuvideo.assistant.model

class NoteDirDialogItem(data: NoteTree) : IOSDialogItem<NoteTree>(data) {

    constructor(data: NoteTree, clickAction: Int) : this(data) {
        this.clickAction = clickAction
    }

    override fun generateDisplayText(): String {
        return data.title ?: "没有标题"
    }
}
