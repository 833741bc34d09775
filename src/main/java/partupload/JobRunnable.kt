/*
 * Runs a list of conversion jobs in order on one task, passing each job's returned task to the
 * next. A job runs only if it accepts the task in its current state. The loop stops on
 * cancellation or once the task has an error, and the listener is then told the createTime is
 * done. Cancelling marks the runner and forwards cancel to every job.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.log.AppLog
import app.notesave.CancelableTask
import app.prefs.NoteDownloadStore
import app.util.NoteFileUtils

class JobRunnable(private val context: Context,
                  private val createTime: Long,
                  private val taskBean: PPtConvertTask,
                  jobs: List<ConvertJob<PPtConvertTask>>) : CancelableTask() {

    private val tag = "JobRunnable"

    /**
     * The runner holds its own copy of the list, so later changes to the caller's list don't
     * affect this run.
     */
    private val jobs: MutableList<ConvertJob<PPtConvertTask>> = mutableListOf()

    var jobListener: JobListener<PPtConvertTask>? = null

    init {
        this.jobs.addAll(jobs)
    }

    override fun cancel() {
        super.cancel()
        for (job in jobs) {
            job.cancel()
        }
    }

    override fun doTask() {
        // 线程池执行

        AppLog.logDebugDetailed(tag, "note_file_convert_progress", "doTask", "execute = ${Thread.currentThread().name}")
        var task = taskBean

        val size = jobs.size
        for (index in 0 until size) {
            // Cancellation is checked only between jobs, not while a job's process is running.
            if (isCancelled()) {
                // 停止
                AppLog.logDebugDetailed(tag, "note_file_convert_progress", "doTask", "isCancel , step = $index")
                break
            }

            AppLog.logDebugDetailed(tag, "note_file_convert_progress", "doTask", "loop index = $index, ${Thread.currentThread().name}")

            val job = jobs.getOrNull(index) ?: continue

            // A job that rejects the current status is skipped, which lets a restarted task resume
            // past steps it has already finished.
            if (job.accepts(task)) {
                task = job.process(context, task)
            }

            // The error check also runs after a skipped job, so a task already carrying an error
            // stops at the first step.
            if (task.hasError()) {
                AppLog.logDebugTagged(tag, "note_file_convert_progress execute done PPtConvertTaskBean is error,${job.javaClass.simpleName}")
                break
            }
        }

        // A completed task's row, local copy and download info are dropped, and so are those of a
        // file the server rejected (-8); another failed or cancelled one keeps them, so
        // restartCoverTask can resume it from its stored status and parts.
        if (taskBean.isCompleted() || task.errorStatus == -8) {
            AppLog.logDebugDetailed(tag, "note_file_convert_progress", "doTask", "执行完成,$task")
            finishTask(task)
        } else {

            if (isCancelled()) {
                AppLog.logDebugDetailed(tag, "note_file_convert_progress", "doTask", "执行未完成,任务被主动取消")
            } else {
                AppLog.logWarnDetailed(tag, "note_file_convert_progress", "doTask", "执行未完成")
            }
        }

        // onDone is reached after completion, error and cancel alike, freeing the createTime in
        // JobManager.
        jobListener?.onDone(createTime, task)
    }

    private fun finishTask(task: PPtConvertTask) {
        // saveTask here deletes the task's database row; the local copy and stored download info
        // are then removed.
        saveTask(context, task)
        // 删除本地副本
        NoteFileUtils.deletePptCopyFile(task)
        NoteDownloadStore.instance.removeDownloadInfo(task.noteCreateTime)
    }

    private fun saveTask(context: Context, task: PPtConvertTask) {
        val dbMgr = PPtConvertDbManager.getInstance(context)
        dbMgr.deleteTaskBean(task)
    }
}
