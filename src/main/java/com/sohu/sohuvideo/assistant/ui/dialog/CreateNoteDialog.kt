/*
 * Note-creation dialog with three option views and a close button, at a fixed dp_355 by dp_196
 * size. Every option first notifies the optional NoteDialogListener and then dismisses. The close
 * button only dismisses.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.sohu.sohuvideo.assistant.R

/**
 * 创建笔记窗口，提供三个选项和关闭按钮
 *
 */
class CreateNoteDialog @JvmOverloads constructor(
    context: Context
) : CommonBaseDialog(context, R.style.DialogCommon) {

    interface NoteDialogListener {
        fun onFirstAction()
        fun onSecondAction()
        fun onThirdAction()
    }

    var onClickListener: NoteDialogListener? = null

    init {
        val container = LayoutInflater.from(context).inflate(R.layout.create_note_dialog_layout, null)
        setContentView(container)
        // On a screen no larger than these sizes, setDialogSize turns them into MATCH_PARENT.
        setDialogSize(
            getContext().resources.getDimensionPixelSize(R.dimen.dp_355),
            getContext().resources.getDimensionPixelSize(R.dimen.dp_196), null
        )
        container.findViewById<View>(R.id.creat_info_record_tv).setOnClickListener {
            onClickListener?.onFirstAction()
            dismiss()
        }
        container.findViewById<View>(R.id.creat_info_audio_tv).setOnClickListener {
            // The creat_info_audio_tv view triggers onThirdAction, while creat_info_file_tv below
            // triggers onSecondAction.
            onClickListener?.onThirdAction()
            dismiss()
        }
        container.findViewById<View>(R.id.creat_info_file_tv).setOnClickListener {
            onClickListener?.onSecondAction()
            dismiss()
        }
        container.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
    }
}
