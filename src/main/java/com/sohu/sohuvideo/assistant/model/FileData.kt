package com.sohu.sohuvideo.assistant.model

/**
 * By default this is a plain file, and childList is null rather than an empty list.
 */
open class FileData(var filePath: String?) {
    open val isDir: Boolean
        get() = false

    open val isFile: Boolean
        get() = true

    open val isDirShowAsFile: Boolean
        get() = false

    open val childList: List<FileData>?
        get() = null
}
