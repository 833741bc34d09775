/*
 * Gives conversion steps shared helpers. updateTask saves the task through PPtConvertDbManager,
 * then posts it on the "ppt_note_creating_progress" bus channel, so listeners only see states
 * already stored.
 */
package partupload

import android.content.Context
import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.livebus.LiveEventBus

abstract class BaseConvertJob : ConvertJob<PPtConvertTask>() {

    protected fun reportProgress(data: PPtConvertTask) {
        LiveEventBus.getInstance().getChannelTyped("ppt_note_creating_progress", PPtConvertTask::class.java).post(data)
    }

    protected fun updateTask(context: Context, data: PPtConvertTask) {
        saveTask(context, data)
        reportProgress(data)
    }

    protected fun saveTask(context: Context, data: PPtConvertTask) {
        val dbMgr = PPtConvertDbManager.getInstance(context)
        dbMgr.saveTaskBean(data)
    }
}
