/*
 * Holds a NoteInfo together with its folder path string.
 */
package com.sohu.sohuvideo.assistant.model

import proto.NoteInfo

data class CreateNoteResult(
    val folderPath: String,
    val note: NoteInfo
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    private var createTime: Long = 0L
}
