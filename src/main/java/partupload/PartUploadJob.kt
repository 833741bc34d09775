package partupload

import android.content.Context
import app.upload.ProgressCallback
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.model.MessageModel
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.net.upload.SliceUploadManager
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.convert.UploadPartBean
import app.log.AppLog
import app.log.MathUtils
import app.util.NoteFileUtils
import java.io.File

/**
 * Splits the task's backup file into numbered byte ranges and uploads them. Part state is kept on
 * the task, so a rerun reuses stored parts. It then asks the server to merge them.
 */
class PartUploadJob : BaseConvertJob() {
    private val jobTag = "PartsUploadJob"

    /**
     * One uploader per job instance; process uses it to upload and onCancelled uses it to cancel,
     * so both act on the same upload.
     */
    private val partUploader = SliceUploadManager()

    /**
     * Calls the base cancellation first, then passes the cancel on to the slice uploader so an
     * upload that is still running in process can stop.
     */
    override fun onCancelled() {
        super.onCancelled()
        partUploader.cancel()
    }

    override fun process(context: Context, data: PPtConvertTask): PPtConvertTask {
        // mark the task as uploading parts
        data.status = 5
        updateTask(context, data)

        AppLog.logDebug(jobTag,"note_file_convert_progress PartUploadJob start, remoteId = ${data.remoteId}")
        val backupFilePath = NoteFileUtils.getOriginalFilePath(data)

        val file = File(backupFilePath)
        // If the file is missing, is not a regular file, or cannot be read, the task fails in the
        // else branch with errorStatus -12.
        if (file.exists() && file.isFile && file.canRead()) {
            val totalFileSize = file.length()
            // An empty file gets the same -12 code as an unusable file.
            if (totalFileSize <= 0) {
                AppLog.logDebug(jobTag,"note_file_convert_progress PartUpload 副本文件大小为 0")
                data.errorStatus = -12
                updateTask(context, data)
                return data
            }

            var partSize = data.everyPartSize
            // A zero or negative stored part size falls back to defaultPartSize, which is 512,000
            // bytes.
            if (partSize <= 0) {
                partSize = defaultPartSize
            }
            val partCount = MathUtils.ceilDivide(totalFileSize, partSize).toInt()
            var parts: MutableList<UploadPartBean>? = data.getUploadParts()
            // Parts are built only when none are stored; otherwise the stored parts and their
            // upload statuses are used as they are.
            if (parts == null || parts.isEmpty()) {
                AppLog.logDebug(jobTag,"note_file_convert_progress PartUpload 第一次上传 ，totalFileSize = $totalFileSize ," +
                        "partSize = $partSize b ,partCount = $partCount")

                parts = mutableListOf()
                // Example: 1,200,000 bytes at 512,000 per part makes three parts covering
                // 0–511,999, 512,000–1,023,999 and 1,024,000–1,199,999. Each part's size field
                // still holds partSize, even when its range is shorter.
                for (index in 1..partCount) {
                    val part = UploadPartBean()
                    part.convertTaskId = data.id
                    part.partNo = index
                    part.size = partSize
                    part.startPos = (index - 1) * partSize
                    if (partCount == index) {
                        part.endPos = totalFileSize - 1
                    } else {
                        part.endPos = index * partSize - 1
                    }
                    // -1: not uploaded yet
                    part.uploadStatus = -1
                    parts.add(part)
                }
                // The new parts are saved before any upload starts, so later runs can find them.
                PPtConvertDbManager.getInstance(context).insertOrReplacePartsBean(parts.toTypedArray())

                data.clearUploadParts()
                for (part in parts) {
                    AppLog.logDebug(jobTag,"note_file_convert_progress 新建分片数据 $part")
                }
            } else {
                for (part in parts) {
                    AppLog.logDebug(jobTag,"note_file_convert_progress 已有分片数据 $part")
                }
            }

            // This checks the task's own list, not the local one built above; if it is empty the
            // task fails with -4.
            if (data.getUploadParts() == null || data.getUploadParts().isEmpty()) {
                AppLog.logDebug(jobTag,"note_file_convert_progress 创建分片数据失败")
                data.errorStatus = -4
                updateTask(context, data)
                return data
            }
            val innerPartList = data.getUploadParts()
            // Sorts the task's list in place by ascending partNo, so parts are passed to the
            // uploader in file order.
            if (innerPartList.size > 1) {
                innerPartList.sortWith(PartNoComparator())
            }

            // The loop below reads uploadStatus from the same part objects after this call
            // returns, so success is judged by what those objects hold then.
            partUploader.uploadParts(context, data, data.getUploadParts(), ProgressListener(data, this))

            // Stays true only if every part has status 1; any other status on any part sends the
            // task to errorStatus -3.
            var isFinish = true
            for (part in data.getUploadParts()) {
                // 1: part uploaded successfully
                if (part.uploadStatus == 1) {
                    AppLog.logDebug(jobTag,"note_file_convert_progress uploadParts done ,partNo = ${part.partNo} 上传成功")
                } else {
                    AppLog.logDebug(jobTag,"note_file_convert_progress uploadParts done ,partNo = ${part.partNo} 上传失败")
                    isFinish = false
                }
            }
            if (isFinish) {
                AppLog.logDebug(jobTag,"note_file_convert_progress uploadParts done ,全部分片上传成功，开始调用接口通知合并文件")
                // The part count is passed in the partSize parameter, and noteFileName in
                // fileSuffix.
                val response = requestMerge(data.remoteId, data.getUploadParts().size, data.noteFileName)
                AppLog.logDebug(jobTag,"note_file_convert_progress uploadParts done ，uploadPartPPTFinish 接口返回," + response)
                // Only a MessageModel with status 200 counts as a successful merge; a null or
                // other result gives errorStatus -2.
                if (response is MessageModel) {
                    if (response.status == 200) {
                        // Status 6 is outside the range accepted below, so a merged task no longer
                        // passes accepts.
                        data.status = 6
                    } else {
                        data.errorStatus = -2
                        response.message
                    }
                } else {
                    data.errorStatus = -2
                }
                updateTask(context, data)
            } else {
                AppLog.logDebug(jobTag,"note_file_convert_progress uploadParts done ,有部分分片上传失败")
                data.errorStatus = -3
                // errorStatus -3 is set in both cases; only the persisting call depends on whether
                // the job was cancelled.
                if (isCancelled()) {
                    saveTask(context, data)
                } else {
                    updateTask(context, data)
                }
            }
        } else {
            AppLog.logDebug(jobTag,"note_file_convert_progress PartUpload 副本文件不可以用 ，FilePath=" +
                    "$backupFilePath,exist=${file.exists()},isFile=${file.isFile},canRead=${file.canRead()}")
            data.errorStatus = -12
            updateTask(context, data)
        }
        return data
    }

