/*
 * Keeps one JobRunnable per note createTime and hands it to the shared I/O thread pool, so each
 * task runs its step chain at most once at a time. The runner reports back through onDone, which
 * removes its entry. cancelAll cancels every runner and clears the map. All access to jobMap is
 * synchronized on the map itself, because starts and cancels come from callers while completions
 * come from pool threads.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.log.AppLog
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object JobManager : JobListener<PPtConvertTask> {

    private val isBlocking = AtomicBoolean(false)
    private val executor = Executors.newSingleThreadExecutor()
    private val blockQueue = mutableListOf<PPtConvertTask>()
    private val jobMap = mutableMapOf<Long, JobRunnable>()

    fun cancelAll() {
        AppLog.logDebugDetailed("JobManager", "note_file_convert_progress" , "delAllJob", "删除全部任务")
        synchronized(jobMap) {
            for (createTime in jobMap.keys) {
                jobMap[createTime]?.cancel()
            }
            // Cancelled runners are removed at once; when they later call onDone, the remove finds
            // nothing.
            jobMap.clear()
        }
    }

    fun startJob(context: Context, createTime: Long, jobs: List<ConvertJob<PPtConvertTask>>) {

        // The application context is kept, so a long-running runner does not hold an Activity.
        val applicationContext = context.applicationContext

        val dbMgr = PPtConvertDbManager.getInstance(applicationContext)
        // The task is read from the database, so callers must store it before starting.
        var taskBean = dbMgr.getTaskBeanByCreateTime(createTime)

        if (taskBean == null) {
            AppLog.logDebugTagged("JobManager", "note_file_convert_progress doJob PPtConvertTaskBean is null")
            return
        }

        val task = synchronized(jobMap) {
            if (jobMap.containsKey(createTime)) {
                // 已有相同任务在运行，不再重复添加
                AppLog.logDebugDetailed("JobManager", "note_file_convert_progress" , "doJob", "已有相同任务在运行， createTime = ${createTime}")

                // This is a non-local return out of startJob, so a duplicate start queues nothing.
                return
            }

            val task = JobRunnable(applicationContext, createTime, taskBean, jobs)
            task.jobListener = this
            jobMap[createTime] = task
            task
        }
        AppLog.logDebugDetailed("JobManager", "note_file_convert_progress" , "doJob", "添加任务 ， createTime = ${createTime}")
        ThreadPoolManager.getInstance().addChannelIoTask(task)

    }

    fun hasJobs(): Boolean {
        return synchronized(jobMap) { jobMap.isNotEmpty() }
    }

    override fun onDone(createTime: Long, data: PPtConvertTask) {
        AppLog.logDebugDetailed("JobManager", "note_file_convert_progress" , "onDone", "移除任务 createTime = ${createTime}")
        synchronized(jobMap) { jobMap.remove(createTime) }
    }


}
