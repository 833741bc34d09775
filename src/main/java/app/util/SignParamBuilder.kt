/*
 * Turns a parameter map into one key=value string ordered by key, skipping blank values, and adds
 * an optional suffix at the end.
 */
package app.util

import app.config.StringUtils
import app.log.AppLog

/**
 * 对Map的Key进行排序, 然后遍历key, 取key.val对应值, 用 key=val 格式填充缓存, 多对参数用 & 链接
 *
 *
 * 链接后再追加其他参数(非空), 然后返回
 */
object SignParamBuilder {
    fun buildSortedQuery(allParams: Map<String, Any>, suffix: String?): String? {
        val keys: MutableList<String> = ArrayList(allParams.keys)
        // Keys sort in natural String order, so case matters: "B" sorts before "a".
        keys.sort()
        val length = keys.size
        val urlBuffer = StringBuilder()
        for (i in 0 until length) {
            val key = keys[i]
            try {
                val obj: Any? = allParams[key]
                if (obj != null && !StringUtils.isBlank(obj.toString())) {
                    val value: String = obj.toString()
                    urlBuffer.append(key)
                    urlBuffer.append("=")
                    urlBuffer.append(value)
                    if (i != length - 1) {
                        urlBuffer.append("&")
                    }
                }
            } catch (e: Exception) {
                AppLog.logErrorThrowable("SohuEncrypt", e)
            }
        }

        // 追加 uri_suffix
        if (!StringUtils.isBlank(suffix)) {
            // The suffix is appended with no separator; for {b=2, a=1} and suffix "&k=v", the loop
            // writes "a=1&" and then "b=2", giving "a=1&b=2&k=v".
            urlBuffer.append(suffix)
        }
        return urlBuffer.toString()
    }
}
