/*
 * Builds and shows a modal message dialog from the dialog_message_sure layout, setting the title,
 * message and two buttons from the arguments. Each button tap calls the shared listener property
 * and then dismisses the dialog. The listener is read at tap time, so it can be set before or
 * after showDialog. The dialog is returned even if showing it failed, which is only logged. The
 * back key can still cancel it, and then neither listener callback runs.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import callback.MessageDialogListener
import com.sohu.sohuvideo.assistant.R
import app.log.AppLog

/**
 * 主要应用消息对话框
 *
 */
class MessageDialogHelper {

    var listener: MessageDialogListener? = null

    /**
     * Default labels are read from the activity's resources at call time.
     */
    fun showDialog(
        activity: Context, content: String, title: String? = "",
        positive: String? = activity.getString(R.string.tip_sure),
        negative: String? = activity.getString(R.string.iknow),
        showCancelBtn: Boolean = true
    ): Dialog {
        val dialog = Dialog(activity, R.style.VertifyMobileActivity)
        val inflater = activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        dialog.setContentView(inflater.inflate(R.layout.dialog_message_sure, null))
        //点击外部不可dismiss
        dialog.setCanceledOnTouchOutside(false)

        // The inflated layout must contain these ids with these view types, or the casts throw.
        val messageView = dialog.findViewById<View>(R.id.tv_message) as TextView
        messageView.text = content

        val titleView = dialog.findViewById<View>(R.id.tv_title) as TextView
        // TextUtils.isEmpty treats null like "", so a null or empty title hides the header row.
        if (TextUtils.isEmpty(title)){
            titleView.visibility = View.GONE
        }else{
            titleView.text = title
            titleView.visibility = View.VISIBLE
        }

        val positiveBtn = dialog.findViewById<View>(R.id.btn_positive) as Button
        // Null or empty positive text hides the button, so no positive callback can fire.
        if (TextUtils.isEmpty(positive)){
            positiveBtn.visibility = View.GONE
        }else{
            positiveBtn.text = positive
            positiveBtn.setOnClickListener {
                listener?.onPositiveClick()
                dialog.dismiss()
            }
        }
        val negativeBtn = dialog.findViewById<View>(R.id.btn_negative) as Button
        val separator = dialog.findViewById<View>(R.id.vw_separator) as ImageView
        if (showCancelBtn){
            // Unlike the positive button, an empty or null negative label does not hide the
            // button; it falls back to the platform Cancel text.
            negativeBtn.text =
                if (TextUtils.isEmpty(negative)) activity.getString(android.R.string.cancel) else negative
            negativeBtn.setOnClickListener {
                listener?.onNegativeClick()
                dialog.dismiss()
            }
        }else{
            // The separator is hidden together with the negative button so no divider is left
            // dangling.
            negativeBtn.visibility = View.GONE
            separator.visibility = View.GONE
        }

        try {
            dialog.show()
        } catch (e: Exception) {
            AppLog.logErrorThrowable("dialog show failed!", e)
        }

        return dialog

    }

    /**
     * Both setters store the same field; this one also accepts null to clear it.
     */
    fun setDialogListener(listener: MessageDialogListener?) {
        this.listener = listener
    }


    fun setOnDialogCtrListener(listener: MessageDialogListener) {
        this.listener = listener
    }
}
