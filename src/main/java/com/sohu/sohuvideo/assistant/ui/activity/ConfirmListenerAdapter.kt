/*
 * Confirm-dialog listener: confirming runs the activity's doWhenLinkSuccess, cancelling acts as a
 * back press, and both handlers return false.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog

class ConfirmListenerAdapter(private val activity: PaintActivity) : CommonConfirmDialog.ConfirmClickListener {
    override fun onConfirmClick(): Boolean {
        activity.doWhenLinkSuccess()
        return false
    }

    override fun onCancelClick(): Boolean {
        activity.onBackPressed()
        return false
    }
}
