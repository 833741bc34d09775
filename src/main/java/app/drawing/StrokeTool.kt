/*
 * Turns touch gestures into path items drawn on a canvas, in one of two modes chosen at
 * touch-down: a freehand stroke, or, when pageState.interactionMode is 4, a clearing path drawn
 * with CLEAR plus a preview circle that follows the finger. onDown builds the paint and path,
 * onScroll extends currentPath with smoothed segments, and onUp or onPause hand it to
 * finishStroke, which stores it, notifies viewCallback and resets state. lastX/lastY,
 * startX/startY and isEditable are shared across these calls, so onScroll only draws after onDown
 * has started a path.
 */
package app.drawing

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.MotionEvent
import note.drawing.DragHandler
import note.drawing.NoteItem
import note.drawing.PathItem
import notemanager.ScaleDetector
import java.util.Vector
import kotlin.math.abs

/**
 * @desc 手写笔画绘制视图，支持自由绘制和擦除
 */
class StrokeTool : BaseCanvasView() {

    var currentPath: PathItem? = null               // 当前正在绘制的路径
    val defaultStrokeWidth: Float = 5f     // 默认笔画宽度
    var paintStyle: Paint.Style = Paint.Style.STROKE
    var strokePaint: Paint? = null          // 笔画画笔
    var previewPath: PathItem? = null       // 预览路径（擦除时）
    var previewPaint: Paint? = null         // 预览画笔
    var dragHandler: DragHandler? = null   // 拖拽处理器
    var lastX = 0f
    var lastY = 0f
    var startX = 0f
    var startY = 0f

    // ==================== 绘制操作 ====================

    fun drawItem(canvas: Canvas, cDrawable: NoteItem): Rect? {
        // updateRect runs before draw, and its rectangle is what the caller gets back.
        val rect = cDrawable.updateRect()
        cDrawable.draw(canvas)
        return rect
    }

