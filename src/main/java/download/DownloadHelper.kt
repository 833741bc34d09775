/*
 * Downloads a URL into a file under the app's external files directory and reports progress and
 * the final path through DownloadListener on the main thread. downloadAsync runs download on a new
 * thread, and download streams the response body into the file chosen by resolveFile, whose name
 * is the URL hashed with the .ld extension. A partly written file is deleted in the finally block
 * unless the read loop reached end of stream, and a caught exception reports a null path.
 */
package download

import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.util.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import app.log.AppLog
import app.util.TextUtil

class DownloadHelper{
    /**
     * Nullable because getExternalFilesDir can return null when shared storage is unavailable;
     * File(null, name) then resolves the name relative to the working directory.
     */
    private val externalDir: File?
    private val handler: Handler

    init {
        externalDir =
            SohuAssistantApplication.getInstance().getExternalFilesDir(SMALL_DOWNLOAD)
        // Main-looper handler, so every listener callback runs on the UI thread even though
        // download runs on a worker thread.
        handler = Handler(Looper.getMainLooper())
    }

    fun resolvePath(url: String, dirPath: String?): String? {
        if (TextUtil.isBlank(url)) {
            return null
        }
        return resolveFile(dirPath, url)?.path
    }

    fun resolveFile(dirPath: String?, url: String): File? {
        if (TextUtil.isBlank(url)) {
            return null
        }

        val name = withExtension(url)
        // With no dirPath the file is the hashed name inside externalDir; otherwise dirPath itself
        // is returned as the file.
        val file: File = if (TextUtil.isBlank(dirPath)) {
            File(externalDir, name)
        } else {
            File(dirPath!!)
        }

        AppLog.logDebugTagged("DownloadHelper", "file path is ${file.path}")
        return file
    }

    fun downloadAsync(url: String, listener: DownloadListener?) {
        // Starts a new thread for each call.
        Thread { download(url, listener) }.start()
    }

    fun withExtension(name: String): String {
        return FileUtils.instance.hashFileName(name, ".ld")
    }

    fun download(url: String, listener: DownloadListener?) {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }

        var openInput: InputStream? = null
        var openOutput: FileOutputStream? = null
        var partialFile: File? = null
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connect()

            val input = conn.inputStream
            openInput = input
            // contentLength is -1 when the server sends no length, and that value is passed to
            // onProgress unchanged.
            val length = conn.contentLength
            AppLog.logDebugTagged("DownloadHelper","realDownload: length = $length")
            val file = resolveFile(null, url)
            val output = FileOutputStream(file)
            openOutput = output
            partialFile = file
            // 51200-byte read buffer.
            val buffer = ByteArray(50 * 1024)
            var download: Long = 0
            while (true) {
                val size = input.read(buffer)
                // read returns -1 at end of stream, so only positive sizes are added to the byte
                // counter.
                if (size > 0) {
                    download += size.toLong()
                }

                if (listener != null) {
                    handler.post {
                        listener.onProgress(download, length.toLong())
                    }
                }

                // At end of stream onComplete is posted with the path recomputed from the URL, the
                // streams are closed and partialFile is cleared, so the finally block keeps the
                // file.
                if (size < 0) {
                    if (listener != null) {
                        handler.post {
                            listener.onComplete(resolvePath(url, null))
                        }
                    }
                    output.close()
                    input.close()
                    partialFile = null
                    return
                }
                output.write(buffer, 0, size)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            listener?.let { handler.post { it.onComplete(null) } }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.let { handler.post { it.onComplete(null) } }
        } finally {
            try { openOutput?.close() } catch (e: IOException) { }
            try { openInput?.close() } catch (e: IOException) { }
            // Non-null only when the loop did not finish, so a download that fails midway leaves
            // no truncated file.
            partialFile?.delete()
        }
    }

    companion object {
        private const val SMALL_DOWNLOAD = "SMALL_DOWNLOAD"
    }
}
