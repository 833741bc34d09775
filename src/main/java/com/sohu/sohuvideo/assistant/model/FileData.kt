package com.sohu.sohuvideo.assistant.model

/**
 * By default this is a plain file, and getChildList returns null rather than an empty list.
 */
open class FileData(var filePath: String?) {
    open fun isDir(): Boolean {
        return false
    }

    open fun isFile(): Boolean {
        return true
    }

    open fun isDirShowAsFile(): Boolean {
        return false
    }

    open fun getChildList(): List<FileData>? {
        return null
    }
}