    fun drawPaths(canvas: Canvas?) {
        // A null canvas draws nothing; the preview is drawn after the active path so it sits on
        // top.
        canvas?.let {
            currentPath?.draw(it)
            previewPath?.draw(it)
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 获取画笔颜色
     */
    fun resolveColor(): Int {
        // Both an absent page state and a color of 0 fall back to the fixed default color.
        return pageState?.paintColor.takeIf { it != 0 } ?: -16777216
    }

    /**
     * 获取触摸容差
     */
    fun getTouchTolerance(): Float = 4f / whiteBoardZoomFactor

    /**
     * 获取笔画宽度
     */
    fun resolveStrokeWidth(): Float {
        // Both an absent page state and a size of 0 fall back to defaultStrokeWidth (5).
        return pageState?.paintSize.takeIf { it != 0f } ?: defaultStrokeWidth
    }

    /**
     * 开始绘制自由笔画
     */
    fun startStroke(x: Float, y: Float) {
        // When selectedType is 1, the paint gets alpha 100 instead of 255 and the path's color
        // code is switched from 1 to 2 after moveTo.
        val isShapeMode = pageState?.selectedType == 1

        // 创建画笔
        strokePaint = Paint().apply {
            isAntiAlias = true
            color = resolveColor()
            style = paintStyle
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            // Alpha is assigned after color because setting a Paint's color also sets its alpha;
            // reversing the two lines would lose the translucency.
            alpha = if (isShapeMode) 100 else 255
            strokeWidth = resolveStrokeWidth()
        }

        // 创建路径
        currentPath = PathItem().apply {
            setColor(1)
            setPaint(strokePaint)
            moveTo(x, y)
            if (isShapeMode) setColor(2)
        }

        // Last accepted point; onScroll measures movement from here.
        lastX = x
        lastY = y
    }

    /**
     * 开始擦除并显示预览圆圈
     */
    fun startShape(x: Float, y: Float) {
        // Anchor for the preview circle and for the drag offsets computed in moveSelected.
        startX = x
        startY = y

        // 主路径（清除模式）
        currentPath = PathItem().apply {
            setColor(3)
            // Assigning inside apply also replaces the strokePaint field, so after this call
            // strokePaint is the clearing paint.
            strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                isAntiAlias = true
                color = Color.BLUE
                style = paintStyle
                isFilterBitmap = true
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                // Width is twice the configured size, matching the diameter of the preview circle
                // whose radius is resolveStrokeWidth; e.g. size 5 clears a 10-wide band under a
                // radius-5 circle.
                strokeWidth = resolveStrokeWidth() * 2
                // With CLEAR the covered pixels become transparent and the blue color is not
                // painted.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            setPaint(strokePaint)
            moveTo(x, y)
        }

        lastX = x
        lastY = y

        // 预览路径
        previewPath = PathItem().apply {
            // Preview outline uses a fixed width of 5, independent of the page's size.
            previewPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                isAntiAlias = true
                color = Color.parseColor("#FF72B6FF")
                style = Paint.Style.STROKE
                strokeJoin = Paint.Join.ROUND
                strokeWidth = 5f
            }
            setPaint(previewPaint)
            addCircle(startX, startY, resolveStrokeWidth())
        }

        lastX = x
        lastY = y

        // The preview goes straight into drawables rather than through addDrawable; finishStroke
        // removes it from the same list.
        previewPath?.let { drawables!!.add(it) }
    }
    /**
     * 完成笔画绘制
     */
    fun finishStroke() {
        // 保存当前路径
        val hasPath = currentPath != null
        currentPath?.let { path ->
            if (isEditable && path.pointCount == 1) {
                path.closePath()
            }
            // The path is stored, queued for rendering and reported before the field is cleared;
            // clearing it makes onScroll ignore further movement.
            addDrawable(path)
            addRenderData(path, true)
            viewCallback?.onPathOver(path)
            currentPath = null
        }

        // 清理编辑状态
        isEditable = false

        // 移除预览路径
        if (pageState?.interactionMode == 4) {
            previewPath?.let { drawables!!.remove(it) }
            dragHandler = null
            previewPath = null
        }

        if (hasPath) {
            notifyDrawingCompleted()
        }
    }

    /**
     * 按相对起点的偏移移动预览路径
     */
    fun moveSelected(x: Float, y: Float) {
        // Offsets are relative to the touch-down point and truncated to Int; e.g. start (10,10)
        // and finger at (25.7,3.2) give [15,-6].
        previewPath?.let { path ->
            if (dragHandler == null) {
                // Only the first move creates a DragHandler and attaches it as a transform; later
                // moves just update its offset, so transforms do not pile up.
                dragHandler = DragHandler(path).also { handler ->
                    val points = Vector<Int>(2).apply {
                        add((x - startX).toInt())
                        add((y - startY).toInt())
                    }
                    handler.setOffset(points)
                    path.addTransform(handler)
                }
            } else {
                dragHandler?.let { handler ->
                    val points = Vector<Int>(2).apply {
                        add((x - startX).toInt())
                        add((y - startY).toInt())
                    }
                    handler.setOffset(points)
                }
            }
        }
    }

    override fun onPause() {
        // A single-point path is dropped, so finishStroke then only resets isEditable and the
        // preview without saving or notifying; longer paths are saved as on touch-up.
        currentPath?.let { path ->
            if (path.pointCount == 1) currentPath = null
            finishStroke()
        }
    }

    // ==================== 手势处理 ====================

    override fun onDown(event: MotionEvent, x: Float, y: Float): Boolean {
        // Set before starting the path because it gates onScroll and the single-point close in
        // finishStroke.
        isEditable = true
        if (pageState?.interactionMode == 4) {
            startShape(x, y)
        } else {
            startStroke(x, y)
        }
        return true
    }

    override fun onScroll(
        event: MotionEvent?, ev1: MotionEvent,
        x: Float, y: Float, distanceX: Float, distanceY: Float
    ): Boolean {
        // Ignored moves still return true, so the event stays consumed.
        if (!isEditable || currentPath == null) return true

        val dx = abs(x - lastX)
        val dy = abs(y - lastY)

        // Either axis reaching the tolerance (4 divided by the zoom factor) counts; at zoom 2 a
        // move of dx 2.5, dy 0 adds a segment, while dx 1, dy 1 is skipped and lastX/lastY stay
        // put so small moves add up.
        if (dx >= getTouchTolerance() || dy >= getTouchTolerance()) {
            // The previous point is the control point and the midpoint to the new point is the
            // end; e.g. last (0,0) and new (4,2) end the segment at (2,1).
            currentPath?.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
            // In mode 4 the preview circle is shifted along with the clearing path.
            if (pageState?.interactionMode == 4) moveSelected(x, y)
            lastX = x
            lastY = y
        }
        return true
    }

    override fun onUp(event: MotionEvent, x: Float, y: Float): Boolean {
        finishStroke()
        return true
    }

    /**
     * Taps and flings are consumed without drawing anything here.
     */
    override fun onSingleTapConfirmed(ev: MotionEvent, x: Float, y: Float): Boolean {
        return true
    }

    override fun onLongPress(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * This overload without coordinates is not an override and declines the event.
     */
    fun onDown(ev: MotionEvent): Boolean {
        return false
    }

    fun onShowPress(ev: MotionEvent, x: Float, y: Float): Boolean {
        return false
    }

    override fun onFling(
        event: MotionEvent?, event1: MotionEvent?,
        velocityX: Float, velocityY: Float
    ): Boolean {
        return true
    }

    /**
     * Scale and rotate gestures are all declined.
     */
    override fun onScaleRotateBegin(detector: ScaleDetector, focusX: Float, focusY: Float, absX: Float, absY: Float): Boolean {
        return false
    }

    override fun onScaleRotate(
        detector: ScaleDetector, startX: Float, startY: Float,
        curX: Float, curY: Float
    ): Boolean = false

    override fun onScaleRotateEnd(detector: ScaleDetector): Boolean = false
}
