/*
 * Base for pool tasks that can be dropped before they start: run calls doTask only if cancel has
 * not yet set the volatile flag.
 */
package app.notesave

import com.android.sohu.sdk.common.toolbox.LogUtils

abstract class CancelableTask : Runnable {
    @Volatile
    private var cancelled = false

    open fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean {
        return cancelled
    }

    /**
     * The flag is read once here, so cancel stops nothing already inside doTask.
     */
    override fun run() {
        val curThread = Thread.currentThread()
        if (!cancelled) {
            LogUtils.d(
                "ATask",
                "run doTask,name = ${javaClass.simpleName} ,on Thread = ${curThread.name} [${curThread.id}]"
            )
            doTask()
        } else {
            LogUtils.d("ATask", "run is cancel")
        }
    }

    abstract fun doTask()
}
