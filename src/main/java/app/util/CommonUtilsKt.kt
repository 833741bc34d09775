/*
 * Top-level helpers for dp-to-pixel conversion, short toasts through the application context, and
 * timestamp formatting.
 */
package app.util

import android.content.Context
import android.util.TypedValue
import android.widget.Toast
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import java.text.SimpleDateFormat

/******************************
 * CommonUtils
 *
 ******************************
 */
// ------------------------------------------------------------------------
// Global functions.
// ------------------------------------------------------------------------
fun dpToPx(
    dp: Float,
    context: Context,
): Float {
    // Scales by the display density, so 10 dp is 10 px at density 1.0 and 30 px at density 3.0.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

fun showToast(stringId:Int) {
    Toast.makeText(SohuAssistantApplication.getInstance().applicationContext, stringId, Toast.LENGTH_SHORT).show()
}
fun showToastMessage(message: String) {
    Toast.makeText(SohuAssistantApplication.getInstance().applicationContext, message, Toast.LENGTH_SHORT).show()
}

fun formatTimestamp(timestamp: Long): String {
    // Uses the default locale and time zone, puts hyphens between hours, minutes and seconds, and
    // builds a new formatter on each call.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH-mm-ss.SSS")
    return sdf.format(timestamp)
}
