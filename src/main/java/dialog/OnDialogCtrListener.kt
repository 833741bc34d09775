package dialog

import callback.MessageDialogListener

/**
 * 确认/取消形式的对话框回调：确定按钮调 onConfirm，取消按钮调 onCancel
 */
interface OnDialogCtrListener : MessageDialogListener {
    fun onConfirm()
    fun onCancel()

    override fun onPositiveClick() = onConfirm()

    override fun onNegativeClick() = onCancel()
}
