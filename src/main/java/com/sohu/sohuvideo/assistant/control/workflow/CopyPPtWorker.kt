/*
 * Runs the CopyFileJob step through the base worker's flow. The work succeeds only if the
 * processed task's status is at least 2, so a task left at status 1 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.CopyFileJob

class CopyPPtWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {

    companion object {
    }

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return CopyFileJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 2)
            Result.success()
        else
            Result.failure()
    }
}
