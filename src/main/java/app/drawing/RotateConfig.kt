package app.drawing

import android.content.Context
import android.util.Size

/**
 * Rotation snapping angles and the last drawing-board size seen, used as the default board size.
 */
object RotateConfig {
    /** A rotation within 5 degrees of one of these angles snaps onto it. */
    val ROTATE_ABSORB_DEGREE = floatArrayOf(0.0f, 90.0f, 180.0f, 270.0f, 360.0f)

    @Volatile
    private var savedSize: Size? = null

    fun saveSize(width: Int, height: Int) {
        savedSize = Size(width, height)
    }

    /** The last saved board size, else the screen size. */
    fun defaultSize(context: Context?): Size {
        savedSize?.let { return it }
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }
}
