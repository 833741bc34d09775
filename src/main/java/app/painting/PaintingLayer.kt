/*
 * Keeps one off-screen bitmap and a canvas that draws into it, sized on demand. Call
 * createBitmapIfNeeded with the target size before drawing. It may replace both objects and
 * recycle the old bitmap, so references taken earlier from the getters go stale. destroy releases
 * both, and the getters return null until the next sizing call.
 */
package app.painting

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import app.log.AppLog

class PaintingLayer(
    @JvmField val bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
) {
    @JvmField val tag = "PaintingLayer"
    @JvmField val className = this::class.java.simpleName
    fun log(msg: String) {
        AppLog.logDebugTagged(tag, "$className : $msg")
    }

    @JvmField var bitmap: Bitmap? = null
    @JvmField var canvas: Canvas? = null

    fun getBitmap() = bitmap
    fun getCanvas() = canvas

    // Recreates the bitmap and canvas when missing or sized differently; returns true if it did.
    fun createBitmapIfNeeded(width: Int, height: Int): Boolean {
        // A same-sized request keeps the current pixels: asking 100x200 of a 100x200 bitmap
        // returns false.
        val needNew = bitmap == null || bitmap?.width != width || bitmap?.height != height
        if (needNew) {
            log(
                " createLayerBitmapIfNeed" +
                        " bitmap is null = ${bitmap == null}" +
                        ",bitmapWidth = ${bitmap?.width}" +
                        ",width = ${width}" +
                        ",bitmapHeight = ${bitmap?.height}" +
                        ",height = ${height}"
            )
            val oldBitmap = bitmap
            bitmap = Bitmap.createBitmap(width, height, bitmapConfig)
            // The old bitmap is recycled only after its replacement exists, so both are briefly
            // allocated.
            if (oldBitmap != null && !oldBitmap.isRecycled) {
                oldBitmap.recycle()
                log("createLayerIfNeed recycle old bitmap ")
            }
            // The canvas is rebuilt because the old one still targets the recycled bitmap.
            canvas = Canvas(bitmap!!)
        }
        return needNew
    }

    fun clear() {
        // CLEAR makes every pixel fully transparent; this does nothing before a bitmap exists.
        canvas?.drawColor(0, PorterDuff.Mode.CLEAR)
    }

    fun destroy() {
        bitmap?.takeIf { !it.isRecycled }?.run {
            log("recycled bitmap")
            recycle()
        }
        // Nulling the fields makes the next createBitmapIfNeeded allocate again.
        bitmap = null
        canvas = null
        log("destroy")
    }
}
