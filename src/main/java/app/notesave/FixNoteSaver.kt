/*
 * Writes a given NoteData to a note folder's data file on the calling thread, with no NoteInfo
 * file, no images and no listener; when a bean is given it then clears and unlocks that note's
 * temporary data.
 */
package app.notesave

import android.content.Context
import app.convert.NoteDataBean
import app.convert.NoteTempSaveManager
import app.log.AppLog
import app.util.NoteFileUtils
import proto.NoteData

class FixNoteSaver(
    context: Context,
    val noteDirPath: String,
    val noteData: NoteData,
    val bean: NoteDataBean?
) {

    private val tag = "FixNoteSave"

    fun save() {
        AppLog.logDebugTagged(tag, "note_temp_fix,开始保存")
        var saveNoteDataStartTime = System.currentTimeMillis()
        // 写入数据
        NoteFileUtils.saveNoteData(noteData, NoteFileUtils.getNoteDataPath(noteDirPath))
        AppLog.logDebugTagged(
            tag,
            "note_temp_fix,白板画板数据保存完成 用时:${System.currentTimeMillis() - saveNoteDataStartTime}"
        )

        // With a null bean the temporary table is left as is and only its row counts are logged.
        if (bean != null) {
            // 删除所有白板数据
            NoteTempSaveManager.getInstance().delPageDataByNoteId(bean.id)
            NoteTempSaveManager.getInstance().unlockNote(bean)
        }
        NoteTempSaveManager.getInstance().logTableCounts()
    }

}
