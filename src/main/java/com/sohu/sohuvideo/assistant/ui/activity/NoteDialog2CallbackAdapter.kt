package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog2.NoteDialog2Listener

/**
 * 创建笔记弹窗（CreateNoteDialog2）事件适配对象。
 *
 * 和主创建弹窗事件适配对象一样，这里也只负责把弹窗点击统一翻译成页面动作码。
 */
class NoteDialog2CallbackAdapter(
    private val activity: NoteBrowserActivity
) : NoteDialog2Listener {
    /**
     * Uses the same ACTION_CREATE_NOTE and ACTION_CREATE_PPT as the main dialog adapter, so both
     * dialogs trigger the same page actions.
     */
    override fun onFirstAction() {
        activity.handleClickAction(NoteBrowserActivity.ACTION_CREATE_NOTE, null)
    }

    override fun onSecondAction() {
        activity.handleClickAction(NoteBrowserActivity.ACTION_CREATE_PPT, null)
    }
}
