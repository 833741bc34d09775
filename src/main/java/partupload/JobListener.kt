/*
 * Lets a job runner report its finished task under its createTime key.
 */
package partupload

interface JobListener<T> {
    fun onDone(createTime: Long, data: T)
}
