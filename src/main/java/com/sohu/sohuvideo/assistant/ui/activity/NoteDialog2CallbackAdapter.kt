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
     * Uses the same codes 4 and 6 as the main dialog adapter, so both dialogs trigger the same
     * page actions.
     */
    override fun onFirstAction() {
        activity.handleClickAction(4, null)
    }

    override fun onSecondAction() {
        activity.handleClickAction(6, null)
    }
}
