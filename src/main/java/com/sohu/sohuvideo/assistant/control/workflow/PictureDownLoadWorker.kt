/*
 * Runs the PictureDownloadJob step through the base worker's flow. The work succeeds only if the
 * processed task's status is at least 10, so a task returned at status 9 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.PictureDownloadJob

class PictureDownLoadWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {

    companion object {
    }

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return PictureDownloadJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 10)
            Result.success()
        else
            Result.failure()
    }
}
