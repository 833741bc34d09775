/*
 * Wraps local file-system work for the app: path-string parsing, existence checks, recursive
 * deletion, copying, moving and zipping. For moves, moveDataList passes each FileData to moveData.
 * moveData walks a directory's childList, recursing into nested folders, and hands each file or
 * folder flagged isDirShowAsFile to moveSingleData. moveSingleData settles name clashes by
 * skipping or by asking a FileNamer for a new name, then calls moveDirectory or moveOrCopyFile.
 * Results go back through FileOpCallback as PASS, SUCCESS or FAIL, and filePath is rewritten on
 * success. The deletion helpers deleteFolder, clearDirectory and deleteDirContents recurse through
 * one another; the object keeps no mutable state.
 */
package com.sohu.sohuvideo.assistant.util

import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.log.AppLog
import app.util.FileNamer
import app.util.FileOpCallback
import app.util.ListUtils
import app.util.TextUtil
import app.util.UniqueFileNamer
import com.sohu.sohuvideo.assistant.model.FileData
import controller.ControllerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {

    @JvmField
    val instance: FileUtils = this

    /**
     * True only for an existing regular file that this process can read; a null file gives false.
     */
    @JvmStatic
    fun isReadableFile(file: File?): Boolean {
        return file?.let {
            it.isFile && it.exists() && it.canRead()
        } ?: false
    }

    @JvmStatic
    fun deletePath(path: String?): Boolean {
        // A null or empty path, like a path that no longer exists, is treated as already deleted
        // and returns true.
        if (TextUtils.isEmpty(path)) {
            return true
        }

        try {
            val file = File(path)
            if (!file.exists()) {
                return true
            }

            if (file.isFile) {
                return file.delete()
            }

            if (file.isDirectory) {
                // listFiles() can return null on an I/O error; the loop is then skipped and the
                // final delete() decides the result.
                if (file.listFiles() != null && file.listFiles().size > 0) {
                    val files = file.listFiles()
                    for (f in files) {
                        if (f.isFile) {
                            if (!f.delete()) {
                                return false
                            }
                        } else if (f.isDirectory) {
                            // The result of the recursive call is not checked; a subfolder that
                            // survives keeps this directory non-empty, so the failure shows up
                            // only when delete() below returns false.
                            deletePath(f.absolutePath)
                        }
                    }
                }

                return file.delete()
            }
        } catch (e: Exception) {
            // Exceptions are logged and fall through to false. A path that exists but is neither a
            // file nor a directory also ends there.
            AppLog.logThrowable(e)
        }

        return false
    }

    @JvmStatic
    fun deleteFolder(folder: String): Boolean {
        try {
            // The Boolean from clearDirectory is not checked; the delete() of the now-empty folder
            // alone decides the result. deleteDirContents calls back into this method for each
            // subfolder.
            clearDirectory(folder)
            return File(folder).delete()
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable("FileUtils", "deleteFolder failed!", e)
        }
        return false
    }

    /**
     * Examples: "/a/b.txt" gives "txt", "a.tar.gz" gives "gz", and "/a.b/c" gives "" because the
     * last dot belongs to a directory name. An empty input is returned unchanged.
     */
    @JvmStatic
    fun getFileExtension(filePath: String): String {
        var fileExt = filePath
        if (TextUtils.isEmpty(filePath)) {
            return fileExt
        }

        fileExt = ""
        //取文件最后名
        val start = filePath.lastIndexOf(".")
        val lastStart = filePath.lastIndexOf(File.separator)
        if (start == -1) {
            return ""
        }
        // With no separator, lastStart is -1 and any dot qualifies; otherwise the dot must come
        // after the last separator.
        if (lastStart < start) {
            fileExt = filePath.substring(start + 1)
        }

        return fileExt
    }

    @JvmStatic
    fun existsAsFile(file: File?): Boolean {
        if (file == null) {return false}
        return file.exists() && file.isFile
    }

    @JvmStatic
    fun isExistingFilePath(path: String?): Boolean {
        if (TextUtil.isEmpty(path)) {
            return false
        }
        val file = File(path)
        return file.exists() && file.isFile
    }

    /**
     * Example: "/a/b/c.txt" needs the parent "/a/b". A bare "c.txt" or "/c.txt" yields an empty
     * parent, so the method returns false without creating anything.
     */
    @JvmStatic
    fun mkdirsForParent(filePath: String): Boolean {
        val parent = getParentPath(filePath)
        if (TextUtils.isEmpty(parent)) {
            return false
        }
        val parentFile = File(parent)
        // True if the parent is already a directory or mkdirs() creates it. False if a plain file
        // has that path or creation fails.
        return (parentFile.exists() && parentFile.isDirectory) || parentFile.mkdirs()
    }

    /**
     * Returns the target path on success and null on failure. On API 26+, Files.move without
     * REPLACE_EXISTING throws when the target exists, and that case is caught here as null. Older
     * versions rely on File.renameTo.
     */
    fun moveFile(source: File, target: File): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.move(source.toPath(), target.toPath())
                return target.path
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        } else {
            if (source.renameTo(target)) {
                return target.path
            } else {
                return null
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the source is not a directory or the target exists as a
     * non-directory. Subfolders are mirrored under matching names, and files go through
     * moveOrCopyFile.
     */
    fun moveDirectory(isMove: Boolean, sourceDir: File, targetDir: File): Boolean {
        if (!sourceDir.isDirectory) {
            throw IllegalArgumentException("source must is Directory !!!")
        }

        if (targetDir.exists()) {
            if (!targetDir.isDirectory) {
                throw IllegalArgumentException("target must is directory!!!")
            }
        } else {
            targetDir.mkdirs()
        }

        val listFiles = sourceDir.listFiles()
        var result = true
        listFiles.forEach {
            val subResult = if (it.isDirectory) {
                val newTargetDir = targetDir.path + File.separator + it.name
                AppLog.logDebug("FileUtils", "fyf-------moveNoteDir() call with: newTargetDir = $newTargetDir")
                moveDirectory(isMove, it, File(newTargetDir))
            } else {
                val targetName = it.name
                val targetFile = File(targetDir, targetName)
                moveOrCopyFile<FileData>(isMove, it, targetFile)
            }
            // The Boolean and() keeps going after a failure, so every child is still attempted;
            // the result is true only if every child succeeded.
            result = result.and(subResult)
        }
        // The source folder is removed only when moving and every child succeeded. delete() only
        // works once the folder is empty.
        if (isMove && result) {
            sourceDir.delete()
        }
        return result
    }

    /**
     * Success means the move or copy returned a non-null, non-empty path.
     */
    fun <T : FileData> moveOrCopyFile(isMove: Boolean, sourceFile: File, targetFile: File): Boolean {
        val targetPath = if (isMove) moveFile(sourceFile, targetFile) else copyFileCompat(sourceFile, targetFile)
        return !(targetPath == null || targetPath.isEmpty())
    }

    /**
     * Renames in place within the file's current parent. The callback receives the same object as
     * both source and result.
     */
    fun <T : FileData> renameFileData(sourceFileData: T, newName: String,
                      callback: FileOpCallback<T>?, factory: FileNamer) {
        val sourcePath = sourceFileData.filePath
        if (sourcePath == null) {
            callback?.onOperationResult(sourceFileData, sourceFileData, FileOpStatus.PASS)
            return
        }
        val sourceFile = File(sourcePath)
        // If the current name already equals the namer's getSafeName(newName), nothing is renamed
        // and PASS is reported.
        if (sourceFile.getName() == factory.getSafeName(newName)) {
            // 同名文件跳过操作
            callback?.onOperationResult(sourceFileData, sourceFileData, FileOpStatus.PASS)
            return
        }

        val parentPath = sourceFile.parent
        val targetFile = factory.createFile(parentPath, newName)
        if (sourceFile.renameTo(targetFile)) {
            // The path is updated only after renameTo succeeds, so the object keeps matching what
            // is on disk.
            sourceFileData.filePath = targetFile.path
            callback?.onOperationResult(sourceFileData, sourceFileData, FileOpStatus.SUCCESS)
        } else {
            callback?.onOperationResult(sourceFileData, sourceFileData, FileOpStatus.FAIL)
        }
    }

    /**
     * Either returns true or throws: every IOException is wrapped in a RuntimeException. When
     * append is false, existing content is replaced.
     */
    fun writeStringToFile(path: String?, content: String?, append: Boolean): Boolean {
        try {
            val fw = FileWriter(path, append)
            return try {
                fw.write(content)
                fw.close()
                true
            } catch (e: IOException) {
                throw RuntimeException("IOException occurred. ", e)
            } finally {
                // The writer may already be closed by the try block; closing a closed Writer has
                // no effect.
                fw.close()
            }
        } catch (e: IOException) {
            throw RuntimeException("IOException occurred. ", e)
        }
    }

    /**
     * Example: with curPath "" and a folder "logs" that holds a.txt, one entry named "logs/a.txt"
     * is written. Folders add only a name prefix and get no entry of their own, so empty folders
     * leave no trace in the archive.
     */
    @Throws(IOException::class)
    fun addToZip(out: ZipOutputStream, fileOrDirectory: File, curPath: String) {
        var `in`: FileInputStream? = null
        try {
            if (fileOrDirectory.isDirectory) {
                val fl = fileOrDirectory.listFiles()
                for (cf in fl) {
                    addToZip(out, cf, "$curPath${fileOrDirectory.name}/")
                }
            } else {
                val b = ByteArray(10240)
                // The input is opened before putNextEntry, so an unreadable file throws before any
                // entry is started.
                `in` = FileInputStream(fileOrDirectory)
                out.putNextEntry(ZipEntry(curPath + fileOrDirectory.name))
                var nRead = `in`.read(b)
                while (nRead != -1) {
                    out.write(b, 0, nRead)
                    nRead = `in`.read(b)
                }
                out.closeEntry()
            }
        } catch (e: IOException) {
            // IOExceptions are passed on to the caller. The finally block closes only this file's
            // input; the ZipOutputStream stays open and belongs to the caller.
            throw e
        } finally {
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun copyUriToFile(
        contentResolver: ContentResolver,
        srcUri: Uri?,
        destFile: File?
    ) : Boolean {
        // A null srcUri or destFile throws inside the try and is rethrown by the Throwable branch
        // after cleanup.
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            // If the resolver returns no stream, the method returns false before anything is
            // opened.
            inputStream = contentResolver.openInputStream(srcUri!!) ?: return false
            outputStream = FileOutputStream(destFile)
            val buffer = ByteArray(8192)
            var read = inputStream.read(buffer)
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        } catch (ex: IOException) {
            AppLog.logErrorThrowable("FileUtils", ex)
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: Exception) {
                AppLog.logErrorThrowable("FileUtils", e)
            }
            return false
        } catch (ex: Throwable) {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: Exception) {
                AppLog.logErrorThrowable("FileUtils", e)
            }
            throw ex
        }

        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: Exception) {
            AppLog.logErrorThrowable("FileUtils", e)
        }
        // Errors on the final close are only logged; the copy is still reported as successful.
        return true
    }

    /**
     * Same flow as copyUriToFile, reading from a file. FileOutputStream truncates an existing
     * destination, and a missing source raises FileNotFoundException, which gives false.
     */
    fun copyFile(sourceFile: File?, destFile: File?): Boolean {
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = FileInputStream(sourceFile)
            outputStream = FileOutputStream(destFile)
            val buffer = ByteArray(8192)
            var read = inputStream.read(buffer)
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        } catch (ex: IOException) {
            AppLog.logErrorThrowable("FileUtils", ex)
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                AppLog.logErrorThrowable("FileUtils", e)
            }
            return false
        } catch (ex: Throwable) {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                AppLog.logErrorThrowable("FileUtils", e)
            }
            throw ex
        }

        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: IOException) {
            AppLog.logErrorThrowable("FileUtils", e)
        }
        return true
    }

    /**
     * Takes ownership of both streams: the finally block closes them whether the copy succeeds or
     * fails. Non-I/O exceptions propagate after that.
     */
    fun copyStream(inputStream: InputStream, outputStream: OutputStream): Boolean {
        try {
            val buffer = ByteArray(8192)
            var read = inputStream.read(buffer)
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            return true
        } catch (ex: IOException) {
            AppLog.logErrorThrowable("FileUtils", ex)
        } finally {
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                AppLog.logErrorThrowable("FileUtils", e)
            }
        }
        return false
    }

    fun copyFileAndNotify(sourceFile: File?, destFile: File?): Boolean {
        if (sourceFile == null || destFile == null) {
            return false
        }
        // An existing destination is deleted before copying, so a failed copy leaves neither the
        // old nor a new file.
        if (destFile.exists() && destFile.isFile) {
            destFile.delete()
        }

        val result = copyFile(sourceFile, destFile)
        if (result) {
            // Only a successful copy passes the file Uri of the destination to the controller's
            // scanFile.
            ControllerFactory.getInstance().scanFile(Uri.fromFile(destFile))
        }
        return result
    }

    /**
     * The API 26+ branch uses Files.copy without REPLACE_EXISTING, so an existing destination
     * gives null. The older branch goes through copyFile, which overwrites it.
     */
    fun copyFileCompat(sourcePath: File, destPath: File): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.copy(sourcePath.toPath(), destPath.toPath())
                return destPath.path
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        } else {
            if (copyFile(sourcePath, destPath)) {
                return destPath.path
            } else {
                return null
            }
        }
    }

    /**
     * 删除目标文件夹里所有文件
     */
    fun deleteDirContents(path: File?): Boolean {
        // Returns false for a null path or a non-directory, and true for an empty directory. The
        // first entry that cannot be removed stops the loop, leaving later entries in place; the
        // directory itself is kept.
        if (path != null && path.isDirectory) {
            val fa = path.list()
            if (fa != null && fa.size > 0) {
                val ph = path.absolutePath
                for (i in fa.indices) {
                    // Only adds a separator when the path does not already end with one.
                    val c_p =
                        if (ph.endsWith(File.separator)) File(ph + fa[i]) else File(
                            ph + File.separator + fa[i]
                        )
                    if (c_p.isFile) {
                        // 删除该文件
                        if (!c_p.delete()) {
                            return false
                        }
                    }
                    if (c_p.isDirectory) {
                        // 递归删除该目录下所有文件
                        if (!deleteFolder(ph + File.separator + fa[i])) {
                            return false
                        }
                    }
                }
            }
            return true
        } else {
            return false
        }
    }


    /**
     * 清空目标文件夹里所有文件
     */
    fun clearDirectory(path: String?): Boolean {
        // A null path makes the File constructor throw NullPointerException.
        return deleteDirContents(File(path))
    }

    /**
     * 删除列表里面的文件夹
     */
    fun <T : FileData> deleteFileList(fileList: List<T>): Boolean {
        // Directory entries go through deletePath, whose result is not checked. The first regular
        // file that fails to delete stops the loop with false, and earlier entries are already
        // gone.
        for (fileData in fileList) {
            if (fileData.isDir) {
                deletePath(fileData.filePath)
            } else {
                val deleteResult = File(fileData.filePath).delete()
                if (!deleteResult) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Keeps the directory and removes its contents. An empty path gives true; a non-directory is
     * logged and gives false. Subfolder deletion results are not checked.
     */
    fun deleteFilesInDir(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return true
        }

        try {
            val file = File(path)
            if (file.isFile || !file.isDirectory) {
                AppLog.logError("FileUtils", "fyf-------deleteFilesInDir() is NOT Directory: 检查代码!")
                return false
            }

            if (file.listFiles() != null && file.listFiles().size > 0) {
                val files = file.listFiles()
                for (f in files) {
                    if (f.isFile) {
                        if (!f.delete()) {
                            return false
                        }
                    } else if (f.isDirectory) {
                        deletePath(f.absolutePath)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            AppLog.logDebugWithThrowable("FileUtils", "fyf-------deleteFilesInDir() call with: ", e)
        }
        return false
    }

    /**
     * Example: "/a/b.txt" gives "b.txt", "b.txt" is returned as is, and "/a/" gives "".
     */
    fun getFileName(filePath: String): String {
        var fileName = filePath
        if (TextUtils.isEmpty(filePath)) {
            return fileName
        }

        val lastStart = filePath.lastIndexOf(File.separator)
        if (lastStart != -1) {
            fileName = filePath.substring(lastStart + 1)
        }
        return fileName
    }

    /**
     * Examples: "a.txt" gives "a", "/d/a.tar.gz" gives "a.tar", and "/d.x/a" gives "a" because
     * that dot belongs to a directory. ".bashrc" with no separator gives "".
     */
    fun getFileNameWithoutExtension(filePath: String): String {
        var fileNameWithoutExtension = filePath
        if (TextUtils.isEmpty(filePath)) {
            return fileNameWithoutExtension
        }

        //取文件最后名
        val start = filePath.lastIndexOf(".")
        val lastStart = filePath.lastIndexOf(File.separator)
        if (lastStart == -1) {
            fileNameWithoutExtension =
                if (start == -1) filePath else filePath.substring(0, start)
            return fileNameWithoutExtension
        }
        if (start != -1) {
            fileNameWithoutExtension = if (lastStart < start) {
                filePath.substring(lastStart + 1, start)
            } else {
                filePath.substring(lastStart + 1)
            }
        } else {
            fileNameWithoutExtension = filePath.substring(lastStart + 1)
        }

        return fileNameWithoutExtension
    }

    // Builds a name from the hash codes of the two halves of the key
    fun hashFileName(key: String, fileExt: String): String {
        // Example: a 5-character key splits into 2 and 3 characters. The hashes can be negative,
        // so the name may contain '-'. fileExt is appended verbatim, so the caller supplies any
        // dot. Equal keys always give equal names, but different keys can collide.
        val preIndex = key.length / 2
        val preStr = key.substring(0, preIndex)
        val preHash = preStr.hashCode().toString()
        val endStr = key.substring(preIndex)
        val endHash = endStr.hashCode()
        return preHash + endHash + fileExt
    }

    /**
     * Example: "/a/b/c" gives "/a/b", and both "c" and "/c" give "" because the root separator is
     * dropped. An empty input is returned unchanged.
     */
    fun getParentPath(filePath: String): String {
        var filePath = filePath
        if (TextUtils.isEmpty(filePath)) {
            return filePath
        }

        val lastStart = filePath.lastIndexOf(File.separator)
        filePath =
            if (lastStart == -1) "" else filePath.substring(0, lastStart)

        return filePath
    }

    /**
     * 该方法只会处理文件（或文件夹）
     *
     * @param isMove         是否是移动
     * @param skipExisting 是否跳过重名文件
     */
    fun <T : FileData> moveSingleData(
        isMove: Boolean, sourceData: T?, targetData: T?, skipExisting: Boolean,
        callback: FileOpCallback<T>?, renameFileFactory: FileNamer
    ): Boolean {
        // A null sourceData or targetData throws NullPointerException here. The target's filePath
        // is the destination folder, and the item keeps its own name inside it.
        val sourcePath = sourceData!!.filePath
        val sourceFile = File(sourcePath)
        val targetPath = targetData!!.filePath
        val targetParent = File(targetPath)

        // Only regular files or entries flagged isDirShowAsFile are accepted; anything else throws
        // IllegalArgumentException.
        if (!sourceFile.isFile && !sourceData.isDirShowAsFile) {
            throw IllegalArgumentException("source must is file !!!")
        }

        val targetName = sourceFile.name
        var targetFile = File(targetParent, targetName)
        // On a name clash, skipExisting reports PASS and returns false, so moveData leaves the
        // item out of its result. Otherwise the namer supplies an alternative file in the same
        // folder.
        if (targetFile.exists()) {
            if (skipExisting) {
                callback?.onOperationResult(sourceData, targetData, FileOpStatus.PASS)
                return false
            }

            val parentPath = targetFile.parent
            targetFile = renameFileFactory.createFile(parentPath, targetName)
        }

        val result: Boolean
        if (sourceData.isDirShowAsFile) {
            AppLog.logDebug("FileUtils", "fyf-------innerMoveSingleData() call with: newFile.getPath = " + targetFile.path)
            // A folder shown as a file keeps its structure: its contents go into the new folder,
            // and moveDirectory deletes the source only if every child succeeded.
            targetFile.mkdir()
            result = moveDirectory(isMove, sourceFile, targetFile)
            // 移动时原文件夹由 moveDirectory 删除
            AppLog.logDebug(
                "FileUtils",
                "fyf-------innerMoveSingleData() call with: result = " + result
                        + ", targetName = " + targetFile.path
            )
        } else {
            result = moveOrCopyFile<FileData>(isMove, sourceFile, targetFile)
        }

        if (result) {
            // filePath is rewritten even when copying, so afterwards the source object points at
            // the new copy.
            sourceData.filePath = targetFile.path
            callback?.onOperationResult(sourceData, targetData, FileOpStatus.SUCCESS)
        } else {
            callback?.onOperationResult(sourceData, targetData, FileOpStatus.FAIL)
        }

        return result
    }

    /**
     * True only for an existing directory; null or empty gives false.
     */
    fun isExistingDirectory(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val dir = File(path)
        return dir.exists() && dir.isDirectory
    }


    /**
     * 确保文件的父目录存在，否则写文件可能会因父目录不存在导致错误
     * 可用于写文件或移动文件之前
     */
    fun ensureParentDirs(filePath: String): Boolean {
        // Gives the same results as mkdirsForParent, so a bare file name returns false.
        return mkdirsForParent(filePath)
    }

    /**
     * 移动（复制）目录或文件
     * 若 sourceFileData 为文件夹，则会移动（复制）其下所有文件到新文件夹中，并在移动后删除原文件夹；
     *
     * @param isMove         是否是移动
     * @param skipExisting 是否跳过重名文件
     * @param renameFileFactory 包含生成新文件名规则
     */
    fun <T : FileData> moveData(
        isMove: Boolean,
        sourceFileData: T?,
        targetFileData: T?,
        skipExisting: Boolean,
        callback: FileOpCallback<T>?,
        renameFileFactory: FileNamer = UniqueFileNamer()
    ): List<T>? {
        // Returns null only when either argument is null; otherwise it returns a list, possibly
        // empty, of the items that actually succeeded. Skipped and failed items are left out.
        if (sourceFileData == null || targetFileData == null) {
            return null
        }

        val sourceFile = File(sourceFileData.filePath)
        val targetFile = File(targetFileData.filePath)
        // A target that exists as a non-directory throws IllegalArgumentException; a missing
        // target is created.
        if (targetFile.exists()) {
            if (!targetFile.isDirectory) {
                throw IllegalArgumentException("target must is directory!!!")
            }
        } else {
            targetFile.mkdirs()
        }

        val singleMovedList = ArrayList<T>()
        // Real folders are not moved as a unit. Their childList items are processed one by one,
        // and nested folders recurse with the same targetFileData, so the hierarchy is flattened
        // into one target folder. Items come from the in-memory childList, not a disk listing.
        if (sourceFileData.isDir && !sourceFileData.isDirShowAsFile) {
            @Suppress("UNCHECKED_CAST") val list = sourceFileData.childList as List<T>?
            if (ListUtils.isNotEmpty(list)) {
                AppLog.logDebug("FileUtils", "list size = " + list!!.size)
                for (item in list) {
                    if (item!!.isDir && !item.isDirShowAsFile) {
                        val subResultList = moveData(isMove, item, targetFileData, skipExisting, callback, renameFileFactory)
                        if (ListUtils.isNotEmpty(subResultList)) {
                            singleMovedList.addAll(subResultList!!)
                        }
                    } else {
                        if (moveSingleData(isMove, item, targetFileData, skipExisting, callback, renameFileFactory)) {
                            singleMovedList.add(item)
                        }
                    }
                }
            }
        } else {
            if (moveSingleData(isMove, sourceFileData, targetFileData, skipExisting, callback, renameFileFactory)) {
                singleMovedList.add(sourceFileData)
            }
        }

        // When moving, the source folder is removed only if it is empty on disk afterwards. Nested
        // folders are checked first in the recursion, so emptied parents cascade away. Folders
        // still holding skipped, failed or unlisted files remain.
        if (isMove && sourceFile.isDirectory &&
            (sourceFile.list() == null || sourceFile.list().size == 0)
        ) {
            sourceFile.delete()
        }
        return singleMovedList
    }

    /**
     * 移动（复制）列表内所有文件至同一个文件夹
     *
     * @param isMove         是否是移动
     * @param skipExisting 是否跳过重名文件
     */
    fun <T : FileData> moveDataList(
        isMove: Boolean,
        source: List<T>,
        target: T,
        skipExisting: Boolean,
        callback: FileOpCallback<T>?,
        factory: FileNamer = UniqueFileNamer()
    ): List<T> {
        // Both arguments to moveData are non-null here, so the !! below never sees null. Results
        // are concatenated in source order, and exceptions from moveSingleData stop the whole
        // batch.
        val resultList = ArrayList<T>(source.size)
        for (sourceFileData in source) {
            val singleList = moveData(
                isMove,
                sourceFileData, target, skipExisting, callback, factory
            )
            resultList.addAll(singleList!!)
        }
        return resultList
    }
}
