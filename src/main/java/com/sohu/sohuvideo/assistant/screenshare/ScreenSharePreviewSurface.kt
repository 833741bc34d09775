/*
 * A focusable SurfaceView that registers itself as the callback of its own holder. Its callbacks
 * keep no state beyond that holder reference.
 */
package com.sohu.sohuvideo.assistant.screenshare

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class ScreenSharePreviewSurface @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(
    context,
    attrs,
    defStyleAttr
), SurfaceHolder.Callback {

    /**
     * Set from holder in init, before any surface callback can fire.
     */
    private var previewHolder: SurfaceHolder? = null;

    init {
        previewHolder = holder
        previewHolder?.addCallback(this)
        setFocusable(true)
        setFocusableInTouchMode(true);
    }

    /**
     * Re-reads the holder and registers the callback again once the surface exists.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        previewHolder = getHolder()
        previewHolder?.addCallback(this)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }
}
