/*
 * Runs the GetPartUploadInfoJob step through the base worker's flow. The work succeeds only if the
 * processed task's status is at least 4, so a task returned at status 3 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.GetPartUploadInfoJob

class GetPartUploadInfoWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {

    companion object {
    }

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return GetPartUploadInfoJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 4)
            Result.success()
        else
            Result.failure()
    }
}
