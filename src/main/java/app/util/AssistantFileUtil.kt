package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.StatFs
import android.provider.OpenableColumns
import com.sohu.sohuvideo.assistant.R
import app.filepicker.FileChooserUtils
import com.sohu.sohuvideo.assistant.util.FileUtils
import filepick.FilePickResultCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Checks on an office file picked for conversion, and the static frame image that stands in for
 * the screen while screen sharing is paused.
 */
object AssistantFileUtil {

    /** onFileInvalid reason: the picked file has no name. */
    const val INVALID_NO_NAME = 1

    /** The office types the picker offers (FileChooserUtils.openOfficePicker), by suffix. */
    private val OFFICE_SUFFIXES = setOf("ppt", "pptx", "pdf")

    /** The largest file taken for conversion, 100 * 1024 * 1000 bytes (the note browser's limit). */
    private const val MAX_SIZE = 100 * 1024 * 1000L

    private const val STATIC_FRAME_FILE = "static_frame.png"

    interface FileCheckCallback {
        fun onStorageNotEnough()
        fun onNoFile()
        fun onFileInvalid(reason: Int)
        fun onFileSizeOutOfBound(size: Long, fileType: String)
        fun onPass(size: Long, fileType: String)
    }

    /**
     * Reads the picked file's name and size: no file (or no readable entry) calls onNoFile, no name
     * onFileInvalid, an empty or too large file onFileSizeOutOfBound, too little free space for the note's copy
     * onStorageNotEnough; otherwise onPass with the size and the file name.
     */
    @JvmStatic
    fun checkConvertible(context: Context, uri: Uri?, callback: FileCheckCallback) {
        if (uri == null) {
            callback.onNoFile()
            return
        }
        var name: String? = null
        var size = -1L
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex >= 0) name = cursor.getString(nameIndex)
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (size < 0) {
            callback.onNoFile()
            return
        }
        val fileName = name
        if (fileName.isNullOrBlank()) {
            callback.onFileInvalid(INVALID_NO_NAME)
            return
        }
        if (size == 0L || size > MAX_SIZE) {
            callback.onFileSizeOutOfBound(size, FileUtils.getFileExtension(fileName))
            return
        }
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        if (StatFs(dir.absolutePath).availableBytes < size) {
            callback.onStorageNotEnough()
            return
        }
        callback.onPass(size, fileName)
    }

    /**
     * The same checks, and the file's type (ppt, pptx or pdf), for a caller that takes the file's path
     * (null when it has none), uri and suffix on a pass, or an error code (-1, or the invalid reason) and
     * a message to show.
     */
    @JvmStatic
    fun checkConvertible(context: Context, uri: Uri?, callback: FilePickResultCallback) {
        checkConvertible(context, uri, object : FileCheckCallback {
            override fun onStorageNotEnough() = callback.onFileError(-1, "存储空间不足")
            override fun onNoFile() = callback.onFileError(-1, "文件不存在")
            override fun onFileInvalid(reason: Int) = callback.onFileError(reason, "文件不存在")
            override fun onFileSizeOutOfBound(size: Long, fileType: String) =
                callback.onFileError(-1, if (size > 0) "请选择100M以下的文件" else "文件大小错误")
            override fun onPass(size: Long, fileType: String) {
                val suffix = FileUtils.getFileExtension(fileType).lowercase()
                if (suffix !in OFFICE_SUFFIXES) {
                    callback.onFileError(-1, "请选择PPT或PDF类型文件")
                    return
                }
                callback.onFileResult(FileChooserUtils.getFilePathFromUri(context, uri), uri, suffix)
            }
        })
    }

    @JvmStatic
    fun getStaticFrameImagePath(context: Context): String =
        File(context.filesDir, STATIC_FRAME_FILE).absolutePath

    /** Writes the screen share picture as the static frame image; false when it cannot. */
    @JvmStatic
    fun copyStaticFrameImage(context: Context): Boolean {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_screen_share) ?: return false
        return try {
            FileOutputStream(getStaticFrameImagePath(context)).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