    override fun accepts(data: PPtConvertTask): Boolean {
        AppLog.logDebug(jobTag,"note_file_convert_progress PartUpload handle ，status=${data.status}")
        // Takes statuses 4 and 5; process sets 5 when it starts, so a task left at 5 still passes
        // this check.
        return data.status >= 4 && data.status < 6
    }

    /**
     * Builds the finish request with the device id and runs it directly on a new OkhttpManager.
     * The parsed result is returned untyped for the caller to check.
     */
    fun requestMerge(remoteId: Long, partSize: Int, fileSuffix: String): Any? {
        val request = ApiRequests.buildUploadPartFinishRequest(remoteId, AppInfo.getDeviceIdOrCreate(),
                fileSuffix, partSize)
        val response = OkhttpManager().execute(request, DefaultResultParserNoCheckStatus(
                MessageModel::class.java))
        return response
    }

    val defaultPartSize: Long
        get() = 512 * 1000

    private class ProgressListener(private val mTask: PPtConvertTask, private val mJob: PartUploadJob) : ProgressCallback {
        /**
         * Progress is integer percent: current 3 of total 7 gives 300 / 7 = 42. When total is 0 or
         * less, nothing is reported, to avoid dividing by zero.
         */
        override fun onProgress(current: Int, total: Int) {
            if (total > 0) {
                mTask.progress = current * 100 / total
                mJob.reportProgress(mTask)
            }
            AppLog.logDebug(mJob.jobTag,"note_file_convert_progress uploadParts progress $current / $total ," + mTask.progress)
        }

    }

    /**
     * Orders parts by ascending partNo.
     */
    private class PartNoComparator : Comparator<UploadPartBean> {
        override fun compare(o1: UploadPartBean, o2: UploadPartBean): Int {
            return compareValues(o1.partNo, o2.partNo)
        }
    }
}
