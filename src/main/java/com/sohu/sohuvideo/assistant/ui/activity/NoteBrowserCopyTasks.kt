package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.util.FileOpStatus

import app.log.AppLog

import app.util.NoteFileUtils

/**
 * 拷贝笔记入口：拷贝到文件夹走 [NoteFileUtils.copyToFolderSuspend]，成功后刷新列表。
 */
internal suspend fun copyNoteToFolder(folder: NoteTree, data: NoteTree, activity: NoteBrowserActivity) {
    val copied = NoteFileUtils.copyToFolderSuspend(data, folder)
    AppLog.logDebugTagged(activity.TAG, "handleClickAction() ACTION_OP_COPY_TO call with: data=${data.filePath}, status = $copied")
    if (copied == FileOpStatus.SUCCESS) {
        activity.runOnUiThread {
            activity.refreshNote()
        }
    }
}

/**
 * 拷贝至其他白板：页面追加到目标白板之后，走 [NoteFileUtils.copyPagesSuspend]，成功后刷新列表。
 */
internal suspend fun copyNoteToNote(note: NoteTree, data: NoteTree, activity: NoteBrowserActivity) {
    val copied = NoteFileUtils.copyPagesSuspend(data, note)
    AppLog.logDebugTagged(activity.TAG, "handleClickAction() ACTION_OP_COPY_TO call with: data=${data.filePath}, status = $copied")
    if (copied == FileOpStatus.SUCCESS) {
        activity.runOnUiThread {
            activity.refreshNote()
        }
    }
}
