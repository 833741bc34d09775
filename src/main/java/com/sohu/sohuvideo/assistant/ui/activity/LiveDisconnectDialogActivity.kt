/*
 * Shows a confirm dialog over an otherwise empty, orientation-locked activity and closes the
 * activity when the user taps either button or cancels the dialog. onCreate sets a blank View as
 * content and then calls showDialog, which builds the dialog once, keeps it in a field and shows
 * it.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog

class LiveDisconnectDialogActivity : BaseActivity() {

    private var dialog: CommonConfirmDialog? = null

    private fun showDialog() {
        // The dialog is built only while the field is null, so later calls show the same instance
        // instead of stacking a second one.
        if (dialog == null) {
            val tmpDialog = CommonConfirmDialog(this, getString(R.string.dialog_title_live_disconnect), 2)
            tmpDialog.setSubMessage(R.string.dialog_sub_title_live_disconnect)
            tmpDialog.setConfirmText(R.string.dialog_confirm_live_disconnect_continue)
            tmpDialog.setCancelText(R.string.dialog_cancel_live_disconnect_stop)
            // Both buttons call finish and return false, so choosing continue or stop leads to the
            // same result in this activity.
            tmpDialog.setListener(object : CommonConfirmDialog.ConfirmClickListener {

                override fun onConfirmClick(): Boolean {
                    finish()
                    return false
                }

                override fun onCancelClick(): Boolean {
                    finish()
                    return false
                }

            })

            // 对话框被取消时关闭页面
            tmpDialog.setOnCancelListener {
                finish()
            }

            dialog = tmpDialog
        }

        dialog?.show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 锁定屏幕方向
        lockOrientation()

        // A bare View gives the activity content to sit behind the dialog without inflating a
        // layout.
        val view = View(this@LiveDisconnectDialogActivity)
        setContentView(view)
        showDialog()
    }

}
