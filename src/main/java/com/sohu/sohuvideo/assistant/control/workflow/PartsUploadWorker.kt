/*
 * Runs the PartUploadJob step through the base worker's flow. The work succeeds only once the
 * processed task's status is 6 or higher, so status 5 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.PartUploadJob

class PartsUploadWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return PartUploadJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 6)
            Result.success()
        else
            Result.failure()
    }
}
