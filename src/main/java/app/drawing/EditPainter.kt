/*
 * Edits one selected note item on the whiteboard. Dragging moves it and snaps it to the board's
 * center lines and borders, dragging the corner handle or pinching scales and rotates it around
 * its center, and a double tap on a bitmap switches between a fitted and a zoomed-in layout. A
 * gesture starts in onDown or onScaleRotateBegin, which captures the item's transform and opens a
 * fresh Operation in pendingTransform. Every later step rebuilds the item's matrix as
 * restoreMatrix plus the whole pending Operation. finishEdit, reached from onUp, onFling and the
 * pinch boundaries, commits that Operation to the item, to the matching DrawElement and to
 * NoteTempSaveManager. drawSelection and drawGuideLines render the outline, the delete and scale
 * handles and dashed center guides, and the handle rectangles they store are what the touch
 * handlers hit-test.
 */
package app.drawing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import app.convert.NoteTempSaveManager
import app.drawboard.history.UserOperationManager
import app.log.AppLog
import app.log.MathUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.system.SohuAssistantApplication
import com.sohu.sohuvideo.assistant.ui.drawboard.operationstack.UserOperationType
import com.sohu.sohuvideo.assistant.ui.drawboard.view.painting.CornerPosition
import com.sohu.sohuvideo.assistant.ui.drawboard.view.painting.PaintingEditMode
import device.fold.FoldingScreenManager
import kotlin.math.atan
import note.drawing.BitmapItem
import note.drawing.NoteItem
import note.drawing.Operation
import notemanager.ScaleDetector
import notedata.DrawElement

/**
 * Gestures arrive from BaseCanvasView callbacks, and editMode, chosen on each onDown, decides
 * which callbacks act; setCurrentItem must come first, since most handlers do nothing or return
 * false without currentItem.
 */
internal class EditPainter(context: Context) : BaseCanvasView() {
    /**
     * Dash pattern for guide lines, 8 units drawn and 4 skipped; assigned at the end of init and
     * read only by setGuidePaint.
     */
    private var dashEffect: DashPathEffect
    var currentItem: NoteItem? = null
        private set
    /**
     * DrawElement found for the selected item by findRenderByDrawable; it may be null, and then
     * commits still reach the item and NoteTempSaveManager but no copy is kept here.
     */
    private var operationRecord: DrawElement? = null
    /**
     * Operation holding the whole transform of the current gesture, relative to the state saved by
     * captureTransform; null between a commit and the next onDown or pinch start.
     */
    private var pendingTransform: Operation? = null
    private var paint: Paint = Paint()
    /**
     * Smallest allowed item diagonal, used by clampScale; init replaces it with 1.5 times the
     * delete icon width, so a 40 px icon gives 60.
     */
    private var minimumSize: Float = 10.0f
    private var bounds: RectF = RectF()
    /**
     * Four corners of the item's bounds mapped by its matrix, as x,y pairs in the order left-top,
     * right-top, right-bottom, left-bottom of the unmapped rectangle; even indexes hold x, odd
     * ones y.
     */
    private var corners: FloatArray = FloatArray(8)
    /**
     * Copy of corners mapped further through whiteBoardMatrix; the outline, the handles and their
     * hit rectangles are drawn in this space.
     */
    private var mappedCorners: FloatArray = FloatArray(8)
    /**
     * Pivot for scaling and rotating: the bounds center mapped by the item's matrix, refreshed at
     * the start of each scale or rotate gesture.
     */
    private var centerPoint: FloatArray = FloatArray(2)
    private var pinchMidPoint: FloatArray = FloatArray(2)
    /**
     * Item center mapped by its matrix, refreshed on each move step and each guide draw, and
     * compared with half the board size for center snapping.
     */
    private var mappedCenter: FloatArray = FloatArray(2)
    private var outlinePath: Path = Path()
    private var handleRect: Rect = Rect()
    private var scaleHandleBounds: RectF = RectF()
    private var deleteHandleBounds: RectF = RectF()
    private var deleteIcon: Bitmap? = null
    private var scaleIcon: Bitmap? = null
    /**
     * Snap state per axis. The offset sums finger travel while the item is held on a snap line,
     * and the start time marks the first snap of a gesture. The last snap time opens a 300 ms
     * window, checked by isHorizontalSnapActive and isVerticalSnapActive, in which snapping is
     * skipped so the item can leave the line.
     */
    private var horizontalOffset: Float = 0.0f
    private var horizontalSnapStart: Long = 0L
    private var lastHorizontalSnapTime: Long = 0L
    private var verticalOffset: Float = 0.0f
    private var verticalSnapStart: Long = 0L
    private var lastVerticalSnapTime: Long = 0L
    /**
     * Degrees of rotation swallowed by snapRotation while the item is held at an absorb angle;
     * cleared at each gesture start in onDown.
     */
    private var rotationAccum: Float = 0.0f
    private var editMode: PaintingEditMode = PaintingEditMode.UNDEFINED
    private var scaleEnabled: Boolean = true
    private var rotateEnabled: Boolean = true
    private var handlesVisible: Boolean = true
    /**
     * Finger distance from centerPoint and slope to it at the previous handle-drag step; the
     * change in scale and angle between steps is measured against these.
     */
    private var startDistance: Float = 0.0f
    private var startAngle: Float = 0.0f
    /**
     * Width in px of the decoded delete icon, used as the square size of both handles.
     */
    private var iconWidth: Int = 0

