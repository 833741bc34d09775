package com.sohu.sohuvideo.assistant.model.livedatabus

/**
 * Posted on "note_thumbnail_save_completed" after a page's thumbnail was written.
 */
data class NoteThumbnailSaveCompletedData(
    val noteDirPath: String,
    val pageNum: Int
)
