/*
 * Copies an image from a content URI into the note folder as one page's background image. It
 * returns the file's absolute path, or null when the input is invalid or the copy fails.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.net.Uri
import app.log.AppLog
import app.toast.ToastUtils
import app.util.NoteFileUtils
import com.sohu.sohuvideo.assistant.util.FileUtils
import java.io.File

internal suspend fun copyImageToFileImageFolder(activity: PaintActivity, pageIndex: Int, noteDirPath: String?, uri: Uri): String? {
    // A negative pageIndex, or a null or empty note folder path, skips the copy and ends at the
    // error toast and null.
    if (pageIndex >= 0) {
        noteDirPath.takeIf { !it.isNullOrEmpty() }?.let { currentNoteLocalFolderPath ->
            val bgImgsDir = NoteFileUtils.getBgImgsDir(currentNoteLocalFolderPath)
            val bgImagePath = NoteFileUtils.getBgImagePath(bgImgsDir, pageIndex)
            // Parent directories are created first so the copy has somewhere to write.
            FileUtils.mkdirsForParent(bgImagePath)
            val dstImageFile = File(bgImagePath)
            val copySuccess = FileUtils.copyUriToFile(activity.contentResolver, uri, dstImageFile)
            AppLog.logDebugTagged(activity.TAG, "copyImageToFileImageFolder copySuccess = $copySuccess")
            // A failed copy returns null without a toast; only invalid input shows one.
            return if (copySuccess) dstImageFile.absolutePath else null
        }
    }
    ToastUtils.showToast(activity, "数据错误，请重试")
    return null
}
