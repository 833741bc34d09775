package app.status

/**
 * 操作结果的日志文字：true 成功，false 失败，null 表示没有执行
 */
fun Boolean?.toStatusText(): String = when (this) {
    true -> "成功"
    false -> "失败"
    null -> "未执行"
}
