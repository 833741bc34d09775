/*
 * Null-tolerant emptiness checks for lists; instance exposes the singleton to Java callers as a
 * field.
 */
package app.util

object ListUtils {
    @JvmField
    val instance = this

    /**
     * 当List对象为null或者0时判为真
     */
    fun <V> isNullOrEmpty(list: List<V>?): Boolean {
        return list == null || list.isEmpty()
    }

    /**
     * 为null或者为空即为假
     */
    fun <V> isNotEmpty(list: List<V>?): Boolean {
        return list != null && !list.isEmpty()
    }
}
