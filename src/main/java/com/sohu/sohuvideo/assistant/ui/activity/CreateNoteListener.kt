/*
 * Listener that maps three note-creation choices to activity actions: small whiteboard, file
 * script and big whiteboard. Each choice first records its operation type with
 * UserOperationManager and then calls into the activity.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import app.drawboard.history.UserOperationManager
import com.sohu.sohuvideo.assistant.ui.dialog.CreateNoteDialog
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType

class CreateNoteListener(private val activity: PaintActivity) : CreateNoteDialog.NoteDialogListener {
    override fun onFirstAction() {
        UserOperationManager.getInstance().addOperation(UserOperationType.CREATE_SMALL_WB)
        activity.createSmallWhiteBoard()
    }

    override fun onSecondAction() {
        UserOperationManager.getInstance().addOperation(UserOperationType.CREATE_FILE_SCRIPT)
        // The file-script choice creates nothing here; it only asks the activity for read
        // permission with request code 101.
        activity.requestReadExternalFilePermission(101)
    }

    override fun onThirdAction() {
        UserOperationManager.getInstance().addOperation(UserOperationType.CREATE_BIG_WB)
        activity.createBigWhiteBoard()
    }
}
