/*
 * Draws bitmap items onto a canvas using each item's own matrix and a smoothing paint. It takes
 * part in no touch input: every gesture method returns false.
 */
package app.drawing

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import note.drawing.BitmapItem
import note.drawing.NoteItem
import notemanager.ScaleDetector

class BitmapCanvasView : BaseCanvasView() {
    private val paint = Paint()

    /**
     * Anti-aliasing and bitmap filtering smooth the edges and pixels when a matrix scales or
     * rotates the bitmap.
     */
    init {
        paint.setAntiAlias(true)
        paint.isFilterBitmap = true
    }

    /**
     * Items that are not BitmapItem are skipped. A null matrix becomes identity, drawing the
     * bitmap at its own size at the origin. A recycled bitmap is skipped because Canvas throws on
     * one. Returns null on every path.
     */
    fun drawBitmap(canvas: Canvas, cDrawable: NoteItem) : Rect? {
        val drawable = cDrawable as? BitmapItem ?: return null
        var matrix = drawable.getMatrix()
        if (matrix == null) {
            matrix = Matrix()
        }
        val bitmap = drawable.bitmap
        if (bitmap != null && !bitmap.isRecycled) {
            canvas.drawBitmap(drawable.bitmap, matrix, paint)
        }

        return null
    }



    //canvasView继承类的方法实现，目前不该做任何事情
    override fun onDown(event: MotionEvent, x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Not part of BaseCanvasView's hooks; it always returns false.
     */
    fun onTouchMove(event: MotionEvent, downX: Float, downY: Float): Boolean {
        return false
    }

    override fun onUp(event: MotionEvent, x: Float, y: Float): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(event: MotionEvent, x: Float, y: Float): Boolean {
        return false
    }

    fun onDragBegin(event: MotionEvent, startX: Float, startY: Float): Boolean {
        return false
    }

    fun onDragEnd(event: MotionEvent, startX: Float, startY: Float): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(
        preEvent: MotionEvent?, moveEvent: MotionEvent,
        fromX: Float, fromY: Float, toX: Float, toY: Float
    ): Boolean {
        return false
    }

    override fun onScaleRotateBegin(scaleDetector: ScaleDetector, focusX: Float, focusY: Float, absX: Float, absY: Float): Boolean {
        return false
    }

    /**
     * The last two parameters receive the values the base calls absX and absY; only the names
     * differ.
     */
    override fun onScaleRotate(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        previousScaleFactor: Float,
        scaleFactor: Float
    ): Boolean {
        return false
    }

    override fun onScaleRotateEnd(scaleDetector: ScaleDetector): Boolean {
        return false
    }
}
