/*
 * Dismiss listener whose handler does nothing when the dialog closes.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.ui.fragment.BaseDialogFragment.DismissListener

/**
 * 弹窗关闭回调，关闭时不做任何处理。
 */
class DismissCallback : DismissListener {
    override fun onDismiss() {
    }
}
