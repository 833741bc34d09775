/*
 * Two-button confirm dialog with a message and an optional sub message. The constructor type picks
 * the layout and width, inflates it and binds the views, with the dialog itself as click handler
 * for both buttons. Each button asks ConfirmClickListener whether to stay open, so callers can
 * keep the dialog up, for example to validate input. The show overloads set the message text just
 * before showing.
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
 * Any type other than TYPE_NETTO falls back to the common layout and width. Both layouts must
 * define the _cc ids that init looks up.
 */
class CommonConfirmDialog @JvmOverloads constructor(context: Context, msg: String? = null, type: Int = TYPE_COMMON) :
    CommonBaseDialog(context, R.style.DialogCommon), View.OnClickListener {
    companion object {
        const val TYPE_COMMON = 1
        const val TYPE_NETTO = 2
    }

    private var tvMessage: TextView
    private var tvSubMessage: TextView
    private var btnCancel: Button
    private var btnConfirm: Button
    var listener: ConfirmClickListener? = null

    //根据类型选择布局和宽度
    init {
        val layoutId = if (type == TYPE_NETTO) R.layout.dialog_netto_confirm
        else R.layout.dialog_common_confirm

        val container = LayoutInflater.from(context).inflate(layoutId, null)

        setContentView(container)

        val containerWidthId = if (type == TYPE_NETTO) R.dimen.dp_257 else R.dimen.dp_320

        setDialogSize(getContext().resources.getDimensionPixelSize(containerWidthId), height = null, gravity = null)

        tvMessage = findViewById(R.id.tv_dialog_msg_cc)
        tvSubMessage = findViewById(R.id.tv_dialog_sub_msg_cc)
        // A null msg leaves whatever text the layout defines.
        msg?.let { tvMessage.text = it }
        btnCancel = findViewById(R.id.btn_dialog_cancel_cc)
        btnCancel.setOnClickListener(this)
        btnConfirm = findViewById(R.id.btn_dialog_confirm_cc)
        btnConfirm.setOnClickListener(this)
        // An outside tap cancels the dialog without calling onCancelClick, which only the cancel
        // button triggers.
        setCanceledOnTouchOutside(true)
    }


    fun hideTitle() {
        tvMessage.visibility = View.GONE
    }

    fun showTitle() {
        tvMessage.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_dialog_confirm_cc -> {
                // The dialog stays open only when a listener exists and returns true. With no
                // listener, or a false result, it dismisses.
                if (listener?.onConfirmClick() != true) {
                    dismiss()
                }
            }

            R.id.btn_dialog_cancel_cc -> {
                if (listener?.onCancelClick() != true) {
                    dismiss()
                }
            }
        }
    }

    fun setCancelText(@StringRes text: Int) {
        btnCancel.setText(text)
    }

    fun setConfirmText(@StringRes text: Int) {
        btnConfirm.setText(text)
    }

    fun setCancelText(text: String) {
        btnCancel.text = text
    }

    fun setConfirmText(text: String) {
        btnConfirm.text = text
    }
    // Kotlin callers set the listener in call form; the JVM name keeps clear of the property's setter.
    @JvmName("setConfirmListener")
    fun setListener(listener: ConfirmClickListener?) {
        // Same effect as assigning the listener property directly.
        this.listener = listener
    }

    fun setSubMessage(@StringRes msgId: Int) {
        tvSubMessage.setText(msgId)
        // The resource overload always shows the view, while the String overload below hides it
        // for null.
        tvSubMessage.visibility = View.VISIBLE
    }
    fun setSubMessage(msg: String?) {
        tvSubMessage.text = msg
        tvSubMessage.visibility = if (msg == null) View.GONE else View.VISIBLE
    }

    fun show(@StringRes id: Int) {
        tvMessage.setText(id)
        super.show()
    }

    fun show(msg: String) {
        tvMessage.text = msg
        super.show()
    }


    /**
     * Each callback returns true to keep the dialog open, or false to let onClick dismiss it.
     */
    interface ConfirmClickListener {
        /**
         * 点击确定
         * 返回true 不会dismiss
         * 返回false 会调用dismiss
         */
        fun onConfirmClick(): Boolean

        fun onCancelClick(): Boolean
    }

}
