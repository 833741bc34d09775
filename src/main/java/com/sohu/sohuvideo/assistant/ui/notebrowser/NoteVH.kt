/*
 * Binds white-board style notes into the file item layout and supplies the content and check view
 * that NoteBaseVH works with. The cover image comes from the note's file path. The title text and
 * background are chosen from the entry's type and secondType. The two dividers follow the
 * NEW_MESSAGE file type and the showMask flag.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context
import android.widget.ImageView
import androidx.core.view.isGone
import app.log.AppLog
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ItemFileBinding
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteSecondType
import com.sohu.sohuvideo.assistant.model.NoteTree
import java.io.File

class NoteVH(private val viewBinding: ItemFileBinding, context: Context) :
    NoteBaseVH(viewBinding, context) {

    private val logTag: String = "NoteVH"
    override fun bindContent(data: NoteTree) {
        // isNewNote is null when noteData is null. In that case no cover is loaded, and the `!=
        // true` test below hides the top divider. A non-null noteData with a null filePath throws
        // at the `!!`.
        val isNewNote = data.noteData?.let { note ->
            val coverPath = NoteFileUtils.getCoverPath(data.filePath!!)
            // The missing-cover check only logs, and only in debug builds. showCover is still
            // called with the path.
            if (AppLog.isDebug() && File(coverPath).exists().not()) {
                AppLog.logDebug(logTag, "dev-----bind: coverFile NOT exists!!!")
            }
            showCover(coverPath, viewBinding.ivCover)
            note.fileType == NoteFileType.NEW_MESSAGE.ordinal
        }
        viewBinding.topDivider.isGone = isNewNote != true
        val isBigType = data.type == NoteFileType.BIG_WHITE_BOARD
        val isFileScriptType = data.noteData?.secondType == NoteSecondType.FILE_SCRIPT.id
        // A file-script secondType wins over the big type. For example, a BIG_WHITE_BOARD entry
        // whose secondType is FILE_SCRIPT gets the file-script title and background.
        val titleResId = when {
            isFileScriptType -> R.string.note_new_file_script_note
            isBigType -> R.string.note
            else -> R.string.note_white_board
        }

        val bkResId = when {
            isFileScriptType -> R.drawable.shape_file_script_bg
            isBigType -> R.drawable.shape_big_white_board_bg
            else -> R.drawable.shape_white_board_bg
        }
        viewBinding.title.setText(titleResId)
        viewBinding.title.setBackgroundResource(bkResId)
        // The bottom divider is visible only while showMask is true.
        viewBinding.bottomDivider.isGone = data.showMask.not()
    }

    override val checkView: ImageView get() {
        return viewBinding.ivFilePick
    }
}
