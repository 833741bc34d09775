package download

/**
 * onComplete receives a null path when the download fails.
 */
interface DownloadListener {
    fun onProgress(downloaded: Long, length: Long)
    fun onComplete(path: String?)
}
