/*
 * Calls the optional DismissListener after DialogFragment's own dismiss handling, so whoever set
 * it learns each time the dialog closes.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {

    var dismissListener: DismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
