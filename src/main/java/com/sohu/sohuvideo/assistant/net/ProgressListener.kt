package com.sohu.sohuvideo.assistant.net

/**
 * Told how many bytes of a request body have been written so far, out of total.
 */
interface ProgressListener {
    fun onProgress(progress: Long, total: Long, done: Boolean)
}