    init {
        val isTabletDevice = FoldingScreenManager.getInstance().isTabletDevice(context.applicationContext)
        val deleteIconRes = when (isTabletDevice) {
            true -> {
                R.drawable.note_icon_closed_tablet
            }
            false -> {
                R.drawable.note_icon_closed_phone
            }
        }
        val scaleIconRes = when (isTabletDevice) {
            true -> {
                R.drawable.note_icon_scalerodate_tablet
            }
            false -> {
                R.drawable.note_icon_scalerodate_phone
            }
        }

        // Decoded once and held until onDetach recycles them; a failed decode yields null, which
        // skips that handle in drawSelection and, for the delete icon, leaves iconWidth at 0.
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), deleteIconRes)
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), scaleIconRes)
        iconWidth = deleteIcon?.width ?: 0
        minimumSize = iconWidth * 1.5f

        setNormalPaint()
        dashEffect = DashPathEffect(floatArrayOf(8.0f, 4.0f), 0.0f)
    }

    /**
     * Chooses editMode from where the finger lands, testing the delete handle, then the scale
     * handle, then the item body. Handle rectangles are stored in whiteBoardMatrix-mapped space,
     * so they are tested with the event's own coordinates, while the item test uses the x, y
     * arguments. Returns false only when nothing is selected.
     */
    override fun onDown(ev: MotionEvent, x: Float, y: Float): Boolean {
        AppLog.logInfo("EditPainter", "onDown: ")
        if (currentItem == null) {
            return false
        }
        val eventX = ev.getX()
        val eventY = ev.getY()
        // Pressing the delete handle starts no drag; the deletion itself happens in
        // onSingleTapConfirmed.
        if (handlesVisible && deleteHandleBounds.contains(eventX, eventY)) {
            editMode = PaintingEditMode.UNDEFINED
        } else if (handlesVisible && scaleHandleBounds.contains(eventX, eventY)) {
            editMode = PaintingEditMode.SCALE_AND_ROTATE
            // The pivot uses bounds as last filled by updateCornerPoints or drawGuideLines, so the
            // selection must have been drawn before a handle drag.
            updateCenterPoint()
            updateScaleRotateBase(x, y)
        } else if (currentItem?.containsPoint(x, y) == true) {
            editMode = PaintingEditMode.MOVE
            resetGestureState()
        } else {
            editMode = PaintingEditMode.UNDEFINED
        }
        // A fresh Operation and a captured matrix let every onScroll step restore and reapply the
        // whole gesture instead of stacking per-step deltas on the matrix.
        if (editMode == PaintingEditMode.MOVE || editMode == PaintingEditMode.SCALE_AND_ROTATE) {
            pendingTransform = Operation()
            currentItem?.captureTransform()
            rotationAccum = 0.0f
        }
        return true
    }

    /**
     * Handles one drag step. In MOVE mode the finger travel divided by whiteBoardZoomFactor
     * becomes a translation, which snapping may replace. In SCALE_AND_ROTATE mode, entered from
     * the scale handle, the finger's distance and slope relative to centerPoint drive scaling and
     * rotation. Either way the step is added to pendingTransform and the item matrix is rebuilt
     * from the captured state.
     */
    override fun onScroll(
        event: MotionEvent?,
        ev: MotionEvent,
        x: Float,
        y: Float,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        var dx: Float
        if (editMode == PaintingEditMode.MOVE) {
            val ratio = whiteBoardZoomFactor
            dx = distanceX / ratio
            var dy = distanceY / ratio
            val drawableItem = currentItem
            if (drawableItem != null) {
                UserOperationManager.getInstance().addOperation(UserOperationType.MOVE_IMAGE)
                updateCenterPoints(drawableItem)
                val width = whiteBoardWidth
                val height = whiteBoardHeight
                // Snap the item's center or edges to the board's center lines and borders
                if (!isVerticalSnapActive()) {
                    // Each axis tries, in order, the board center, then the border at 0, then the
                    // far border, using the position this step would reach. Example with height
                    // 1000: center at 495 and distanceY 3 predicts 498, inside 480..520, so dy
                    // becomes 500 − 495 = 5 and the item sits on the line; on the first snap of
                    // the gesture the offset is cleared and the start time recorded.
                    if (mappedCenter[1] + distanceY > (height / 2) - 20 && mappedCenter[1] + distanceY < (height / 2) + 20) {
                        verticalOffset += distanceY
                        // Held steps keep summing the finger travel; once the sum passes 20 the
                        // item moves by that sum, and the snap timestamp blocks snapping on this
                        // axis for 300 ms so the item can break away.
                        if (kotlin.math.abs(verticalOffset) > 20.0f) {
                            dy = verticalOffset
                            verticalOffset = 0.0f
                            recordVerticalSnapTime()
                        } else {
                            dy = (height / 2).toFloat() - mappedCenter[1]
                            if (verticalSnapStart == 0L) {
                                verticalOffset = 0.0f
                                recordVerticalSnapStart()
                            }
                        }
                    } else {
                        // Without a center match, the corner with the smallest mapped y decides
                        // whether the top edge snaps to 0.
                        val topIndex = findCornerIndex(CornerPosition.TOP)
                        val topY = corners[topIndex + 1]
                        if (topY + distanceY < 20.0f && topY + distanceY > -20.0f) {
                            verticalOffset += distanceY
                            if (kotlin.math.abs(verticalOffset) > 20.0f) {
                                dy = verticalOffset
                                verticalOffset = 0.0f
                                recordVerticalSnapTime()
                            } else {
                                dy = -topY
                                if (verticalSnapStart == 0L) {
                                    verticalOffset = 0.0f
                                    recordVerticalSnapStart()
                                }
                            }
                        } else {
                            // The bottom edge is tried against the board height only if the top
                            // edge did not match.
                            val bottomIndex = findCornerIndex(CornerPosition.BOTTOM)
                            val bottomY = corners[bottomIndex + 1]
                            if (bottomY + distanceY < height + 20 && bottomY + distanceY > height - 20) {
                                verticalOffset += distanceY
                                if (kotlin.math.abs(verticalOffset) > 20.0f) {
                                    dy = verticalOffset
                                    verticalOffset = 0.0f
                                    recordVerticalSnapTime()
                                } else {
                                    dy = height.toFloat() - bottomY
                                    if (verticalSnapStart == 0L) {
                                        verticalOffset = 0.0f
                                        recordVerticalSnapStart()
                                    }
                                }
                            }
                        }
                    }
                }
                // Horizontal snapping mirrors the vertical block, using x, the board width and the
                // left and right corners.
                if (!isHorizontalSnapActive()) {
                    if (mappedCenter[0] + distanceX > (width / 2) - 20 && mappedCenter[0] + distanceX < (width / 2) + 20) {
                        horizontalOffset += distanceX
                        if (kotlin.math.abs(horizontalOffset) > 20.0f) {
                            dx = horizontalOffset
                            horizontalOffset = 0.0f
                            recordHorizontalSnapTime()
                        } else {
                            dx = (width / 2).toFloat() - mappedCenter[0]
                            if (horizontalSnapStart == 0L) {
                                horizontalOffset = 0.0f
                                recordHorizontalSnapStart()
                            }
                        }
                    } else {
                        val leftIndex = findCornerIndex(CornerPosition.LEFT)
                        val leftX = corners[leftIndex]
                        if (leftX + distanceX < 20.0f && leftX + distanceX > -20.0f) {
                            horizontalOffset += distanceX
                            if (kotlin.math.abs(horizontalOffset) > 20.0f) {
                                dx = horizontalOffset
                                horizontalOffset = 0.0f
                                recordHorizontalSnapTime()
                            } else {
                                dx = -leftX
                                if (horizontalSnapStart == 0L) {
                                    horizontalOffset = 0.0f
                                    recordHorizontalSnapStart()
                                }
                            }
                        } else {
                            val rightIndex = findCornerIndex(CornerPosition.RIGHT)
                            val rightX = corners[rightIndex]
                            if (rightX + distanceX < width + 20 && rightX + distanceX > width - 20) {
                                horizontalOffset += distanceX
                                if (kotlin.math.abs(horizontalOffset) > 20.0f) {
                                    dx = horizontalOffset
                                    horizontalOffset = 0.0f
                                    recordHorizontalSnapTime()
                                } else {
                                    dx = width.toFloat() - rightX
                                    if (horizontalSnapStart == 0L) {
                                        horizontalOffset = 0.0f
                                        recordHorizontalSnapStart()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // dx and dy are pushed even when nothing snapped; restoring before applying keeps the
            // matrix equal to the captured state plus the accumulated Operation.
            pendingTransform?.translate(dx, dy)
            if (pendingTransform?.hasAnyChange() == true) {
                currentItem?.let { it ->
                    it.restoreMatrix()
                    it.applyOperation(pendingTransform!!)
                }
            }
        } else {
            // Any other mode, including UNDEFINED after a press on blank space or on the delete
            // handle, ignores the drag.
            if (editMode != PaintingEditMode.SCALE_AND_ROTATE) {
                return true
            }
            val scale = currentItem
            if (scale != null) {
                val host: UserOperationManager = UserOperationManager.getInstance()
                host.addOperation(UserOperationType.SCALE_AND_ROTATE_IMAGE)
                if (scaleEnabled) {
                    val distance = MathUtils.distance(x, y, centerPoint[0], centerPoint[1]).toFloat()
                    // A zero start distance means the press was exactly on the pivot; dividing by
                    // it would give an infinite ratio, so the whole step, rotation included, is
                    // skipped.
                    if (startDistance == 0.0f) {
                        return true
                    }
                    // Ratio to the previous step, not to the gesture start. Example: start 100 and
                    // now 120 give 1.2; if clampScale allows it, startDistance becomes 120, and if
                    // it trims the ratio to 1.1, startDistance becomes 100 × 1.1 = 110.
                    val sx = distance / startDistance
                    val scaleRatio = clampScale(scale, sx)
                    if (scaleRatio != null) {
                        pendingTransform?.scale(scaleRatio, scaleRatio, centerPoint[0], centerPoint[1])
                        if (scaleRatio == sx) {
                            startDistance = distance
                        } else {
                            startDistance *= scaleRatio
                        }
                    }
                }
                if (rotateEnabled) {
                    // The angle change comes from this step's slope to the pivot versus the
                    // previous one. angleBetween turns it into degrees, and snapRotation may then
                    // hold it at an absorb angle.
                    val slope = MathUtils.slope(x, y, centerPoint[0], centerPoint[1])
                    val angleBetween = angleBetween(slope, startAngle)
                    startAngle = slope
                    val snapRotation = snapRotation(angleBetween)
                    if (snapRotation != null) {
                        pendingTransform?.rotate(snapRotation, centerPoint[0], centerPoint[1])
                    }
                }
                if (pendingTransform?.hasAnyChange() == true) {
                    scale.restoreMatrix()
                    scale.applyOperation(pendingTransform!!)
                }
            }
            return true
        }
        return true
    }

    /**
     * A pinch is accepted only while an item-body drag is in progress. The drag so far is
     * committed by finishEdit, and a new capture and Operation start so the pinch is recorded as
     * its own operation; the first scale and rotation values are applied at once.
     */
    override fun onScaleRotateBegin(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        absX: Float,
        absY: Float
    ): Boolean {
        AppLog.logInfo("EditPainter", "onScaleRotateBegin: ")
        if (editMode != PaintingEditMode.MOVE) {
            return false
        }
        val host = UserOperationManager.getInstance()
        host.addOperation(UserOperationType.SCALE_AND_ROTATE_IMAGE)
        editMode = PaintingEditMode.SCALE_AND_ROTATE
        finishEdit()
        currentItem?.captureTransform()
        pendingTransform = Operation()
        updateCenterPoint()
        // pinchMidPoint gets the midpoint of the two point pairs, while scaling and rotating pivot
        // on centerPoint, the item center.
        updatePinchMidPoint(focusX, focusY, absX, absY)
        applyScaleRotate(scaleDetector)
        return true
    }

    override fun onScaleRotate(
        scaleDetector: ScaleDetector,
        focusX: Float,
        focusY: Float,
        absX: Float,
        absY: Float
    ): Boolean {
        if (editMode != PaintingEditMode.SCALE_AND_ROTATE) {
            return false
        }
        // Each pinch step adds the detector's values to the same pendingTransform.
        applyScaleRotate(scaleDetector)
        return true
    }

    /**
     * Commits the pinch and falls back to MOVE with a fresh capture and Operation, so a finger
     * still down can keep dragging the item as a new operation.
     */
    override fun onScaleRotateEnd(scaleDetector: ScaleDetector): Boolean {
        AppLog.logInfo("EditPainter", "onScaleRotateEnd: ")
        if (editMode != PaintingEditMode.SCALE_AND_ROTATE) {
            return false
        }
        finishEdit()
        currentItem?.captureTransform()
        pendingTransform = Operation()
        editMode = PaintingEditMode.MOVE
        return true
    }

    /**
     * Commits like onUp; when both run, the second finishEdit finds pendingTransform null and
     * commits nothing more.
     */
    override fun onFling(
        event: MotionEvent?,
        event1: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        AppLog.logInfo("EditPainter", "onFling: ")
        finishEdit()
        return true
    }

    fun onSingleTapUp(ev: MotionEvent): Boolean {
        return false
    }

    override fun onUp(ev: MotionEvent, x: Float, y: Float): Boolean {
        AppLog.logInfo("EditPainter", "onUp: ")
        finishEdit()
        return true
    }

    /**
     * A tap on the delete handle reports onDeleteClick, and a tap on the item or the scale handle
     * is consumed without change. A tap anywhere else with a selection clears it and reports
     * onClearSelected. Returns false only when nothing is selected and nothing was hit.
     */
    override fun onSingleTapConfirmed(ev: MotionEvent, x: Float, y: Float): Boolean {
        if (handlesVisible && deleteHandleBounds.contains(ev.x, ev.y)) {
            viewCallback?.onDeleteClick()
            return true
        } else if (currentItem?.containsPoint(x, y) == true) {
            return true
        } else if (scaleHandleBounds.contains(ev.x, ev.y)) {
            return true
        } else {
            if (currentItem != null) {
                val host = UserOperationManager.getInstance()
                host.addOperation(UserOperationType.CLICK_BLANK)
                clearSelection()
                viewCallback?.onClearSelected()
                return true
            }
            return false
        }
    }

    override fun onAllFingersUp(event: MotionEvent?): Boolean {
        AppLog.logInfo("EditPainter", "onAllFingerUp: ")
        return true
    }

    /**
     * Only a BitmapItem under the finger reacts, and createOperationFor supplies its layout for
     * the note type, board size and handle size. If the item has exactly one operation and it
     * equals that layout, the layout is scaled by 2.5 around its own center, capped at 50, so
     * scale 0.8 becomes 2.0. Otherwise the layout itself is applied; it is logged as a zoom-out
     * when the item has no operations or several.
     */
    override fun onDoubleTap(ev: MotionEvent, x: Float, y: Float): Boolean {
        val bitmapItem = currentItem as? BitmapItem
        if (bitmapItem != null) {
            if (bitmapItem.containsPoint(x, y)) {
                val bitmapOps = bitmapItem.operations
                var iconWidth = 0
                // This local iconWidth is the size passed to createOperationFor, not the field: a
                // fixed dimension for special bitmaps, otherwise the handle radius from
                // computeHandleRadius.
                if (bitmapItem.isSpecialType()) {
                    val resources = SohuAssistantApplication.getInstance().getApplicationContext().getResources()
                    iconWidth = resources.getDimensionPixelSize(R.dimen.small_icon_size)
                } else {
                    iconWidth = computeHandleRadius()
                }
                var operationType = UserOperationType.DOUBLE_CLICK_IMAGE_ZOOM_IN
                val currentNoteType = NoteFileType.getInstance(pageState?.noteType ?: -1)
                val transform: Operation
                if (bitmapOps.size == 1) {
                    val operation = bitmapOps[0]
                    transform = bitmapItem.createOperationFor(
                        currentNoteType,
                        whiteBoardWidth,
                        whiteBoardHeight,
                        iconWidth
                    )
                    if (operation.equalsOperation(transform)) {
                        val scale = kotlin.math.min(50.0f, transform.getScaleX() * 2.5f)
                        transform.setScaleAndCenter(
                            scale,
                            scale,
                            transform.getScaleCenterX(),
                            transform.getScaleCenterY()
                        )
                    }
                } else {
                    operationType = UserOperationType.DOUBLE_CLICK_IMAGE_ZOOM_OUT
                    transform = bitmapItem.createOperationFor(
                        currentNoteType,
                        whiteBoardWidth,
                        whiteBoardHeight,
                        iconWidth
                    )
                }
                UserOperationManager.getInstance().addOperation(operationType)
                // The Operation is flagged clear-top and time-stamped, and the item is reset
                // before it is applied and added; operationRecord's list is then created or
                // emptied so it holds a single copy of it.
                transform.setClearTop(true)
                transform.setCreateTime(System.currentTimeMillis())
                bitmapItem.reset()
                bitmapItem.applyOperation(transform)
                bitmapItem.addOperation(transform)
                if (operationRecord != null) {
                    if (operationRecord!!.operations == null) {
                        operationRecord!!.operations = ArrayList()
                    } else {
                        operationRecord!!.operations.clear()
                    }
                    val operations = operationRecord!!.operations
                    if (operations != null) {
                        // The record gets a copy rather than the same object that was handed to
                        // the item.
                        val copy = Operation()
                        copy.copyFrom(transform)
                        operations.add(copy)
                    }
                }
                NoteTempSaveManager.getInstance()
                    .saveCOperation(bitmapItem, transform, noteData)
                notifyDrawingCompleted()
                return true
            }
            return false
        }
        return false
    }

    /**
     * Recycles both icon bitmaps unless they are already recycled and drops the references; later
     * drawSelection calls then draw no handles.
     */
    override fun onDetach() {
        val bitmap = scaleIcon
        if (bitmap != null && bitmap?.isRecycled() != true) {
            bitmap.recycle()
        }
        scaleIcon = null
        val icon = deleteIcon
        if (icon != null && icon?.isRecycled() != true) {
            icon.recycle()
        }
        deleteIcon = null
    }

    /**
     * Adds one pinch step to pendingTransform around centerPoint: the detector's scale factor
     * limited by clampScale, and its rotation delta passed through snapRotation. The item is then
     * rebuilt from its captured matrix plus the whole Operation.
     */
    fun applyScaleRotate(scaleDetector: ScaleDetector) {
        val drawableItem = currentItem
        if (drawableItem == null) {
            return
        }
        if (scaleEnabled) {
            val newScale =
                clampScale(drawableItem, scaleDetector.scaleFactor)
            if (newScale != null) {
                pendingTransform?.scale(newScale, newScale, centerPoint[0], centerPoint[1])
            }
        }
        if (rotateEnabled) {
            val rotationDelta =
                snapRotation(scaleDetector.getRotationDelta())
            if (rotationDelta != null) {
                pendingTransform?.rotate(rotationDelta, centerPoint[0], centerPoint[1])
            }
        }
        if (pendingTransform?.hasAnyChange() == true) {
            drawableItem.restoreMatrix()
            drawableItem.applyOperation(pendingTransform!!)
        }
    }

    /**
     * Commits the gesture. When pendingTransform holds a change, the matrix is rebuilt once more
     * and the Operation is added to the item, time-stamped, copied into operationRecord and handed
     * to NoteTempSaveManager. With an item selected, pendingTransform is then cleared and
     * listeners are notified even without a change; snap state is reset in every case.
     */
    fun finishEdit() {
        val drawableItem = currentItem
        if (drawableItem != null) {
            if (pendingTransform?.hasAnyChange() == true) {
                drawableItem.restoreMatrix()
                drawableItem.applyOperation(pendingTransform!!)
                drawableItem.addOperation(pendingTransform!!)
                pendingTransform!!.setCreateTime(System.currentTimeMillis())
                val operation = operationRecord
                if (operation != null) {
                    if (operation.operations == null) {
                        operation.operations = ArrayList()
                    }
                    AppLog.logDebugTagged("TAG", "handleUpEvent: " + pendingTransform)
                    val operations = operation.operations
                    if (operations != null) {
                        val copy = Operation()
                        copy.copyFrom(pendingTransform!!)
                        operations.add(copy)
                    }
                }
                NoteTempSaveManager.getInstance()
                    .saveCOperation(drawableItem, pendingTransform!!, noteData)
            }
            pendingTransform = null
            notifyDrawingCompleted()
        }
        resetGestureState()
    }

    /**
     * Zero timestamps make both snap-window checks false, because the gap to the current time is
     * far above 300 ms, and make the next snap count as the first of the gesture.
     */
    fun resetGestureState() {
        horizontalOffset = 0.0f
        verticalOffset = 0.0f
        horizontalSnapStart = 0L
        lastHorizontalSnapTime = 0L
        verticalSnapStart = 0L
        lastVerticalSnapTime = 0L
    }

    fun isHorizontalSnapActive(): Boolean {
        return kotlin.math.abs(System.currentTimeMillis() - lastHorizontalSnapTime) < 300
    }

    fun recordHorizontalSnapTime() {
        lastHorizontalSnapTime = System.currentTimeMillis()
    }

    fun recordHorizontalSnapStart() {
        horizontalSnapStart = System.currentTimeMillis()
    }

    fun isVerticalSnapActive(): Boolean {
        return kotlin.math.abs(System.currentTimeMillis() - lastVerticalSnapTime) < 300
    }

    fun recordVerticalSnapTime() {
        lastVerticalSnapTime = System.currentTimeMillis()
    }

    fun recordVerticalSnapStart() {
        verticalSnapStart = System.currentTimeMillis()
    }

    /**
     * Returns the rotation to apply for an angle step, or null to hold the item still. Outside
     * every absorb band, the held amount and the step are released together. Inside a band, the
     * first step jumps exactly to the absorb angle and later steps only add to rotationAccum.
     * Example, if 90 is an absorb angle: rotation 87 and step 1 give 88, so 3 is returned; later
     * steps of 1 are held until the total leaves 85..95, and then the held sum is returned.
     */
    fun snapRotation(angle: Float): Float? {
        val item = currentItem
        if (item == null) {
            return null
        }
        val rotation: Float = item.getRotation() + angle + rotationAccum
        val snapRotation = findAbsorbAngle(rotation)
        if (snapRotation == null) {
            val result = rotationAccum + angle
            rotationAccum = 0.0f
            return result
        }
        val result = if ((rotationAccum) == 0.0f) {
            snapRotation - item.getRotation()
        } else {
            null
        }
        rotationAccum += angle
        return result
    }

    // Returns the absorb angle within 5 degrees of the given angle, keeping its sign
    fun findAbsorbAngle(angle: Float): Float? {
        // Kotlin's % keeps the dividend's sign, so −370 gives −10 and 450 gives 90; the bounds are
        // strict, so a value exactly 5 away does not match, and the first listed angle that fits
        // wins.
        val normalized = (angle % 360.0f)
        val magnitude = kotlin.math.abs(normalized)
        for (reference in RotateConfig.ROTATE_ABSORB_DEGREE) {
            if (magnitude < reference + 5.0f && magnitude > reference - 5.0f) {
                return if (normalized >= 0.0f) reference else -reference
            }
        }
        return null
    }

    /**
     * Returns the factor that keeps the item's total scale within limits, or null when no change
     * is allowed. Growth is capped at total scale 50: scale 40 with factor 1.5 would reach 60, so
     * 50 / 40 = 1.25 is returned, and at 50 already the result is null. Shrinking stops where
     * scale times hypot(width, height) equals minimumSize: with minimumSize 60 and a 300 by 400
     * item the floor is 60 / 500 = 0.12. A factor of exactly 1 gives null.
     */
    fun clampScale(item: NoteItem, desired: Float): Float? {
        val scaled = item.scale * desired
        if (desired > 1.0f) {
            if (scaled > 50.0f) {
                if (item.scale < 50.0f) {
                    return 50 / item.scale
                }
                return null
            }
            return desired
        }
        if (desired < 1.0f) {
            val minScale = (minimumSize / kotlin.math.hypot(item.width.toDouble(), item.height.toDouble())).toFloat()
            if (scaled < minScale) {
                if (item.scale > minScale) {
                    return minScale / item.scale
                }
                return null
            }
            return desired
        }
        return null
    }

    /**
     * Called on a scale-handle press, after updateCenterPoint, so the first drag step is measured
     * from the press point.
     */
    fun updateScaleRotateBase(x: Float, y: Float) {
        startDistance = MathUtils.distance(x, y, centerPoint[0], centerPoint[1]).toFloat()
        startAngle = MathUtils.slope(x, y, centerPoint[0], centerPoint[1])
    }

    /**
     * Refreshes corners as a side effect, which the edge snaps in onScroll rely on.
     */
    fun updateCenterPoints(drawable: NoteItem) {
        updateCornerPoints(drawable)
        mappedCenter[0] = bounds.centerX()
        mappedCenter[1] = bounds.centerY()
        drawable.matrix.mapPoints(mappedCenter)
    }

    /**
     * fillRect writes the item's unmapped bounds into bounds; the corners are then mapped by the
     * item's matrix, so a rotated item yields a rotated quadrilateral, not an axis-aligned box.
     */
    fun updateCornerPoints(drawable: NoteItem) {
        drawable.fillRect(bounds!!)
        corners[0] = bounds?.left?:(0).toFloat()
        corners[1] = bounds?.top?:(0).toFloat()
        corners[2] = bounds?.right?:(0).toFloat()
        corners[3] = bounds?.top?:(0).toFloat()
        corners[4] = bounds?.right?:(0).toFloat()
        corners[5] = bounds?.bottom?:(0).toFloat()
        corners[6] = bounds?.left?:(0).toFloat()
        corners[7] = bounds?.bottom?:(0).toFloat()
        drawable.matrix.mapPoints(corners)
    }

    fun updatePinchMidPoint(x1: Float, y2: Float, x3: Float, y4: Float) {
        pinchMidPoint[0] = (x1 + x3) / 2.0f
        pinchMidPoint[1] = (y2 + y4) / 2.0f
    }

    /**
     * Unlike updateCenterPoints, this does not refill bounds before mapping.
     */
    fun updateCenterPoint() {
        val drawableItem = currentItem
        if (drawableItem == null) {
            return
        }
        centerPoint[0] = bounds?.centerX()?:(0.0f)
        centerPoint[1] = bounds?.centerY()?:(0.0f)
        drawableItem.matrix.mapPoints(centerPoint)
    }

    /**
     * Returns the even index of the corner with the smallest y for TOP, the largest y for BOTTOM,
     * the smallest x for LEFT or the largest x for RIGHT; callers add 1 to read y. Ties keep the
     * earlier corner. Example: y values 10, 5, 30, 35 give index 2 for TOP and 6 for BOTTOM.
     */
    fun findCornerIndex(position: CornerPosition): Int {
        var index = 0
        var bestValue = corners[1]
        if (position == CornerPosition.LEFT || position == CornerPosition.RIGHT) {
            bestValue = corners[0]
        }
        var i = 2
        while (i < corners.size) {
            if (position == CornerPosition.TOP && corners[i + 1] < bestValue) {
                bestValue = corners[i + 1]
                index = i
            }
            if (position == CornerPosition.BOTTOM && corners[i + 1] > bestValue) {
                bestValue = corners[i + 1]
                index = i
            }
            if (position == CornerPosition.LEFT && corners[i] < bestValue) {
                bestValue = corners[i]
                index = i
            }
            if (position == CornerPosition.RIGHT && corners[i] > bestValue) {
                bestValue = corners[i]
                index = i
            }
            i += 2
        }
        return index
    }

    /**
     * Scales half the icon width by whiteBoardHeight / viewHeight and adds 8. Example: icon 48,
     * view height 2000 and board height 1000 give 24 / 2 + 8 = 20.
     */
    fun computeHandleRadius(): Int {
        val scaleFactor = (viewHeight * 1.0f) / whiteBoardHeight
        return ((iconWidth / 2.0f) / scaleFactor + 8).toInt()
    }

    /**
     * Signed difference in degrees between two line slopes, from atan((a − b) / (1 + ab)), which
     * stays within ±90; perpendicular slopes make the denominator 0 and yield ±90. A NaN slope
     * counts as a vertical line at +90 or −90, with the sign taken from the other slope, and two
     * NaN slopes give 0. Example: slopes 1 and 0 give 45.
     */
    fun angleBetween(angle1: Float, angle2: Float): Float {
        val nanA = angle1.isNaN()
        val nanB = angle2.isNaN()
        if (nanA && nanB) {
            return 0.0f
        }
        if (!nanA && !nanB) {
            return Math.toDegrees(atan(((angle1 - angle2) / (1 + angle1 * angle2)).toDouble())).toFloat()
        }
        val normalizedA = if (nanA) angle2 > 0.0f else angle1 > 0.0f
        val normalizedB = if (nanB) angle1 > 0.0f else angle2 > 0.0f
        val longAngleA = if (angle1.isNaN()) (if (normalizedA) 90.0f else -90.0f) else Math.toDegrees(atan(
            angle1.toDouble()
        )).toFloat()
        val longAngleB = if (angle2.isNaN()) (if (normalizedB) 90.0f else -90.0f) else Math.toDegrees(atan(
            angle2.toDouble()
        )).toFloat()
        return longAngleA - longAngleB
    }

    /**
     * Drops the selection and its gesture geometry and returns the item that was selected, or null
     * if none; bounds and the outline path are emptied.
     */
    fun clearSelection(): NoteItem? {
        val drawableItem = currentItem
        if (drawableItem == null) {
            return null
        }
        currentItem = null
        operationRecord = null
        editMode = PaintingEditMode.UNDEFINED
        bounds?.setEmpty()
        corners[1] = 0.0f
        corners[0] = 0.0f
        centerPoint[1] = 0.0f
        centerPoint[0] = 0.0f
        pinchMidPoint[1] = 0.0f
        pinchMidPoint[0] = 0.0f
        outlinePath.reset()
        startDistance = 0.0f
        startAngle = 0.0f
        return drawableItem
    }

    /**
     * Draws the outline around the current item and, when handlesVisible, the delete handle on the
     * first outline corner and the scale handle on the third, storing their rectangles for the
     * touch handlers. Corners are pushed 4 units outward in board space unless the item is a
     * special bitmap, then mapped through whiteBoardMatrix.
     */
    open fun drawSelection(canvas: Canvas, drawable: NoteItem): Rect? {
        val currentDrawable = currentItem
        if (currentDrawable != null) {
            updateCornerPoints(currentDrawable)
            val special = currentDrawable.takeIf { it is BitmapItem }
                ?.let { it as BitmapItem }
                ?.isSpecialType()
            if (special != true) {
                // The padding is applied per axis in corner order, so the left-top corner moves by
                // (−4, −4) and the right-bottom one by (+4, +4).
                corners[0] = corners[0] - 4.0f
                corners[1] = corners[1] - 4.0f
                corners[2] = corners[2] + 4.0f
                corners[3] = corners[3] - 4.0f
                corners[4] = corners[4] + 4.0f
                corners[5] = corners[5] + 4.0f
                corners[6] = corners[6] - 4.0f
                corners[7] = corners[7] + 4.0f
            }
            MathUtils.copyRange(corners, mappedCorners, 0, corners.size - 1, 0)
            whiteBoardMatrix.mapPoints(mappedCorners)
            outlinePath.reset()
            outlinePath.moveTo(mappedCorners[0], mappedCorners[1])
            var i = 2
            while (i < mappedCorners.size) {
                outlinePath.lineTo(mappedCorners[i], mappedCorners[i + 1])
                i += 2
            }
            outlinePath.close()
            setNormalPaint()
            canvas.drawPath(outlinePath, paint)
            // Both bitmaps use an iconWidth-square source rectangle, so the scale icon is drawn
            // with the delete icon's size.
            handleRect.set(0, 0, iconWidth, iconWidth)
            if (handlesVisible) {
                val deleteBitmap = deleteIcon
                if (deleteBitmap != null) {
                    deleteHandleBounds.set(
                        0.0f,
                        0.0f,
                        iconWidth.toFloat(),
                        iconWidth.toFloat()
                    )
                    // Offsetting by half the icon centers each handle on its corner: corner (300,
                    // 200) with a 40 px icon gives the rectangle 280..320 by 180..220.
                    deleteHandleBounds.offset(
                        mappedCorners[0] - handleRect.right / 2.0f,
                        mappedCorners[1] - handleRect.bottom / 2.0f
                    )
                    canvas.drawBitmap(deleteBitmap, handleRect, deleteHandleBounds, null)
                }
                val scaleBitmap = scaleIcon
                if (scaleBitmap != null) {
                    scaleHandleBounds.set(
                        0.0f,
                        0.0f,
                        iconWidth.toFloat(),
                        iconWidth.toFloat()
                    )
                    scaleHandleBounds.offset(
                        mappedCorners[4] - handleRect.right / 2.0f,
                        mappedCorners[5] - handleRect.bottom / 2.0f
                    )
                    canvas.drawBitmap(scaleBitmap, handleRect, scaleHandleBounds, null)
                }
            }
        }
        return null
    }

    /**
     * Draws dashed lines across the middle of the view when the item's mapped center lies within
     * 20 of the board's middle on either axis, the same tolerance the center snap uses. Nothing is
     * drawn without a selection or when the board size is not positive.
     */
    fun drawGuideLines(canvas: Canvas) {
        val drawableItem = currentItem
        if (drawableItem == null) {
            return
        }
        val width = whiteBoardWidth
        val height = whiteBoardHeight
        if (width <= 0 || height <= 0) {
            return
        }
        setGuidePaint()
        drawableItem.fillRect(bounds!!)
        mappedCenter[0] = bounds?.centerX()?:(0.0f)
        mappedCenter[1] = bounds?.centerY()?:(0.0f)
        drawableItem.matrix.mapPoints(mappedCenter)
        val halfWidth = width / 2.0f
        if (kotlin.math.abs(mappedCenter[1] - (height / 2.0f)) <= 20.000f) {
            val lineY = viewHeight / 2.0f
            canvas.drawLine(0.0f, lineY, (viewWidth).toFloat(), lineY, paint)
        }
        if (kotlin.math.abs(mappedCenter[0] - halfWidth) <= 20.000f) {
            val lineX = viewWidth / 2.0f
            canvas.drawLine(lineX, 0.0f, lineX, (viewHeight).toFloat(), paint)
        }
    }

    /**
     * Solid 2-unit stroke for the outline; clearing the path effect undoes setGuidePaint, because
     * both share one Paint.
     */
    fun setNormalPaint() {
        paint.setColor(-10769665)
        paint.setStrokeWidth(2.0f)
        paint.setStyle(Paint.Style.STROKE)
        paint.setPathEffect(null)
    }

    /**
     * Dashed guide stroke; anything drawing an outline afterwards must call setNormalPaint first,
     * as drawSelection does.
     */
    fun setGuidePaint() {
        paint.setColor(-5526785)
        paint.setStrokeWidth(2.0f)
        paint.setStyle(Paint.Style.STROKE)
        paint.setPathEffect(dashEffect)
    }

    /**
     * Selecting an item also looks up its DrawElement so committed operations can be mirrored
     * there; nothing is captured until the next onDown.
     */
    fun setCurrentItem(drawable: NoteItem) {
        currentItem = drawable
        operationRecord = findRenderByDrawable(drawable)
    }

    /**
     * When false, drawSelection draws no handles, and onDown and the delete-tap check ignore the
     * handle rectangles.
     */
    fun setHandlesVisible(boolean: Boolean) {
        handlesVisible = boolean
    }

    /**
     * Read at each scale or rotate step, so a change takes effect in the middle of a gesture.
     */
    fun setRotateEnabled(boolean: Boolean) {
        rotateEnabled = boolean
    }

    fun setScaleEnabled(boolean: Boolean) {
        scaleEnabled = boolean
    }
}
