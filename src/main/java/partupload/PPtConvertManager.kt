/*
 * Entry point for file conversion. It stores a task row keyed by note createTime and starts the
 * fixed five-job chain through JobManager. It also resumes failed tasks by moving their status
 * back to a step chosen from the error code, and cancels running jobs. It deletes a task's data
 * while recording when that happened, and later clears rows for deleted notes.
 */
package partupload

import android.net.Uri
import android.content.Context
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.log.AppLog
import app.prefs.DeletedNoteStore
import app.prefs.NoteDownloadStore
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import java.util.concurrent.atomic.AtomicBoolean

object PPtConvertManager {

    init {
        AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress init PPtConvertManager")
    }

    val isHandling = AtomicBoolean(false)
    private val isBlocking = AtomicBoolean(false)

    /**
     * 启动转换
     */
    fun startConvert(context: Context, createTime: Long) {
        // Fresh job instances are built for each start; list order is step order, and each job's
        // accepts decides whether it runs for the task's status.
        val jobList = mutableListOf<BaseConvertJob>(CopyFileJob(), GetPartUploadInfoJob(), PartUploadJob(), QueryConvertStatusJob(),
        PictureDownloadJob())

        JobManager.startJob(context, createTime, jobList)
    }

    /**
     * 新增转换工作流
     */
    fun startConvertTask(context: Context, createTime: Long, originalFilePath: String?, uri: Uri?, notePath: String, fileNameSuffix: String) {

        val dbMgr = PPtConvertDbManager.getInstance(context)
        val taskBean = dbMgr.getTaskBeanByCreateTime(createTime)
        if (taskBean != null) {
            AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress addConvertWork 已有相同任务 id = ${taskBean.id}")
        } else {
            AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress addConvertWork 没有相同任务")
        }

        val pptTaskBean = PPtConvertTask()
        pptTaskBean.noteCreateTime = createTime
        pptTaskBean.noteDirPath = notePath
        pptTaskBean.externalUriStr = uri?.toString()
        pptTaskBean.noteFileName = fileNameSuffix
        pptTaskBean.originalFilePath = originalFilePath
        // An existing row's id is reused for the new bean; every field not set here takes
        // PPtConvertTask's default values.
        if (taskBean != null) {
            pptTaskBean.id = taskBean.id
        }
        dbMgr.insertTaskBean(pptTaskBean)
        // If a runner for this createTime is still in JobManager, startJob returns without
        // queuing, and the new row waits for a later start.
        startConvert(context, createTime)
    }

    /**
     * 检查已经删除的转换工作，尝试清除已经没有意义的数据
     */
    fun checkDeletedRecords(context: Context) {
        val deleted = DeletedNoteStore.instance.getAllDeleted()
        if (deleted.isEmpty()) {
            AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress checkDel 没有删除记录")
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress checkDel 删除记录共${deleted.size}条")
        for (key in deleted.keys) {

            // Keys that don't parse as Long skip the row delete but still go through the age check
            // below.
            key.toLongOrNull()?.let {
                PPtConvertDbManager.getInstance(context.applicationContext).deletePPtConvertTaskBean(it)
                AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress checkDel 删除PPtConvertTaskBean,createTime = ${it}")
            }

            // 满24小时的记录，删除
            val deleteTime = deleted[key] ?: 0
            // 1000*60*60*24 = 86,400,000 ms. A note deleted 25 hours ago (90,000,000 ms) loses its
            // record; one deleted 23 hours ago keeps it, and its row delete repeats on the next
            // check. A missing time counts as 0 and is removed.
            if (currentTimeMillis - deleteTime > (1000 * 60 * 60 * 24)) {
                DeletedNoteStore.instance.removeDeletedByCreateTime(key)
                AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress checkDel 移除 删除记录,createTime = ${key}")
            }
        }
    }

    fun deleteTask(context: Context, createTime: Long) {
        PPtConvertDbManager.getInstance(context).deletePPtConvertTaskBean(createTime)
        NoteDownloadStore.instance.removeDownloadInfo(createTime)
        // Recording the delete time lets checkDeletedRecords repeat the row delete for up to 24
        // hours.
        DeletedNoteStore.instance.putDeleteTime(createTime, System.currentTimeMillis())
    }

    fun deleteJob() {
        AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress delJob")
        // Only runners are cancelled; task rows stay, so startConvert or restartCoverTask can
        // resume them.
        JobManager.cancelAll()
    }

    /**
     * 检测是否有未完成的ppt转换
     */
    val unfinishedTask: PPtConvertTask? get() {
        // Uses the application instance, so no Context argument is needed.
        val context = SohuAssistantApplication.getInstance()
        val dbMgr = PPtConvertDbManager.getInstance(context.applicationContext)
        val unfinishedTaskBean = dbMgr.unfinishedTaskBean
        AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress getUnfinishedTaskBean ${unfinishedTaskBean?.noteCreateTime}")
        return unfinishedTaskBean
    }

    fun hasRunningJobs(): Boolean {
        return JobManager.hasJobs()
    }

    fun isBusy(): Boolean {
        return JobManager.hasJobs()
    }

    fun restartCoverTask(context: Context, taskBean: PPtConvertTask) {
        AppLog.logDebugTagged("PPtConvertMgr", "note_file_convert_progress restartCoverTask , $taskBean")
        // A task without an error restarts from its stored status. Otherwise each listed code
        // moves status back to a step whose job accepts it; for example, -11 from
        // GetPartUploadInfoJob becomes 2. An unlisted code such as -1 keeps its status, and
        // CopyFileJob still runs because it accepts every task.
        if (taskBean.hasError()) {
            // 根据错误码回退到对应的步骤重新执行
            when (taskBean.errorStatus) {
                -15 -> taskBean.status = 7
                -13 -> taskBean.status = 2
                -12 -> taskBean.status = 0
                -11 -> taskBean.status = 2
                -10 -> taskBean.status = 0
                -9 -> taskBean.status = 6
                -8 -> taskBean.status = 2
                -7 -> taskBean.status = 2
                -6 -> taskBean.status = 0
                -5 -> taskBean.status = 2
                -4 -> taskBean.status = 4
                -3 -> taskBean.status = 4
                -2 -> taskBean.status = 2
            }
            // The cleared error is saved before starting, because JobManager reloads the task from
            // the database.
            taskBean.errorStatus = 0
            val dbMgr = PPtConvertDbManager.getInstance(context)
            dbMgr.insertTaskBean(taskBean)
        }
        startConvert(context, taskBean.noteCreateTime)
    }


}
