package com.sohu.sohuvideo.assistant.net

/**
 * Told of the bytes of a request body written so far.
 */
interface ProgressListener {
    fun onProgress(progress: Long, total: Long, done: Boolean)
}
