/*
 * Queues note-folder writes on the thread pool's channel IO queue. saveNote builds fresh NoteInfo
 * and NoteData from DrawBoardDataManager's board on the calling thread and hands them to a
 * NoteSaveTask, which calls back here when done so its pending entry is removed. Thumbnail and
 * convertPpt requests are queued without tracking.
 */
package app.notesave

import android.content.Context
import android.graphics.Bitmap
import app.convert.NoteDataBean
import app.log.AppLog
import proto.NoteData
import proto.NoteInfo
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager
import notemanager.DrawBoardDataManager
import java.util.HashMap

object NoteSaveManager : NoteSaveListener {

    /**
     * Pending save tasks keyed by note creation time; a second save of the same note replaces the
     * earlier entry.
     */
    private val tasks = HashMap<Long, NoteSaveTask>()

    /**
     * Drops the request with a log when folderPath is null; otherwise queues an AppStateHolder
     * built from the two arguments.
     */
    fun convertPpt(createTime: Long, folderPath: String?) {
        if (folderPath == null) {
            AppLog.logDebugDetailed(
                "NoteSaveManager",
                "note_save",
                "convertPPTtoWhiteBoard",
                "folderPath is null"
            )
            return
        }
        ThreadPoolManager.getInstance()
            .addChannelIoTask(AppStateHolder(createTime, folderPath))
    }

    fun saveNote(
        context: Context,
        noteDirPath: String,
        bitmap: Bitmap?,
        note: NoteInfo,
        noteData: NoteData,
        bean: NoteDataBean?,
        listener: NoteSaveListener
    ) {
        var startTime = System.currentTimeMillis()
        AppLog.logDebugTagged(
            "NoteSaveManager",
            "note_save,start NoteCreateTime=${note.createTime} ,startTime = $startTime"
        )
        val boardObj = DrawBoardDataManager.getInstance().getNoteData(note.createTime)

        // Page count and shown page come from the live board, not from the passed note, and the
        // modify time is stamped now.
        val noteNew = NoteInfo.newBuilder(note)
            .setShowPageNum(boardObj.showPageNum)
            .setPageCount(boardObj.pagesList.size)
            .setModifyTime(System.currentTimeMillis())
            .build()
        var convertDataStart = System.currentTimeMillis()
        val convertFileInfo =
            DrawBoardDataManager.getInstance().getConvertFileInfo(note.createTime)
        AppLog.logDebugTagged(
            "NoteSaveManager",
            "note_save,白板基础数据生成完毕 用时:${convertDataStart - startTime}"
        )
        // Only boardInfo and extra are kept from the caller's noteData; the board and convert info
        // are replaced and needSave is cleared.
        val noteDataNew = NoteData.newBuilder()
            .setBoardInfo(noteData.boardInfo)
            .setExtra(noteData.extra)
            .setBoardObj(boardObj)
            .setConvertFileInfo(convertFileInfo)
            .setNeedSave(false)
            .build()
        AppLog.logDebugTagged(
            "NoteSaveManager",
            "note_save,白板内容数据生成完毕 用时:${System.currentTimeMillis() - convertDataStart}"
        )
        // The application context is passed so the queued task gets no Activity; startTime lets
        // the task log a total that includes the work done here.
        val task = NoteSaveTask(
            context.applicationContext,
            note.createTime,
            noteDirPath,
            bitmap,
            noteNew,
            noteDataNew,
            startTime,
            bean,
            listener,
            this
        )
        tasks[note.createTime] = task
        ThreadPoolManager.getInstance().addChannelIoTask(task)
    }

    fun saveThumbnail(noteDirPath: String?, page: Int, bitmap: Bitmap) {
        if (noteDirPath == null) {
            AppLog.logDebugDetailed(
                "NoteSaveManager",
                "note_save",
                "saveThumbnail",
                "noteDirPath is null"
            )
            return
        }
        ThreadPoolManager.getInstance()
            .addChannelIoTask(NoteThumbnailSaveTask(noteDirPath, page, bitmap))
    }

    override fun onSaveBaseInfoDone() {
    }

    override fun onSaveAllDone(createTime: Long) {
        tasks.remove(createTime)
    }
}
