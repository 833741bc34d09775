/*
 * Base dialog whose setDialogSize turns nullable width and height into window layout sizes and
 * writes them back to the window attributes, optionally setting gravity.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import androidx.annotation.StyleRes
import app.log.DisplayUtils

open class CommonBaseDialog @JvmOverloads constructor(context: Context, @StyleRes theme: Int) :
    Dialog(context, theme) {

    /**
     * @param width null为WRAP_CONTENT, 否则为指定宽度或者MATCH_PARENT
     */
    fun setDialogSize(width: Int?, height: Int?, gravity: Int? = null) {
        val screenSize = DisplayUtils.getDisplayMetrics(context)
        // A null size means WRAP_CONTENT; a request at least as large as the screen becomes
        // MATCH_PARENT. For example, on a 1080-pixel-wide screen, 1200 gives MATCH_PARENT and 840
        // stays 840. Passing MATCH_PARENT (-1) makes the range 1..-1 empty, so it is kept.
        val finalWidth = when {
            width == null -> WindowManager.LayoutParams.WRAP_CONTENT
            screenSize == null -> width
            screenSize.let { sw -> sw.widthPixels in 1..width } -> WindowManager.LayoutParams.MATCH_PARENT
            else -> width
        }
        val finalHeight = when {
            height == null -> WindowManager.LayoutParams.WRAP_CONTENT
            screenSize == null -> height
            screenSize.let { sh -> sh.heightPixels in 1..height } -> WindowManager.LayoutParams.MATCH_PARENT
            else -> height
        }
        window?.apply {
            gravity?.let { setGravity(it) }
            attributes.apply {
                val lp = this
                lp.width = finalWidth
                lp.height = finalHeight
                // Assigning the attributes back to the window is what applies the size; with no
                // window, nothing changes.
                window?.attributes = lp
            }
        }
    }
}
