/*
 * Progress dialog for one conversion task, keyed by noteCreateTime. On creation it loads the task
 * record to seed status and progress, or toasts and dismisses if none exists. The caller then
 * pushes updates through setProgress, which arms or clears a main-thread timer. When the timer
 * fires, the message text switches to a slow-step tip chosen by the current status. The cancel
 * button and cancel() both report to ConvertCancelListener, and the pending tip is cleared on
 * cancel and detach.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.DialogFileUploadConvertBinding
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import app.convert.PPtConvertDbManager
import app.log.AppLog
import app.toast.ToastUtils

/**
 * 文件转换Dialog，用于显示文件转换的进度
 */

class OfficeFileConvertDialog(
    context: Context,
    val noteCreateTime: Long,
) : CommonBaseDialog(context, R.style.DialogCommon) {

    interface ConvertCancelListener {
        fun onCancelConvert(dialog: OfficeFileConvertDialog, noteCreateTime: Long)
    }

    private val TAG = "OfficeFileConvertDialog"
    private val viewBinding = DialogFileUploadConvertBinding.inflate(LayoutInflater.from(context))

    private val WHAT_CONVERT_SLOW_TIP = 123
    private val SLOW_TIP_DELAY = 5000L

    private var currentConvertStatus = 0

    /**
     * Runs on the main looper, so it can touch the views. Status 7 and up gives tip 3, 5 or 6
     * gives tip 1, and lower values leave the text unchanged.
     */
    private val handle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (WHAT_CONVERT_SLOW_TIP == msg.what) {
                val msgId = when {
                    currentConvertStatus >= 7 -> {
                        R.string.pptConvertSlowTip3
                    }

                    currentConvertStatus >= 5 -> {
                        R.string.pptConvertSlowTip1
                    }

                    else -> {
                        null
                    }
                }
                msgId?.let { mId ->
                    viewBinding.messageText.setText(mId)
                }

            }
        }
    }

    var onCancelConvertListener: ConvertCancelListener? = null

    init {
        setContentView(viewBinding.root)
        setDialogSize(
            context.resources.getDimensionPixelSize(R.dimen.dp_257),
            context.resources.getDimensionPixelSize(R.dimen.dp_263),
            null
        )
        val convertData =
            PPtConvertDbManager.getInstance(getContext()).getTaskBeanByCreateTime(noteCreateTime)
        if (convertData == null) {
            AppLog.logWarn(TAG, "init covert data is null，noteCreateTime = $noteCreateTime")
            ToastUtils.showToast(getContext(), R.string.str_create_note_error)
            // Dismissing in init leaves the dialog unshown, and it keeps the default status 0.
            dismiss()
        } else {
            currentConvertStatus = convertData.status
            viewBinding.progressView.setProgress(convertData.stepProgress)
        }
        viewBinding.confirmButton.setOnClickListener(ClickProxy(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppLog.logWarn(TAG, "click cancel")
                // Only reports the cancel; the listener decides whether to dismiss.
                onCancelConvertListener?.onCancelConvert(this@OfficeFileConvertDialog, noteCreateTime)
            }
        }, 200L, null))
    }

    private fun removeTipDelayMsg() {
        handle.removeMessages(WHAT_CONVERT_SLOW_TIP)
    }

    private fun updateTipDelayMsg() {
        handle.removeMessages(WHAT_CONVERT_SLOW_TIP)
        handle.sendEmptyMessageDelayed(WHAT_CONVERT_SLOW_TIP, SLOW_TIP_DELAY)
    }

    override fun cancel() {
        super.cancel()
        // The listener runs after the dialog is cancelled, and then the pending tip is dropped.
        onCancelConvertListener?.onCancelConvert(this, noteCreateTime)
        removeTipDelayMsg()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeTipDelayMsg()
    }

    fun setProgress(progress: Int, currentConvertStatus: Int) {
        // The timer is touched only when progress or status changes. Example: from (60,7) to
        // (72,7), inDelayTip is true, so the tip shows 5000 ms later unless another change re-arms
        // or clears it.
        if (progress != viewBinding.progressView.getProgress() ||
            currentConvertStatus != this.currentConvertStatus
        ) {
            if (inDelayTip(progress, currentConvertStatus)) {
                updateTipDelayMsg()
            } else {
                removeTipDelayMsg()
            }
        }
        this.currentConvertStatus = currentConvertStatus
        viewBinding.progressView.setProgress(progress)
    }

    /**
     * 缓慢步骤期间提示
     */
    private fun inDelayTip(progress: Int, status: Int) =
        ((status >= 7) && (status <= 8) && (progress >= 70)) || ((status >= 5) && (status <= 6))
}
