/*
 * Polls the server for the conversion state of a task's uploaded file. It stops when the
 * conversion finishes or fails, when the job is cancelled, or after ten polls. process drives a
 * one-second loop that advances the task's progress and calls pollConvertStatus on scheduled
 * seconds. When a poll reports completion, pollConvertStatus saves the image URLs and sizes to
 * NoteDownloadStore and sets status 8, which the picture download job accepts.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertTask
import app.log.AppLog
import app.prefs.NoteDownloadStore
import app.util.NetworkUtil
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.model.PPtDownloadInfo
import com.sohu.sohuvideo.assistant.model.PPtPictureDownloadData
import com.sohu.sohuvideo.assistant.model.UploadFileStatusModel
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.net.ApiUtil
import com.sohu.sohuvideo.assistant.net.PptTestApi
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 查询笔记转换的进度
 */
class QueryConvertStatusJob : BaseConvertJob() {
    private val api: PptTestApi = ApiUtil.getPptTestApi()
    /**
     * Used only to format the start and end times in the logs.
     */
    private val dateSdf = SimpleDateFormat("yyyy-MM-dd~HH:mm:ss")
    private val okhttp = OkhttpManager()

    /**
     * Each URL becomes one picture entry whose pageNum is its list position; for example, three
     * URLs give pages 0, 1 and 2. savePicture later names files by this number.
     */
    private fun toPictureData(data: List<String>) =
            data.mapIndexed { index, s -> PPtPictureDownloadData(s).also { it.pageNum = index } }

    override fun process(context: Context, data: PPtConvertTask): PPtConvertTask {
        val queryStartTime = System.currentTimeMillis()
        AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , query start time =  ${dateSdf.format(Date(queryStartTime))}")

        // 开始查询，未查询过时进度归零
        if (data.status < 7) {
            data.progress = 0
        }
        data.status = 7
        updateTask(context, data)

        // 控制时间的秒数
        var tempSecond = 0
        // 记录查询次数
        var fetchTimes = 0
        // 执行下次查询的时间
        var nextRequestTime = 0

        // 查询任务的执行进度
        while (fetchTimes < 10 && !(this.isCancelled())) {
            // Checked every second; an offline device ends the job at once with -15.
            if (!NetworkUtil.isNetworkConnected(context)) {
                // 网络异常
                data.errorStatus = -15
                updateTask(context, data)
                return data
            }
            var allComplete = false
            if (tempSecond == nextRequestTime) {
                allComplete = pollConvertStatus(context, data, fetchTimes)
                // break skips the fetchTimes increment, so a finished or failed conversion never
                // reaches the -9 below.
                if (allComplete) {
                    break
                }
                fetchTimes += 1
                nextRequestTime += if (fetchTimes < 3) 10 else 20
            }
            tempSecond += 1
            data.progress++
            AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , second = $tempSecond, nextRequestSecond = $nextRequestTime")
            updateTask(context, data)
            Thread.sleep(1000)
        }
        // -9 is set only when all ten polls ran without status 8. A cancel, or a poll that set -7
        // or -8, leaves fetchTimes below ten and the task as it is.
        if (data.status != 8 && fetchTimes >= 10) {
            data.errorStatus = -9
            updateTask(context, data)
        }

        val queryEndTime = System.currentTimeMillis()
        AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , query end time =  ${dateSdf.format(Date(queryEndTime))}")
        //　无论成功失败,原样返回当前的task
        return data
    }

    override fun accepts(data: PPtConvertTask): Boolean {
        AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert handle , status = ${data.status}")
        // Takes statuses 6 and 7; once a poll sets 8 the task no longer matches.
        return data.status >= 6 && data.status < 8
    }

    /**
     * Blocking call on the loop's thread, using the shared okhttp instance.
     */
    private fun queryStatus(remoteId: Long, deviceId: String) =
            ApiRequests.buildOfficeStatusRequest(remoteId, deviceId)
                    .let { okhttp.execute(it, DefaultResultParserNoCheckStatus(UploadFileStatusModel::class.java)) }

    /**
     * Returns true when polling should stop: data status 3 stores a fresh PPtDownloadInfo and sets
     * status 8, 5 sets -7 and 4 sets -8. Any other data status, a non-200 code, null data or an
     * unparsed result returns false, and the loop polls again later.
     */
    private fun pollConvertStatus(context: Context, task: PPtConvertTask, retryTimes: Int): Boolean {
        // 查看文件状态
        val deviceId = AppInfo.getDeviceIdOrCreate()
        val remoteId = task.remoteId
        AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , retryTimes = $retryTimes")
        // 查询文件状态
        val result = queryStatus(remoteId, deviceId)

        AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , remoteId = ${task.remoteId} = $result")

        if (result !is UploadFileStatusModel) {
            AppLog.logDebugTagged(TAG, "note_file_convert_progress convert ppt , 接口数据转换错误")
            return false
        }
        return if (result.status == 200 && result.data != null) { // 根据状态码判断 status 值
            AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , coverStatus = ${result.data.status}")
            val coverStatus = result.data.status
            // 转换成功
            if (coverStatus == 3) {
                val downloadInfo = PPtDownloadInfo()
                task.status = 8
                downloadInfo.zipFileMd5 = result.data.zipFileSig
                downloadInfo.zipFileSize = result.data.zipFileSize
                downloadInfo.zipFileUrl = result.data.zipFile
                downloadInfo.imagesFileSize = result.data.imagesFileSize
                downloadInfo.pics = toPictureData(result.data.images)
                NoteDownloadStore.instance.saveDownloadInfo(task.noteCreateTime, downloadInfo)
                updateTask(context, task)
                AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , completed. data = $result")
                true
            } else if (coverStatus == 5) {
                task.errorStatus = -7
                updateTask(context, task)
                true
            } else if (coverStatus == 4) {
                task.errorStatus = -8
                updateTask(context, task)
                true
            } else {
                AppLog.logDebugTagged(TAG, "note_file_convert_progress QueryConvert , doing")
                // 转换中
                false
            }
        } else {
            AppLog.logDebugTagged(TAG, "note_file_convert_progress convert ppt , 接口返回错误")
            false
        }
    }

    companion object {
        private const val TAG = "QueryConvertStatusJob"
    }
}
