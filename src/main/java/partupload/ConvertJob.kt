/*
 * Base for a conversion step over a task of type T: accepts decides which tasks it handles,
 * process runs it, and cancel flags interruption.
 */
package partupload

import android.content.Context

/**
 * 转换文件任务，有多种类型
 */
abstract class ConvertJob<T> {
    @Volatile
    var cancelled: Boolean = false
    fun isCancelled() = cancelled

    fun cancel() {
        cancelled = true
        onCancelled()
    }

    /**
     * 任务被取消时回调
     */
    protected open fun onCancelled() {}

    /**
     * 实现放处理细节，执行成功的逻辑
     */
   abstract fun process(context: Context, data: T): T

    /**
     * 实现方声明：可响应哪种状态，无响应抽象
     */
   abstract fun accepts(data: T): Boolean
}
