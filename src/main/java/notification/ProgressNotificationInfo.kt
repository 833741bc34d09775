/*
 * Holds the ticker text, title, tap intent and icon id (with a default) for a progress
 * notification.
 */
package notification

import android.content.Intent

data class ProgressNotificationInfo(
    var tickerText: String,
    var title: String,
    var intent: Intent,
    var icon: Int = 2131689475
)
