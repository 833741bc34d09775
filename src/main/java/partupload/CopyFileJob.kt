/*
 * Makes sure the task has a local copy of its source file whose MD5 matches the one stored on the
 * task. The copy is made from a file path or, when no path is set, from a content URI. The job
 * accepts every task and sets status 1 before copying and 2 after, saving and posting each change
 * through updateTask. A missing or unreadable source, a failing URI, or a task with neither path
 * nor URI sets errorStatus to -1 and returns the same task.
 */
package partupload

import android.content.Context
import android.net.Uri
import app.convert.PPtConvertTask
import app.log.AppLog
import com.sohu.sohuvideo.assistant.util.Md5Util
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.util.FileUtils
import java.io.File
import java.io.FileOutputStream

class CopyFileJob : BaseConvertJob() {

    val tag = "PPtFlow"

    override fun process(context: Context, data: PPtConvertTask): PPtConvertTask {

        val copyFilePath = NoteFileUtils.getOriginalFilePath(data)
        AppLog.logDebugTagged(tag, "note_file_convert_progress copyFile start ,status = ${data.status}")

        // 检查本地副本文件是否缺失或已经损坏
        val copyFile = File(copyFilePath)
        // The copy counts as valid only when it is a regular file whose MD5 equals originalFileMd5
        // on the task.
        val copyFileOk = copyFile.run { exists() && isFile && (Md5Util.md5OfFile(copyFile) == data.originalFileMd5) }

        AppLog.logDebugTagged(tag, "note_file_convert_progress copyFile 检查副本文件是否存在 result = $copyFileOk")

        if (copyFileOk) {
            // A valid copy returns at once with status unchanged, so a resumed task keeps its
            // later status.
            return data
        } else {
            // Status 1 is stored and posted before any copying, so the database shows the copy as
            // started even if it then fails.
            data.status = 1
            updateTask(context, data)
        }

        // copy当前file替换副本
        val originalFilePath = data.originalFilePath
        if (originalFilePath.isNullOrBlank()) {
            // 以uri方式接收ppt

            val uriStr = data.externalUriStr
            if (uriStr != null) {
                try {
                    val uri = Uri.parse(uriStr)

                    // 打开uri数据流，计算md5，然后关闭
                    val md5Stream = context.contentResolver.openInputStream(uri)
                    val sourceMd5 = Md5Util.md5OfStream(md5Stream)
                    md5Stream?.close()

                    // 打开uri数据流，拷贝数据到本地副本
                    val inputStream = context.contentResolver.openInputStream(uri)
                    val outputStream = FileOutputStream(File(copyFilePath))
                    // A null input stream fails the !! here and is handled by the catch below as
                    // errorStatus -1.
                    outputStream.use { FileUtils.copyStream(inputStream!!, it) }

                    // The stored MD5 is the source's, so the check at the top compares the copy
                    // against it on the next run.
                    data.status = 2
                    data.originalFileMd5 = sourceMd5
                    AppLog.logDebugTagged(tag, "note_file_convert_progress copyFileFlow 拷贝文件 完成 $uri -> $copyFilePath")
                    updateTask(context, data)
                } catch (e: Exception) {
                    AppLog.logDebugTagged(tag, "note_file_convert_progress copyFileFlow uri打开数据失败 uriStr = $uriStr")
                    data.errorStatus = -1
                    updateTask(context, data)
                }
            } else {
                AppLog.logDebugTagged(tag, "note_file_convert_progress copyFileFlow 没有文件路径和uri")
                data.errorStatus = -1
                updateTask(context, data)
            }

        } else {
            val originalFile = File(data.originalFilePath)
            // The path branch needs an existing, readable, regular file.
            val srcOk = originalFile.run { exists() && isFile && canRead() }

            if (!srcOk) {
                // 源文件已经不可用
                AppLog.logDebugTagged(tag, "note_file_convert_progress copyFileFlow 文件不存在 exists = ${originalFile.exists()},isFile = ${originalFile.isFile},canRead = ${originalFile.canRead()}")
                data.errorStatus = -1
                updateTask(context, data)
            } else {
                // 源文件可用 执行拷贝
                val sourceMd5 = Md5Util.md5OfFile(originalFile)

                AppLog.logDebugTagged(tag, "note_file_convert_progress copyFile 拷贝文件 开始")
                // 执行拷贝
                FileUtils.copyFile(originalFile, File(copyFilePath))
                AppLog.logDebugTagged(tag, "note_file_convert_progress copyFile 拷贝文件 完成 ${data.originalFilePath} -> $copyFilePath")

                data.status = 2
                data.originalFileMd5 = sourceMd5
                updateTask(context, data)
            }
        }
        return data
    }

    /**
     * Always true, so the job runs for every task; a valid copy makes it return with no change.
     */
    override fun accepts(data: PPtConvertTask): Boolean = true
}
