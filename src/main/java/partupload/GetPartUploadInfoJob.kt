/*
 * Asks the server for part-upload configuration for the task's file, keyed by device id, file MD5
 * and note file name. It stores the returned remote id and upload URL on the task. It runs only
 * for tasks with status 2 or 3, sets status 3 before the request and 4 after a valid response. On
 * success it drops any stored upload parts. A missing MD5, no network and a bad response each set
 * a negative errorStatus and return the task.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.log.AppLog
import app.util.NetworkUtil
import com.common.sdk.net.connect.http.OkhttpManager
import com.sohu.sohuvideo.assistant.model.PartUploadInfoModel
import com.sohu.sohuvideo.sdk.android.tools.DefaultResultParserNoCheckStatus
import com.sohu.sohuvideo.assistant.net.ApiRequests
import com.sohu.sohuvideo.assistant.system.AppInfo

class GetPartUploadInfoJob : BaseConvertJob() {

    private val tag = "GetPartUploadInfoJob"

    override fun process(context: Context, data: PPtConvertTask): PPtConvertTask {

        AppLog.logDebugTagged(tag, "note_file_convert_progress get part upload info start")

        val md5 = data.originalFileMd5
        // The request below needs the MD5; -10 is recorded, and restartCoverTask maps -10 back to
        // status 0.
        if (md5.isNullOrBlank()) {
            AppLog.logErrorTagged(tag, "note_file_convert_progress get part upload info file md5 is null")
            data.errorStatus = -10
            updateTask(context, data)
            return data
        }

        // Status 3 is saved before the network check and stays inside the range accepts allows, so
        // the task remains eligible for this job.
        data.status = 3
        updateTask(context, data)

        // No connection gives -11, the same code used for a bad or unparsable response.
        if (!NetworkUtil.isNetworkConnected(context)) {
            data.errorStatus = -11
            updateTask(context, data)
            return data
        }

        val partRequest = ApiRequests.buildUploadPartConfRequest(
            AppInfo.getDeviceIdOrCreate(), data.originalFileMd5, data.noteFileName)

        AppLog.logDebugTagged(tag, "note_file_convert_progress get part upload info 调用接口")

        val parser = DefaultResultParserNoCheckStatus(PartUploadInfoModel::class.java)

        val httpMgr = OkhttpManager()
        // execute returns the parsed result directly, so this call blocks the runner's thread
        // until the response arrives.
        val responseObj = httpMgr.execute(partRequest, parser)


        AppLog.logDebugTagged(tag, "note_file_convert_progress get part upload info , oldRemoteId = ${data.remoteId} ,response = ${responseObj}")

        // Any result that is not a PartUploadInfoModel is treated as a parse failure with -11.
        if ((responseObj is PartUploadInfoModel)) {
            // 解析成功
            val response = responseObj as PartUploadInfoModel
            // A response counts as valid only with status 200, a positive id and a non-blank
            // upload URL.
            if ((response.status == 200) && (response.data != null) && (response.data!!.id > 0)
                && !response.data!!.uploadUrl.isNullOrBlank()) {

                data.remoteId = response.data!!.id
                data.uploadUrl = response.data!!.uploadUrl
                data.status = 4

                // Parts stored under this task's id are deleted from the database and cleared from
                // the task before the new state is saved.
                PPtConvertDbManager.getInstance(context).delPartsBean(data.id)
                data.clearUploadParts()
                updateTask(context, data)
            } else {
                // 解析完成，返回数据不正确
                AppLog.logDebugTagged(tag, "note_file_convert_progress get part upload info error data exception ," + responseObj)
                // Server status 104 gets its own code -5; restartCoverTask maps both -5 and -11
                // back to status 2.
                if (response.status == 104) {
                    data.errorStatus = -5
                } else {
                    data.errorStatus = -11
                }
                updateTask(context, data)
            }
        } else {
            // 解析异常
            AppLog.logDebugTagged(tag, "note_file_convert_progress get part upload info error json exception ," + responseObj)
            data.errorStatus = -11
            updateTask(context, data)
        }

        return data
    }

    override fun accepts(data: PPtConvertTask): Boolean {
        AppLog.logDebugTagged(tag, "note_file_convert_progress handle status = ${data.status}")
        // Status 4 and above skip this job, so a task that already has upload info is not asked
        // for it again.
        return (data.status >= 2) && (data.status < 4)
    }
}
