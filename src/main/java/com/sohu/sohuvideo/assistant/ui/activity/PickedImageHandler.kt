package com.sohu.sohuvideo.assistant.ui.activity

import android.net.Uri
import app.toast.ToastUtils
import com.sohu.sohuvideo.assistant.R
import stats.StatsReporter

internal suspend fun handlePickedImage(activity: PaintActivity, uri: Uri) {
    if (activity.drawBoardViewModel.isScriptNote) {
        val currentNoteLocalFolderPath = activity.copyImageToFileImageFolder(uri)
        // Script notes use the copied file as the page background. An empty path shows the error
        // toast and hides loading.
        activity.runOnUiThread {
            if (currentNoteLocalFolderPath.isNullOrEmpty()) {
                activity.hideLoading()
                ToastUtils.showToastRes(activity, R.string.label_data_error)
            } else {
                activity.hideLoading()
                activity.setContentChanged()
                activity.paintFragment?.replaceOrUpdateWhiteBroadBackground(currentNoteLocalFolderPath)
                StatsReporter.setReportEnabled(false)
            }
        }
    } else {
        val imageUrl= activity.copyImageToLocalPath(uri)
        // Loading is hidden in both cases. Without a URL the error toast is shown instead.
        if(imageUrl!=null) {
           activity.runOnUiThread {
               activity.hideLoading()
               activity.drawBoardViewModel.postImageUrl(imageUrl)
           }
        } else {
           activity.runOnUiThread {
               activity.hideLoading()
               ToastUtils.showToastRes(activity, R.string.label_data_error)
           }
        }
    }
}
