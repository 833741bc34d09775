/*
 * Two no-argument hooks, one per dialog button; implementers must define both.
 */
package callback

/**
 * 消息对话框的按钮回调
 */
interface MessageDialogListener {
    fun onPositiveClick()
    fun onNegativeClick()
}
