/*
 * Receives a file-pick result and either opens the paint page with the uri given at construction
 * or shows a toast.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.net.Uri

import picker.FilePickResultCallback

import app.toast.ToastUtils

import app.util.ActivityNavigator

/**
 * 外部绘图文件选择结果接收对象。
 *
 * 选择成功时用构造时传入的 uri 打开绘图页，出错时提示错误信息。
 */
class FilePickCallback(
    private val uri: Uri?,
    private val activity: NoteBrowserActivity
) : FilePickResultCallback {
    override fun onFilePicked(path: String?, fileUri: Uri?, mimeType: String?) {
        // Only the constructor uri is checked here; when it is null, a missing-file toast is shown
        // instead.
        if (uri != null) {
            ActivityNavigator.openPaintFile(activity, uri, activity.REQUEST_CODE_PAINT)
        } else {
            ToastUtils.showToast(activity, "选择的文件不存在")
        }
    }

    override fun onPickError(code: Int, message: String?) {
        // A null or blank message produces no toast, and the error code is not read.
        if (!message.isNullOrBlank()) {
            ToastUtils.showToast(activity, message)
        }
    }
}
