package download

/**
 * onComplete may receive a null path.
 */
interface DownloadListener {
    fun onProgress(downloaded: Long, length: Long)
    fun onComplete(path: String?)
}
