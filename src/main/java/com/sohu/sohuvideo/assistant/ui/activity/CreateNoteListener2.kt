/*
 * Two-choice listener for CreateNoteDialog2, offering a small whiteboard or a file script. Each
 * choice records its operation type before calling into the activity.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import app.drawboard.history.UserOperationManager
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog2
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType

class CreateNoteListener2(private val activity: PaintActivity) : CreateNoteDialog2.NoteDialog2Listener {
    override fun onFirstAction() {
        UserOperationManager.getInstance().addOperation(UserOperationType.CREATE_SMALL_WB)
        activity.createSmallWhiteBoard()
    }

    override fun onSecondAction() {
        UserOperationManager.getInstance().addOperation(UserOperationType.CREATE_FILE_SCRIPT)
        // As in the three-choice listener, this only requests read permission with code 101.
        activity.requestReadExternalFilePermission(101)
    }
}
