package app.status

/**
 * The Kotlin form of StatusText.toStatusText, for a result read as `result.toStatusText()`.
 */
fun Boolean?.toStatusText(): String = StatusText.toStatusText(this == true)
