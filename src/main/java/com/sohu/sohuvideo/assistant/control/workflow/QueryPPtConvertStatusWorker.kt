/*
 * Runs the QueryConvertStatusJob step through the base worker's flow. The work succeeds only if
 * the processed task's status is at least 8, so a task returned at status 7 fails the work.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.WorkerParameters
import app.convert.PPtConvertTask
import partupload.ConvertJob
import partupload.QueryConvertStatusJob

class QueryPPtConvertStatusWorker(
        context: Context,
        workerParams: WorkerParameters
) : BasePPtCreatingWorker(context, workerParams) {

    companion object {
    }

    override fun createStep(): ConvertJob<PPtConvertTask> {
        return QueryConvertStatusJob()
    }

    override fun buildResult(creatingProgress: PPtConvertTask): Result {
        return if (creatingProgress.status >= 8)
            Result.success()
        else
            Result.failure()
    }
}
