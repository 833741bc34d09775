/*
 * Notice dialog with a title, an optional sub message and one button. The button dismisses the
 * dialog and then calls the optional NoticeClickListener. Width is fixed at dp_320, and height
 * wraps content.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import com.sohu.sohuvideo.assistant.R

/**
 * 通知窗
 *
 */
class NoticeDialog @JvmOverloads constructor(context: Context, title: String? = null) :
    CommonBaseDialog(context, R.style.DialogCommon) {
    interface NoticeClickListener {
        fun onConfirmClick()
    }

    var onClickListener: NoticeClickListener? = null
    private var tvTitle: TextView
    private var tvSubTitle: TextView
    private var btn: Button

    init {
        val container = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null)
        setContentView(container)
        setDialogSize(getContext().resources.getDimensionPixelSize(R.dimen.dp_320), height = null, gravity = null)
        tvTitle = container.findViewById(R.id.tv_dialog_msg_notice)
        tvSubTitle = container.findViewById(R.id.tv_dialog_sub_msg_notice)
        btn = container.findViewById(R.id.btn_dialog_notice)
        // Dismissing before the callback lets the listener open another dialog without this one
        // still showing.
        btn.setOnClickListener {
            dismiss()
            onClickListener?.onConfirmClick()
        }
        // A null title clears any text the layout set.
        tvTitle.text = title
    }

    fun setButtonText(@StringRes resourceId: Int) {
        btn.setText(resourceId)
    }

    fun setSubMessage(@StringRes msgId: Int) {
        tvSubTitle.setText(msgId)
        tvSubTitle.visibility = View.VISIBLE
    }

    fun setButtonText(text: String) {
        btn.text = text
    }

    fun setSubMessage(msg: String?) {
        tvSubTitle.text = msg
        // Null hides the sub message; the resource overload above always shows it.
        tvSubTitle.visibility = if (msg == null) View.GONE else View.VISIBLE
    }


}
