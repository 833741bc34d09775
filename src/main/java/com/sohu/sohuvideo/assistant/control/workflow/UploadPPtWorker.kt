/*
 * Runs the UploadPptJob step through the base worker's flow. The work succeeds only if the
 * processed task's status is 6 or higher, so a task left at status 5 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.UploadPptJob

class UploadPPtWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {
    companion object {
    }

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return UploadPptJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 6)
            Result.success()
        else
            Result.failure()
    }

}
