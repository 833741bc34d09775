/*
 * Two-option version of the note-creation dialog, at dp_320 by dp_196. Each option calls the
 * optional NoteDialog2Listener and then dismisses, and the close button only dismisses.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.sohu.sohuvideo.assistant.R

/**
 * 创建笔记窗口，提供两个选项和关闭按钮
 *
 */
class CreateNoteDialog2 @JvmOverloads constructor(
    context: Context
) : CommonBaseDialog(context, R.style.DialogCommon) {
    interface NoteDialog2Listener {
        fun onFirstAction()
        fun onSecondAction()
    }

    var onClickListener: NoteDialog2Listener? = null

    init {
        val container = LayoutInflater.from(context).inflate(R.layout.create_note_dialog2_layout, null)
        setContentView(container)
        setDialogSize(
            getContext().resources.getDimensionPixelSize(R.dimen.dp_320),
            getContext().resources.getDimensionPixelSize(R.dimen.dp_196), null
        )
        // The callback runs before dismiss, so a listener still sees the dialog showing. A null
        // listener just closes it.
        container.findViewById<View>(R.id.creat_info_record_tv).setOnClickListener {
            onClickListener?.onFirstAction()
            dismiss()
        }
        container.findViewById<View>(R.id.creat_info_file_tv).setOnClickListener {
            onClickListener?.onSecondAction()
            dismiss()
        }
        container.findViewById<View>(R.id.close_btn).setOnClickListener { dismiss() }
    }
}
