/*
 * Base for the drawing-board input layers: subclasses override the open gesture and scale-rotate
 * hooks, and inherit helpers that add strokes to the board, look up their stored snapshots and
 * save them to temporary storage. Most of its state comes from pageState, drawingBoard and
 * viewCallback, which are all nullable. Every derived value falls back to a default when they are
 * unset: page index 0, creation time 0, zero sizes, an identity matrix and zoom 1.0. New strokes
 * are added through the current page of drawingBoard. Lookups, by contrast, go through
 * DrawBoardDataManager, keyed by the page creation time.
 */
package app.drawing

import android.graphics.Matrix
import android.view.MotionEvent
import app.convert.NoteDataBean
import app.convert.NoteTempSaveManager
import app.drawboard.PageDrawableHost
import app.log.AppLog as AppLogger
import notedata.DrawElement
import notedata.PageData
import whiteboard.PaintMenu
import note.drawing.NoteItem
import notemanager.DrawBoardDataManager
import notemanager.ScaleDetector

abstract class BaseCanvasView {
    var pageState: PaintMenu? = null

    var drawingBoard: PageDrawableHost? = null

    var pageData: whiteboard.WhiteBoardCallback? = null

    var viewCallback: WhiteBoardCallback? = null

    var isEditable: Boolean = false

    /**
     * Every hook returns false unless a subclass overrides it, so a plain subclass handles no
     * input.
     */
    open fun onDown(ev: MotionEvent, x: Float, y: Float): Boolean = false

    open fun onScroll(
        event: MotionEvent?, ev: MotionEvent,
        x: Float, y: Float, distanceX: Float, distanceY: Float
    ): Boolean = false

    open fun onUp(ev: MotionEvent, x: Float, y: Float): Boolean = false

    open fun onSingleTapConfirmed(ev: MotionEvent, x: Float, y: Float): Boolean = false

    open fun onDoubleTap(ev: MotionEvent, x: Float, y: Float): Boolean = false

    open fun onLongPress(ev: MotionEvent): Boolean = false

    open fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false

    open fun onScaleRotateBegin(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        absX: Float,
        absY: Float
    ): Boolean = false

    open fun onScaleRotate(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        absX: Float,
        absY: Float
    ): Boolean = false

    open fun onScaleRotateEnd(scaleDetector: ScaleDetector): Boolean = false

    open fun onAllFingersUp(event: MotionEvent?): Boolean = false

    /**
     * The save is synchronous, so it blocks the caller. noteData is null whenever pageState is
     * unset. A null element is only logged and nothing is saved.
     */
    open fun saveTmpData(renderData: DrawElement?) {
        if (renderData != null) {
            NoteTempSaveManager.getInstance()
                .saveOneDrawSync(renderData, noteData)
        } else {
            AppLogger.logDebugTagged("BaseCanvasView", "note_save saveTmpData , renderData = null")
        }
    }

    open fun onPause() {

    }

    open fun onDetach() {

    }

    /**
     * Does nothing when drawingBoard is unset.
     */
    fun addDrawable(cDrawable: NoteItem) {
        drawingBoard?.addDrawable(cDrawable)
    }

    /**
     * The snapshot is appended to the board's current page. It is saved only when needSave is
     * true. Nothing happens if the snapshot, board, page or the page's element list is null.
     */
    fun addRenderData(cDrawable: NoteItem, needSave: Boolean) {
        val drawElement = cDrawable.toSnapshot()
        if (drawElement != null && drawingBoard != null) {
            val pageData = drawingBoard?.getCurrentPageData()
            if (pageData != null) {
                pageData.drawElements?.add(drawElement)
                if (needSave) {
                    saveTmpData(drawElement)
                }
            }
        }
    }

    /**
     * Matches by createTime only. The background is checked first, then the first element with an
     * equal createTime wins. Example: with 3 pages and page index 3, the size check fails and the
     * result is null.
     */
    fun findRenderByDrawable(drawable: NoteItem?): DrawElement? {
        if (drawable != null) {
            val pageData = DrawBoardDataManager.getInstance()
                .getOrCreateBoardData(getPageCreateTime())

            val realDrawFrames = pageData.pages
            AppLogger.logDebugIfEnabled(
                "aaab",
                "abababa findRenderByDrawable: " + getPageCreateTime()
            )
            AppLogger.logDebugIfEnabled(
                "aaab",
                "abababa findRenderByDrawable: " + realDrawFrames.size + "," + getPageIndex()
            )
            val size = realDrawFrames.size
            AppLogger.logDebugIfEnabled(
                "aaab",
                "abababa findRenderByDrawable: == " + size + "," + getPageIndex() + ", " + (size > 0 && size > getPageIndex())
            )
            // Guards get(): the index must be below the page count.
            if (size > 0 && size > getPageIndex()) {
                val currentPageData: PageData = realDrawFrames.get(getPageIndex())
                AppLogger.logDebugIfEnabled(
                    "aaab",
                    "abababa findRenderByDrawable a: " + currentPageData.drawElements?.size
                )
                if (currentPageData.background != null && drawable.createTime == currentPageData.background
                        .createTime
                ) {
                    AppLogger.logDebugIfEnabled("aaab", "abababa findRenderByDrawable a: 选中了背景")
                    return currentPageData.background
                } else if (currentPageData.drawElements != null) {
                    for (drawElement in currentPageData.drawElements) {
                        AppLogger.logDebugIfEnabled(
                            "aaab",
                            "abababa findRenderByDrawable b: " + drawElement.createTime + "=" + drawable.createTime
                        )
                        if (drawElement.createTime == drawable.createTime) {
                            return drawElement
                        }
                    }
                }
            }
        }
        return null
    }

    fun notifyDrawingCompleted() {
        viewCallback?.onOneDrawingCompleted()
    }

    /**
     * Null when pageState is unset.
     */
    val noteData: NoteDataBean? get() {
        return pageState?.noteData
    }

    /**
     * With no pageState, lookups use page 0 of the board keyed by creation time 0.
     */
    open fun getPageIndex(): Int {
        return pageState?.pageIndex ?: 0
    }

    fun getPageCreateTime(): Long {
        return pageState?.createTime ?: 0L
    }

    val viewWidth: Int get() {
        return viewCallback?.viewWidth ?: 0
    }

    val viewHeight: Int get() {
        return viewCallback?.viewHeight ?: 0
    }

    val whiteBoardWidth: Int get() {
        return viewCallback?.whiteBoardWidth ?: 0
    }

    val whiteBoardHeight: Int get() {
        return viewCallback?.whiteBoardHeight ?: 0
    }

    /**
     * Without a callback this returns a new identity Matrix on each call, so edits to it affect
     * nothing.
     */
    val whiteBoardMatrix: Matrix get() {
        return viewCallback?.whiteBoardMatrix ?: Matrix()
    }

    val whiteBoardZoomFactor: Float get() {
        return viewCallback?.whiteBoardZoomFactor ?: 1.0f
    }

    //绘制
    open val drawables: MutableList<NoteItem>? get() {
        return drawingBoard?.getDrawables() ?: ArrayList()
    }
}
