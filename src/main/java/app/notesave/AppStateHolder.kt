package app.notesave

import app.convert.PPtConvertTask
import app.livebus.LiveEventBus
import app.log.AppLog
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.livedatabus.PPtConvertWhiteBoardData
import notemanager.NoteDataConverter
import proto.BoardObj
import proto.NoteData
import proto.NoteInfo
import proto.PageProto

/**
 * Turns the finished PPT note in folderPath into a whiteboard note in place: its page pictures
 * become the pages' backgrounds (through the converted-file info), one blank page per picture.
 * The result is posted on "ppt_convert_to_white_board".
 */
class AppStateHolder(private val createTime: Long, private val folderPath: String) : Runnable {

    override fun run() {
        val convertFileInfo =
            NoteDataConverter.parsePPtNoteDataFromFile(NoteFileUtils.getPptNoteDataPath(folderPath))
        val note = NoteDataConverter.parseNoteFromFile(NoteFileUtils.getNotebookFilePath(folderPath))
        var success = false
        if (convertFileInfo != null && note != null) {
            val pageCount = convertFileInfo.pagesCount
            val board = BoardObj.newBuilder().setPageCount(pageCount)
            for (i in 0 until pageCount) {
                board.addPages(PageProto.newBuilder().setPageNum(i))
            }
            val noteData = NoteData.newBuilder()
                .setFileType(NoteFileType.WHITE_BOARD.ordinal)
                .setBoardObj(board)
                .setConvertFileInfo(convertFileInfo)
                .build()
            val whiteBoardNote = NoteInfo.newBuilder(note)
                .setFileType(NoteFileType.WHITE_BOARD.ordinal)
                .setIsPpt(true)
                .setPageCount(pageCount)
                .setModifyTime(System.currentTimeMillis())
                .build()
            // The board data goes first, so the note never reads as a whiteboard without it.
            success = NoteFileUtils.saveNoteData(noteData, NoteFileUtils.getNoteDataPath(folderPath)) &&
                    NoteFileUtils.saveNoteData(whiteBoardNote, NoteFileUtils.getNotebookFilePath(folderPath))
        }
        AppLog.logDebugDetailed(
            "AppStateHolder", "note_save", "convertPPTtoWhiteBoard",
            "createTime=$createTime, path=$folderPath, success=$success"
        )
        // The PPT note's finished task is used up here; reset to null (which its observers ignore), so the
        // whiteboard it became does not act on it again when opened.
        LiveEventBus.getInstance().getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java).post(null)
        LiveEventBus.getInstance()
            .getChannelTyped("ppt_convert_to_white_board", PPtConvertWhiteBoardData::class.java)
            .post(PPtConvertWhiteBoardData(createTime, folderPath, 100, false, !success, success))
    }
}
