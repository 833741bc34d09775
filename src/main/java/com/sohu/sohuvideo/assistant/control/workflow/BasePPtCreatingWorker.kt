/*
 * Base for WorkManager workers that each run one conversion step on a task read from the database.
 * doWork loads the task named by the key_create_time input and fails early if it is missing or
 * already has an error. It then lets the subclass's step process the task and has the subclass
 * judge the result. onStopped cancels that same step.
 */
package com.sohu.sohuvideo.assistant.control.workflow

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.log.AppLog
import partupload.ConvertJob

/**
 * Runs one step of the PPT conversion on the task stored under the input's creation time.
 */
abstract class BasePPtCreatingWorker(
        context: Context,
        workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * createStep is called while the base class is being constructed, before any subclass fields
     * exist, so overrides must not rely on subclass state.
     */
    val convertStep: ConvertJob<PPtConvertTask> = createStep()
    val logTag: String

    init {
        // log tags are kept to at most 25 characters
        val name = javaClass.simpleName
        // For example, QueryPPtConvertStatusWorker (27 characters) becomes
        // QueryPPtConvertStatusWork.
        logTag = if (name.length > 25) {
            name.substring(0, 25)
        } else {
            name
        }
    }

    abstract fun createStep(): ConvertJob<PPtConvertTask>

    abstract fun buildResult(creatingProgress: PPtConvertTask): Result

    /**
     * Returns null for a missing or blank key; otherwise the key is parsed as a Long to find the
     * task.
     */
    fun loadConvertTask(): PPtConvertTask? {
        val taskId = inputData.getString("key_create_time")
        if (taskId.isNullOrBlank()) {
            return null
        }
        val track = PPtConvertDbManager.getInstance(applicationContext)
                .getTaskBeanByCreateTime(taskId.toLong())
        return track
    }

    override fun doWork(): Result {
        if (isStopped) {
            return Result.success()
        }
        val convertTask = loadConvertTask()
        if (convertTask == null) {
            AppLog.log_debug_with_tag(logTag, "note_file_convert_progress doWork PPtConvertTaskBean is null ,${this.javaClass.simpleName}")
            return Result.failure()
        }
        if (convertTask.hasError()) {
            AppLog.log_debug_with_tag(logTag, "note_file_convert_progress doWork PPtConvertTaskBean is error,${this.javaClass.simpleName}")
            return Result.failure()
        }
        // If the step does not accept the task, the worker passes it over with success, so later
        // work in the chain still runs.
        if (convertStep.accepts(convertTask)) {
            val resultTask = convertStep.process(applicationContext, convertTask)
            if (resultTask.hasError()) {
                AppLog.log_debug_with_tag(logTag, "note_file_convert_progress execute done PPtConvertTaskBean is error,${this.javaClass.simpleName}")
                return Result.failure()
            }
            return buildResult(resultTask)
        }
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        AppLog.log_debug_with_tag(logTag, "note_file_convert_progress onStopped,${this.javaClass.simpleName}")
        convertStep.cancel()
    }
}
