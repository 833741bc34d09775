package app.util

import android.content.Context
import java.io.File

/**
 * The app's storage directories under its external files dir (internal files dir when there is no
 * external storage): the notes root and the log directory.
 */
object LogDirProvider {

    private fun baseDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    private fun dir(context: Context, name: String): String {
        val dir = File(baseDir(context), name)
        dir.mkdirs()
        return dir.absolutePath
    }

    fun getRootDirPath(context: Context): String = dir(context, "notes")

    /** The notes root with a trailing separator, ready for a file name to be appended. */
    fun getDirPath(context: Context): String = getRootDirPath(context) + File.separator

    fun getLogDir(context: Context): String = dir(context, "log")

    fun getLogDirPath(context: Context): String = getLogDir(context)
}
