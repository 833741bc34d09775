/*
 * Builds one line from the note's file type, its board and the page count of its converted-file
 * info.
 */
package app.util

import proto.NoteData

/**
 * One-line summary of a note's board data for the load logs.
 */
object NoteDataDumper {

    @JvmStatic
    fun describe(data: NoteData?): String {
        if (data == null) {
            return "noteData = null"
        }
        val board = data.boardObj
        // renders is the sum of rendersCount over every page; for example, pages with 2, 0 and 5
        // renders give 7.
        return "fileType=${data.fileType}, pages=${board.pagesCount}, showPage=${board.showPageNum}, " +
                "size=${board.width}x${board.height}, renders=${board.pagesList.sumOf { it.rendersCount }}, " +
                "convertPages=${data.convertFileInfo.pagesCount}, needSave=${data.needSave}"
    }
}
