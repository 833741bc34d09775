/*
 * Waits for the first layout pass in which the FrameLayout has a non-zero width and height, logs
 * that size, unregisters itself so it acts only once, and then opens the fragment's background
 * list.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.log.AppLog

class RevealOnGlobalLayoutListener(private val layout: FrameLayout, private val fragment: PaintFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (layout.width > 0 && layout.height > 0) {
            AppLog.logDebugIfEnabled(
                fragment.TAG,
                "transWhiteBoardToRightSide ====2: " + layout.width + " / " + layout.height
            )
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.openBackgroundList()
        }
    }
}
