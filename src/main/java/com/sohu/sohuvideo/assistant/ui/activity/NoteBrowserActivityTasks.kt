/*
 * Suspend extensions on NoteBrowserActivity that each run one rename or move through
 * NoteFileUtils, log the outcome under TAG and, on success only, refresh the note list. Each
 * function waits for the file operation inside the calling coroutine, then posts refreshNote
 * through runOnUiThread, so callers may run them off the main thread. A failed operation is only
 * logged and never reported to the user. Rename checks a Boolean result, while the four move
 * variants compare a FileOpStatus against SUCCESS.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.util.FileOpStatus

import app.log.AppLog

import app.util.NoteFileUtils

/**
 * 重命名笔记入口：统一走 [NoteFileUtils.processNoteTree]，成功后刷新页面。
 */
internal suspend fun NoteBrowserActivity.renameNote(data: NoteTree, newName: String) {
    // A false result skips the refresh, so the page keeps showing the old name.
    val success = NoteFileUtils.processNoteTree(data, newName)
    AppLog.logDebugTagged(TAG, "fyf-------handleClickAction() ACTION_OP_RENAME call with: data=${data.filePath}, newName = $newName, currentThread = ${Thread.currentThread().id}")
    if (success) {
        // Posting through runOnUiThread makes the refresh run on the main thread, whatever thread
        // the coroutine resumed on.
        runOnUiThread {
            refreshNote()
        }
    }
}

/**
 * 移动笔记入口：统一走 [NoteFileUtils.moveDirSuspend]，成功后刷新列表。
 */
internal suspend fun NoteBrowserActivity.moveNoteDir(data: NoteTree, moveToData: NoteTree) {
    val moved = NoteFileUtils.moveDirSuspend(data, moveToData)
    AppLog.logDebugTagged(TAG, "fyf-------handleClickAction() ACTION_OP_MOVE_TO call with: data=${data.filePath}, status = $moved")

    // Only SUCCESS triggers a refresh; any other status is logged above and otherwise dropped.
    if (moved == FileOpStatus.SUCCESS) {
        runOnUiThread {
            refreshNote()
        }
    }
}

/**
 * 移动笔记入口：统一走 [NoteFileUtils.moveFileSuspend]，成功后刷新列表。
 */
internal suspend fun NoteBrowserActivity.moveNoteFile(data: NoteTree, moveToData: NoteTree) {
    // Follows the same flow as moveNoteDir, but calls moveFileSuspend instead.
    val moved = NoteFileUtils.moveFileSuspend(data, moveToData)
    AppLog.logDebugTagged(TAG, "fyf-------handleClickAction() ACTION_OP_MOVE_TO call with: data=${data.filePath}, status = $moved")

    if (moved == FileOpStatus.SUCCESS) {
        runOnUiThread {
            refreshNote()
        }
    }
}

/**
 * 移动笔记入口：统一走 [NoteFileUtils.moveTreeSuspend]，成功后刷新列表。
 */
internal suspend fun NoteBrowserActivity.moveNoteTree(data: NoteTree, moveToData: NoteTree) {
    // Follows the same flow as moveNoteDir, but calls moveTreeSuspend instead.
    val moved = NoteFileUtils.moveTreeSuspend(data, moveToData)
    AppLog.logDebugTagged(TAG, "fyf-------handleClickAction() ACTION_OP_MOVE_TO call with: data=${data.filePath}, status = $moved")

    if (moved == FileOpStatus.SUCCESS) {
        runOnUiThread {
            refreshNote()
        }
    }
}

/**
 * 移动笔记入口：统一走 [NoteFileUtils.moveEntrySuspend]，成功后刷新列表。
 */
internal suspend fun NoteBrowserActivity.moveNoteEntry(data: NoteTree, moveToData: NoteTree) {
    // Follows the same flow as moveNoteDir, but calls moveEntrySuspend instead.
    val moved = NoteFileUtils.moveEntrySuspend(data, moveToData)
    AppLog.logDebugTagged(TAG, "fyf-------handleClickAction() ACTION_OP_MOVE_TO call with: data=${data.filePath}, status = $moved")

    if (moved == FileOpStatus.SUCCESS) {
        runOnUiThread {
            refreshNote()
        }
    }
}
