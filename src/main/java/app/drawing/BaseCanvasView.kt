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

/**
 * All fields are nullable. The getters below return 0, an identity matrix, zoom 1.0 or an empty
 * list while they are unset.
 */
abstract class BaseCanvasView {
    var pageState: PaintMenu? = null

    var drawingBoard: PageDrawableHost? = null

    var pageData: whiteboard.WhiteBoardCallback? = null

    var viewCallback: WhiteBoardCallback? = null

    var editable: Boolean = false

    abstract fun onTouchDown(event: MotionEvent?): Boolean

    abstract fun onTouchMove(event: MotionEvent, downX: Float, downY: Float): Boolean

    abstract fun onTouchUp(event: MotionEvent, downX: Float, downY: Float): Boolean

    abstract fun onSingleTap(event: MotionEvent): Boolean

    abstract fun onDragBegin(event: MotionEvent, startX: Float, startY: Float): Boolean

    abstract fun onDragEnd(event: MotionEvent, startX: Float, startY: Float): Boolean

    abstract fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean

    abstract fun onPointerMove(
        preEvent: MotionEvent?, moveEvent: MotionEvent,
        fromX: Float, fromY: Float, toX: Float, toY: Float
    ): Boolean

    abstract fun onScaleBegin(scaleDetector: ScaleDetector): Boolean

    abstract fun onScaleChange(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        previousScaleFactor: Float,
        scaleFactor: Float
    ): Boolean

    abstract fun onScaleEnd(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        previousScaleFactor: Float,
        scaleFactor: Float
    ): Boolean

    /**
     * A null element is only logged. Note data may be null if pageState is unset.
     */
    open fun saveTmpData(renderData: DrawElement?) {
        if (renderData != null) {
            NoteTempSaveManager.getInstance()
                .saveOneDrawSync(renderData, getNoteData())
        } else {
            AppLogger.logDebugTagged("BaseCanvasView", "note_save saveTmpData , renderData = null")
        }
    }

    open fun onPause() {

    }

    open fun onDetach() {

    }

    fun addDrawable(cDrawable: NoteItem) {
        drawingBoard?.addDrawable(cDrawable)
    }

    /**
     * Nothing is recorded if toSnapshot returns null, there is no board or current page, or the
     * page has no element list. The element is saved only after it has been added to the page.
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
     * Matches on createTime, checking the background before the drawn elements, and the first
     * match wins. The page comes from DrawBoardDataManager by page create time, which creates it
     * if missing, not from drawingBoard.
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
            // Returns null when the page index is not below the page count, including when there
            // are no pages.
            if (size > 0 && size > getPageIndex()) {
                val currentPageData: PageData = realDrawFrames.get(getPageIndex())
                AppLogger.logDebugIfEnabled(
                    "aaab",
                    "abababa findRenderByDrawable a: " + currentPageData.drawElements.size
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

    fun getNoteData(): NoteDataBean? {
        return pageState?.noteData
    }

    /**
     * Falls back to the first page when pageState is unset.
     */
    open fun getPageIndex(): Int {
        return pageState?.pageIndex ?: 0
    }

    fun getPageCreateTime(): Long {
        return pageState?.createTime ?: 0L
    }

    fun getViewWidth(): Int {
        return viewCallback?.viewWidth ?: 0
    }

    fun getViewHeight(): Int {
        return viewCallback?.viewHeight ?: 0
    }

    fun getWhiteBoardWidth(): Int {
        return viewCallback?.whiteBoardWidth ?: 0
    }

    fun getWhiteBoardHeight(): Int {
        return viewCallback?.whiteBoardHeight ?: 0
    }

    /**
     * A new identity matrix is returned on each call without a callback, so changes to it are not
     * kept.
     */
    fun getWhiteBoardMatrix(): Matrix {
        return viewCallback?.whiteBoardMatrix ?: Matrix()
    }

    fun getWhiteBoardZoomFactor(): Float {
        return viewCallback?.whiteBoardZoomFactor ?: 1.0f
    }

    //绘制
    open fun getDrawables(): List<NoteItem>? {
        // Returns an empty list instead of null when no board is attached.
        return drawingBoard?.getDrawables() ?: ArrayList()
    }
}
