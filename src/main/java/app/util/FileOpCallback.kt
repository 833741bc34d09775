/*
 * Callback that receives the status of a file operation that went from one FileData item to
 * another.
 */
package app.util

import com.sohu.sohuvideo.assistant.model.FileData
import com.sohu.sohuvideo.assistant.util.FileOpStatus

interface FileOpCallback<T : FileData> {
    fun onOperationResult(fromData: T, toData: T, status: FileOpStatus)
}
