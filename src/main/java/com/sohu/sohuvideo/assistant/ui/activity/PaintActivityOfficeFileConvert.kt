/*
 * Hashes an Office file the user picked, checks that the current note can receive it, then starts
 * converting it into that note. The file comes either from a local path or from a content Uri. The
 * MD5 only confirms that the file can be read and is logged; it is not passed on. The note's
 * creation time then serves as the key for both PPtConvertManager and showConvertDialog. Each
 * failed check shows a load-failed toast through runOnUiThread and returns, so this can be called
 * from a background thread.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.net.Uri
import com.sohu.sohuvideo.assistant.R
import app.log.AppLog
import app.prefs.DeletedNoteStore
import app.toast.ToastUtils
import com.sohu.sohuvideo.assistant.util.Md5Util
import partupload.PPtConvertManager
import java.io.File
import java.io.InputStream

/**
 * 开始本地Office文件转换。
 */
internal fun PaintActivity.startOfficeFileConvert(filePath: String?, fileUri: Uri?, suffix: String?) {
    // 优先根据本地路径计算 md5，否则读取 Uri 内容计算
    val md5Key: String? = if (filePath != null) {
        Md5Util.md5OfFile(File(filePath))
    } else if (fileUri != null) {
        // The stream is closed in finally whether hashing succeeds or throws. An open or read
        // error is logged and turns into a null md5Key rather than propagating.
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver.openInputStream(fileUri)
            Md5Util.md5OfStream(inputStream)
        } catch (e: Exception) {
            AppLog.logErrorWithThrowable(TAG, "startOfficeFileConvert", e)
            null
        } finally {
            try {
                inputStream?.close()
            } catch (ignored: Exception) {
            }
        }
    } else {
        null
    }

    AppLog.logDebugTagged(TAG, "startOfficeFileConvert md5Key = $md5Key")

    // A null md5Key (unreadable file, or neither path nor Uri given) stops here, before any note
    // state is read.
    if (md5Key == null) {
        runOnUiThread {
            ToastUtils.showToast(this, R.string.load_pdf_failed)
        }
        return
    }

    val createTime = drawBoardViewModel.note?.createTime
    if (createTime == null) {
        // The "-1" and "-2" suffixes tell apart a missing note creation time and a missing folder
        // path in an otherwise identical failure toast.
        runOnUiThread {
            ToastUtils.showToastMessage(this, getString(R.string.load_pdf_failed) + "-1")
        }
        AppLog.logErrorTagged(TAG, "startOfficeFileConvertSync note createTime no found")
        return
    }

    val noteDirPath = drawBoardViewModel.folderPath
    if (noteDirPath.isNullOrBlank()) {
        runOnUiThread {
            ToastUtils.showToastMessage(this, getString(R.string.load_pdf_failed) + "-2")
        }
        AppLog.logErrorTagged(TAG, "startOfficeFileConvertSync note noteDirPath is empty")
        return
    }

    AppLog.logDebugTagged(
        TAG,
        "startOfficeFileConvertSync addTask createTime = $createTime, filePath = ${filePath}, fileUri = ${fileUri},noteDirPath = $noteDirPath,suffix = $suffix"
    )

    // 添加任务前，将该笔记从已删除笔记列表中移除
    DeletedNoteStore.instance.removeDeleted(createTime)

    // A missing suffix defaults to ".conv"; createTime is the task key that showConvertDialog then
    // receives.
    PPtConvertManager
        .startConvertTask(this, createTime, filePath, fileUri, noteDirPath, suffix ?: ".conv")

    showConvertDialog(createTime)
}
