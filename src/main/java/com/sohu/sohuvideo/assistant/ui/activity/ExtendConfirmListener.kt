/*
 * On confirm, records an EXTEND_SMALL_WB operation and marks the content changed. It then resizes
 * the whiteboard to the activity's liveSize and refreshes the extend button; cancel does nothing.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import app.drawboard.history.UserOperationManager
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType

class ExtendConfirmListener(private val activity: PaintActivity) : CommonConfirmDialog.ConfirmClickListener {
    override fun onConfirmClick(): Boolean {
        UserOperationManager.getInstance().addOperation(UserOperationType.EXTEND_SMALL_WB)
        activity.setContentChanged()
        // The size is read from the activity at confirm time.
        val size = activity.liveSize
        activity.drawBoardViewModel.updateWhiteBoardSize(size)
        activity.updateExtendButtonVisibility()
        return false
    }

    override fun onCancelClick(): Boolean {
        return false
    }
}
