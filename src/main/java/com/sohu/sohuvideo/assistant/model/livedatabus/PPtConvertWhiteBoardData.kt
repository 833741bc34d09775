package com.sohu.sohuvideo.assistant.model.livedatabus

/**
 * Posted on "ppt_convert_to_white_board" once a converted PPT note has been turned into a
 * whiteboard note (or failed to be).
 */
data class PPtConvertWhiteBoardData(
    val createTime: Long?,
    val folderPath: String,
    val progress: Int,
    val isCreating: Boolean,
    val isError: Boolean,
    val isSuccess: Boolean
)
