package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog.ConfirmClickListener

/**
 * 确认弹窗回调对象。
 *
 * 确认时把对应条目交回页面动作入口处理，取消时不做任何事。
 */
class ConfirmDeleteCallback(
    private val activity: NoteBrowserActivity,
    private val data: NoteTree
) : ConfirmClickListener {
    /**
     * ACTION_OP_DELETE is the one action here that receives the item, passed on unchanged.
     */
    override fun onConfirmClick(): Boolean {
        activity.handleClickAction(NoteBrowserActivity.ACTION_OP_DELETE, data)
        // Both buttons return false, so confirm and cancel report the same result to the dialog.
        return false
    }

    override fun onCancelClick(): Boolean {
        return false
    }
}
