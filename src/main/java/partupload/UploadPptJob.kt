/*
 * Uploads a task's original file as a multipart request with a device id, file MD5, timestamp and
 * signature. It records the outcome on the task through status and error codes. accepts picks
 * tasks by status, and process runs the upload on the calling thread. The upload first saves
 * status 5, then either stores the remote id with status 6 or sets an error code. Progress
 * callbacks from the wrapped request body go to the task held in currentNote, but only when the
 * whole-number percentage changes.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertTask
import app.log.AppLog as AppLogger
import com.sohu.sohuvideo.assistant.util.Md5Util
import app.util.NoteFileUtils
import app.util.SignParamBuilder
import com.sohu.sohuvideo.assistant.net.ApiUtil
import com.sohu.sohuvideo.assistant.net.ProgressListener
import com.sohu.sohuvideo.assistant.net.ProgressRequestBody
import com.sohu.sohuvideo.assistant.net.PptUploadApi
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.util.HashEncrypt
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class UploadPptJob : BaseConvertJob(), ProgressListener {

    private val tag: String = "UploadPPtJob"
    private val apiService: PptUploadApi = ApiUtil.getPptUploadApi()

    private var lastProgress: Int = 0
    private var currentNote: PPtConvertTask? = null

    override fun process(context: Context, note: PPtConvertTask): PPtConvertTask {
        uploadPpt(context, note)
        return note
    }

    override fun accepts(note: PPtConvertTask): Boolean {
        AppLogger.logDebugTagged(
            tag,
            "note_file_convert_progress upload ppt handle ,status = " + note.status
        )
        // Accepts statuses 2 through 5, or error statuses -7, -8 and -9. A successful upload sets
        // status 6, which is outside this range, so it is not picked again. A failed upload keeps
        // status 5 and stays eligible.
        return (note.status >= 2 && note.status < 6)
                || note.getErrorStatus() == -7
                || note.getErrorStatus() == -8
                || note.getErrorStatus() == -9
    }

    private fun uploadPpt(context: Context, dataBean: PPtConvertTask) {
        // Must be set before the request starts so that onProgress attaches updates to this task.
        currentNote = dataBean
        AppLogger.logDebugTagged(tag, "note_file_convert_progress upload ppt start")

        val filePath = NoteFileUtils.getOriginalFilePath(dataBean)
        val file = File(filePath)

        val requestBody =
            file.asRequestBody("application/octet-stream ".toMediaTypeOrNull())

        // Passing this job as the listener lets onProgress report upload progress.
        val progressRequestBody = ProgressRequestBody(requestBody, this)

        val fileBody = MultipartBody.Part.createFormData("file", file.name, progressRequestBody)

        val did = AppInfo.getDeviceIdOrCreate()
        AppLogger.logDebugTagged(tag, "note_file_convert_progress did = " + did)

        val bodyDid =
            did.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val fileSig = Md5Util.md5OfFile(file)
        val bodyFileSig =
            fileSig.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val systemTimeMillis = System.currentTimeMillis()
        val bodySystimeMillis =
            systemTimeMillis.toString()
                .toRequestBody("multipart/form-data".toMediaTypeOrNull())

        // The same three values sent as form parts feed the signature, so the signed and sent
        // values match.
        val map: Map<String, Any> = mapOf(
            "did" to did,
            "fileSig" to fileSig,
            "ts" to systemTimeMillis.toString()
        )

        val signParam = SignParamBuilder.buildSortedQuery(map, "YOUR_SIGN_KEY")

        // The MD5 of the built query is sent as its own form part.
        val signString =
            HashEncrypt.encrypt(HashEncrypt.CryptType.MD5, signParam).toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )


        // Saved before the blocking call, so an interrupted upload leaves the task at 5.
        dataBean.status = 5
        updateTask(context, dataBean)

        AppLogger.logDebugTagged(
            tag,
            "note_file_convert_progress upload ppt 开始上传"
        )
        // execute() blocks the calling thread. An exception it throws is not caught here, and the
        // task stays at status 5.
        val pResponse = apiService.uploadPptResult(
            bodyDid, bodyFileSig, bodySystimeMillis, signString,
            fileBody
        ).execute()


        val uploadFileRespone = pResponse.body()
        // Success needs an HTTP success, a body, and a body status of 200.
        if (pResponse.isSuccessful && uploadFileRespone != null && uploadFileRespone.status == 200) {
            val resource =
                uploadFileRespone.data
            // A missing resource or an id of 0 or less counts as bad data and sets error -2; the
            // status is not changed.
            if (resource == null || resource.id <= 0) {
                AppLogger.logDebugTagged(tag, "note_file_convert_progress upload ppt 返回数据错误")
                dataBean.setErrorStatus(-2)
                updateTask(context, dataBean)
            } else {
                dataBean.remoteId = resource.id
                dataBean.status = 6
                updateTask(context, dataBean)


                AppLogger.logDebugTagged(
                    tag,
                    "note_file_convert_progress upload ppt 上传成功 = " + dataBean
                )
            }
        } else {
            AppLogger.logDebugTagged(
                tag,
                "note_file_convert_progress upload ppt 上传失败," + uploadFileRespone?.message
            )
            // A body status of 104 sets error -5. Any other failure, including an HTTP error or an
            // empty body, sets -3.
            if (uploadFileRespone != null && uploadFileRespone.status == 104) {
                dataBean.setErrorStatus(-5)
            } else {
                dataBean.setErrorStatus(-3)
            }
            updateTask(context, dataBean)
        }
    }

    override fun onProgress(progress: Long, total: Long, done: Boolean) {
        // Example: 512 of 2048 bytes gives 25. Reporting only on change limits updates to one per
        // whole percent.
        val curProgress = (progress * 1.0f / total * 100).toInt()
        if (curProgress != lastProgress) {
            lastProgress = curProgress
            val note = currentNote
            if (note != null) {
                note.progress = lastProgress
                reportProgress(note)
            }
            AppLogger.logDebugTagged(
                tag,
                "note_file_convert_progress upload ppt progress = " + lastProgress
            )
        }
    }
}
