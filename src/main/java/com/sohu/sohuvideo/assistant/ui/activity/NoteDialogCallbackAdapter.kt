package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog.NoteDialogListener

/**
 * 创建笔记弹窗事件适配对象。
 *
 * 这个对象不承载页面状态，只把弹窗三个动作统一转交给 `NoteBrowserActivity.handleClickAction(...)`。
 */
class NoteDialogCallbackAdapter(
    private val activity: NoteBrowserActivity
) : NoteDialogListener {
    /**
     * ACTION_CREATE_NOTE, ACTION_CREATE_PPT and ACTION_CREATE_BIG_NOTE are read by
     * handleClickAction; none of these actions needs an item, so data is null.
     */
    override fun onFirstAction() {
        activity.handleClickAction(NoteBrowserActivity.ACTION_CREATE_NOTE, null)
    }

    override fun onSecondAction() {
        activity.handleClickAction(NoteBrowserActivity.ACTION_CREATE_PPT, null)
    }

    override fun onThirdAction() {
        activity.handleClickAction(NoteBrowserActivity.ACTION_CREATE_BIG_NOTE, null)
    }
}
