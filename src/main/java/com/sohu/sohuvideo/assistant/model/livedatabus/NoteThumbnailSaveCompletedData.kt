package com.sohu.sohuvideo.assistant.model.livedatabus

/**
 * Posted on "note_thumbnail_save_completed" once the thumbnail of one page of the note in
 * noteDirPath has been written.
 */
data class NoteThumbnailSaveCompletedData(
    val noteDirPath: String,
    val pageNum: Int
)
