/*
 * Draws the editing overlay for selected items: every selected item except paths and transforms.
 * In interaction mode 1, the selected bitmap also gets a border and delete and rotate icons at its
 * corners. It also handles edit-mode touches as one gesture over state kept in BaseCanvasView
 * (hovering, selected, mCurrentTransform, the icon rectangles, sAvailable and the press point).
 * ACTION_DOWN hit-tests the top selected item and picks an edit mode from which icon or body was
 * pressed. ACTION_MOVE moves or rotate-scales the selected bitmap, and ACTION_UP decides between
 * tap and drag with a 15-pixel threshold, then commits, deletes, reselects or discards the
 * transform. Draw and erase touches are declined.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.ListIterator;

import app.log.AppLog;

import note.drawing.DragHandler;
import note.drawing.NoteItem;
import note.drawing.PathItem;
import note.drawing.Transform;

public class EditorLayerView extends BaseCanvasView {

    /**
     * Gesture kinds stored in mEditMode; MOVE and ROTATE_SCALE act during ACTION_MOVE, while the
     * scale kinds act only when the finger lifts.
     */
    private static final int EDIT_MODE_NONE = 0;
    private static final int EDIT_MODE_MOVE = 1;
    private static final int EDIT_MODE_SCALE_X = 2;
    private static final int EDIT_MODE_SCALE_Y = 3;
    private static final int EDIT_MODE_DELETE = 4;
    private static final int EDIT_MODE_ROTATE_SCALE = 5;
    /**
     * Written only by determineEditMode, so it keeps the previous gesture's value when ACTION_DOWN
     * finds no selected bitmap.
     */
    private int mEditMode;

    public EditorLayerView(Context context) {
        this(context, null);
    }

    public EditorLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void realDraw(Canvas canvas) {
        // Starts as an inverted, empty rect; Rect.union replaces an empty rect with its argument,
        // so the first selected item's bounds become the starting area.
        Rect invalidateRect = new Rect(canvas.getWidth(), canvas.getHeight(), 0, 0);
        for (int index = 0; index < getDrawablesList().size(); index++) {
            try {
                NoteItem drawable = getDrawablesList().get(index);
                // Paths and transforms are left to other layers; only selected items are drawn
                // here.
                if (drawable instanceof PathItem) {
                    continue;
                }
                if(drawable instanceof Transform) {
                    continue;
                }

                if (drawable.isSelected()) {
                    Rect localInvalidateRect = drawable.updateRect();
                    invalidateRect.union(localInvalidateRect);
                    // The border shows only for the selected bitmap and only in interaction mode
                    // 1.
                    drawable.setDrawBorder(getInteractionMode() == 1 && drawable.equals(getSelectedBitmap()));
                    drawable.draw(canvas);
                    // The first x,y pair from getPoints anchors the delete icon and the third pair
                    // anchors the rotate icon; the hit tests use these rectangles later.
                    float[] pts = drawable.getPoints();
                    //画布编辑模式才有删除和旋转按钮
                    if (getInteractionMode() == 1 && drawable.equals(getSelectedBitmap())) {
                        growRect(localInvalidateRect, 2);
                        // delete button
                        deleteIconPosition = new RectF();
                        // Centers the icon on its corner; for a 48-pixel-wide icon the integer
                        // half is 24, so it starts 24 pixels left of the corner.
                        deleteIconPosition.left = pts[0] - deleteIcon.getWidth() / 2;
                        deleteIconPosition.top = pts[1] - deleteIcon.getHeight() / 2;
                        deleteIconPosition.right = deleteIconPosition.left + deleteIcon.getWidth();
                        deleteIconPosition.bottom = deleteIconPosition.top + deleteIcon.getHeight();
                        canvas.drawBitmap(deleteIcon, deleteIconPosition.left, deleteIconPosition.top, drawable.getPaint());
                        // rotate button
                        rotateIconPosition = new RectF();
                        rotateIconPosition.left = pts[4] - rotateIcon.getWidth() / 2;
                        rotateIconPosition.top = pts[5] - rotateIcon.getHeight() / 2;
                        rotateIconPosition.right = rotateIconPosition.left + rotateIcon.getWidth();
                        rotateIconPosition.bottom = rotateIconPosition.top + rotateIcon.getHeight();
                        canvas.drawBitmap(rotateIcon, rotateIconPosition.left, rotateIconPosition.top, drawable.getPaint());
                    }
                }
            } catch (Exception e) {
            }
        }
        // A positive width means at least one selected item was measured; otherwise the inverted
        // start rect remains and the crop bounds are cleared.
        if (invalidateRect.width() > 0) {
            cropBounds = invalidateRect;
        } else {
            cropBounds = null;
        }
    }

    @Override
    public void drawBackground(Canvas canvas, int paramInt) {
        /**
         * 编辑图层不需要画布背景
         */
    }

    @Override
    public boolean onTouchDrawMode(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEraseMode(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEditMode(MotionEvent event) {
        // The iterator starts past the end so that hit testing walks from the last-added item
        // down, reaching the topmost item first.
        ListIterator<NoteItem> iterator = getDrawablesList().listIterator(getDrawablesList().size());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts as valid; a second pointer clears this flag, which stops
                // the move edits and the tap and drag handling on lift.
                sAvailable = true;
                hovering = null;
                pressStartTime = SystemClock.uptimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();
                // The first selected item that is not a transform and whose refreshed corners
                // contain the press becomes the hovering target.
                while (iterator.hasPrevious()) {
                    NoteItem currentDrawable = iterator.previous();
                    if (currentDrawable.isSelected()) {
                        if (currentDrawable instanceof Transform) {
                            continue;
                        }
                        currentDrawable.updateRect();
                        if (isInside(currentDrawable.getPoints(), pressedX, pressedY)) {
                            hovering = currentDrawable;
                            break;
                        }
                    }
                }
                if (getSelectedBitmap() != null) {
                    determineEditMode(event);
                }
                // Stops the parent from intercepting the gesture; this is undone on lift only if
                // something was hovering, and on cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!sAvailable) {
                    return true;
                }
                if (hovering != null || getSelectedBitmap() != null) {
                    if (getSelectedBitmap() != null) {
                        // Only move and rotate-scale update live; the X and Y scale modes change
                        // nothing until the finger lifts.
                        switch (mEditMode) {
                            case EDIT_MODE_MOVE:
                                updateHoveringPosition(event);
                                break;
                            case EDIT_MODE_ROTATE_SCALE:
                                scaleOnCenter(event);
                                break;
                        }
                        invalidate();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                sAvailable = false;
                break;
            case MotionEvent.ACTION_UP:
                if (hovering != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                long time = SystemClock.uptimeMillis();
                // Straight-line travel from the press point; under 15 pixels counts as a tap, over
                // 15 as a drag, and exactly 15 as neither.
                double distance = Math.sqrt(
                        Math.pow((event.getX() - pressedX), 2) + Math.pow(event.getY() - pressedY, 2));
                // Rolls back the transform started on press unless the gesture was a valid
                // single-pointer drag or a move. For example, tapping the rotate icon without
                // dragging detaches that DragHandler from the bitmap and the list.
                if (mCurrentTransform != null && mEditMode != EDIT_MODE_MOVE && !(sAvailable && distance > 15) && getSelectedBitmap() != null) {
                    getSelectedBitmap().removeTransform(mCurrentTransform);
                    getDrawablesList().remove(mCurrentTransform);
                    mCurrentTransform = null;
                }
                if (sAvailable) {
                    if (distance < 15) {
                        // A tap inside the delete icon deletes the selection and skips the usual
                        // end-of-gesture reset.
                        if (deleteIconPosition.contains(event.getX(), event.getY())) {
                            deleteSelection();
                            return true;
                        }
                        // On a tap the hovering item, which may be null, becomes the selection; if
                        // a bitmap was already selected, the finished draw is reported first.
                        selected = hovering;
                        if (getSelectedBitmap() != null) {
                            notifyDrawFinished(null);
                        }
                        setSelectDrawable(hovering);
                    } else if (distance > 15) {
                        if (getSelectedBitmap() != null) {
                            switch (mEditMode) {
                                case EDIT_MODE_MOVE:
                                    if (hovering != null) {
                                        updateHoveringPosition(event);
                                    }
                                    break;
                                case EDIT_MODE_SCALE_X:
                                case EDIT_MODE_SCALE_Y:
                                case EDIT_MODE_ROTATE_SCALE:
                                    handleScaleEnd();
                                    break;
                            }
                        }
                    }
                }
                invalidate();
                // Per-gesture state is cleared so the next press starts fresh.
                hovering = null;
                mCurrentTransform = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture removes any live transform from both the item and the list,
                // so no partial edit remains.
                if (hovering != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    hovering.removeTransform(mCurrentTransform);
                    getDrawablesList().remove(mCurrentTransform);
                    hovering = null;
                    mCurrentTransform = null;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    // 判断操作类型
    private void determineEditMode(MotionEvent event) {
        // The checks run in order: delete icon, Y expand icon, X expand icon, rotate icon, then
        // the bitmap body, which decides which one wins where they overlap. If none match, the
        // mode stays NONE.
        mEditMode = EDIT_MODE_NONE;
        if (getSelectedBitmap() == null) {
            return;
        }
        if (deleteIconPosition.contains(event.getX(), event.getY())) {
            mEditMode = EDIT_MODE_DELETE;
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_DELETE");
        } else if (expendYIconPosition.contains(event.getX(), event.getY())) {
            mEditMode = EDIT_MODE_SCALE_Y;
            // Each scale mode starts its transform at scale 1 with no rotation, so the first
            // applied values leave the bitmap unchanged.
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_SCALE_Y");
        } else if (expendXIconPosition.contains(event.getX(), event.getY())) {
            mEditMode = EDIT_MODE_SCALE_X;
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_SCALE_X");
        } else if (rotateIconPosition.contains(event.getX(), event.getY())) {
            mEditMode = EDIT_MODE_ROTATE_SCALE;
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_ROTATE_SCALE");
        } else if (hovering == getSelectedBitmap()) {
            mEditMode = EDIT_MODE_MOVE;
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_DEFAULT");
        }
    }

    /**
     * Anchors a new DragHandler at the selected bitmap's center after refreshing its lengths. It
     * attaches the handler to both the bitmap and the drawable list and applies the starting
     * scale; exceptions are swallowed and the result is always false.
     */
    private boolean handleScaleBegin(float scaleX, float scaleY, int rotate) {
        if (getSelectedBitmap() != null) {
            try {
                getSelectedBitmap().updateLength();
                mOldInteractionMode = getInteractionMode();
                mCurrentTransform = new DragHandler(getSelectedBitmap());
                mCurrentTransform.setLeft(getSelectedBitmap().getRect().centerX());
                mCurrentTransform.setTop(getSelectedBitmap().getRect().centerY());
                getSelectedBitmap().addTransform(mCurrentTransform);
                addDrawable(mCurrentTransform);
                handleScale(scaleX, scaleY, rotate);
            } catch (Exception e) {
            }
        }
        return false;
    }

    private void handleScaleEnd() {
        // Adds the finished transform to the render data and the transform record, then clears the
        // per-gesture scale, rotation and transform.
        addRenderData(mCurrentTransform);
        addTransform(mCurrentTransform);
        mCurrentScale = null;
        mCurrentRotation = null;
        mCurrentTransform = null;
        if (getSelectedBitmap() != null) {
            getSelectedBitmap().updateLength();
        }
    }

    private void handleScale(float scaleX, float scaleY, int rotate) {
        // Transforms apply only in interaction mode 1; the smaller view dimension is passed along
        // with the scale.
        if (getInteractionMode() != 1) {
            return;
        }
        mCurrentTransform.updateScale(scaleX, scaleY, Math.min(getWidth(), getHeight()));
        mCurrentTransform.updateRotation(rotate);
    }

    private void scaleOnCenter(MotionEvent event) {
        if (getSelectedBitmap() == null) {
            return;
        }
        float scaleX;
        float scaleY;
        float centerX = getSelectedBitmap().getRect().centerX();
        float centerY = getSelectedBitmap().getRect().centerY();
        // The radius is half the diagonal of the bitmap's effective size. For 300x400 the diagonal
        // is 500 and the radius 250, so a finger 500 pixels from the center gives a scale of 2.
        float radius = (float) Math.sqrt(Math.pow(getSelectedBitmap().getEffectiveWidth(), 2) + Math.pow(getSelectedBitmap().getEffectiveHeight(), 2)) / 2;

        // Both axes share one factor, so scaling keeps the aspect ratio.
        scaleX = (float) Math.sqrt(Math.pow(centerX - event.getX(), 2) + Math.pow(centerY - event.getY(), 2)) / radius;
        scaleY = scaleX;
        PointF rcA = new PointF();
        PointF rcB = new PointF();
        // Both vectors run from the bitmap center, one to the original press point and one to the
        // current finger. The angle is therefore the total since press, not a per-event step.
        rcA.set(pressedX - centerX, pressedY - centerY);
        rcB.set(event.getX() - centerX, event.getY() - centerY);
        double lengthA = getVectorLength(rcA);
        double lengthB = getVectorLength(rcB);
        //旋转角度 带符号的值
        double rotate = rcA.x * rcB.x + rcA.y * rcB.y;
        rotate = rotate / (lengthA * lengthB);
        //判断是否大于1，防止精度问题
        if (rotate > 1.0f) {
            rotate = 1.0f;
        } else if (rotate < -1.0f) {
            rotate = -1.0f;
        }
        //计算弧度
        rotate = Math.acos(rotate);
        //弧度转角度
        rotate = (180 * rotate / Math.PI);
        rcA.set((float) (rcA.x / lengthA), (float) (rcA.y / lengthA));
        rcB.set((float) (rcB.x / lengthB), (float) (rcB.y / lengthB));
        //求rcB的法向量
        PointF norm = new PointF(rcB.y, -rcB.x);
        // 如果法向量与rcA 的点乘值大于0表示return1 否则表示-1
        double direction = rcA.x * norm.x + rcA.y * norm.y;
        rotate = direction > 0 ? rotate : -rotate;
        // The angle is cut to whole degrees before it is applied.
        handleScale(scaleX, scaleY, (int) rotate);
    }

    /**
     * Euclidean length of the vector from the origin to the point, used above to normalise both
     * vectors.
     */
    public double getVectorLength(PointF p)
    {
        return (double)Math.sqrt(p.x * p.x + p.y * p.y);
    }
}
