/*
 * Draws this layer's note items and lets one finger select, move, stretch, rotate-scale or delete
 * them in edit mode; draw and erase touches are left unhandled. A press hit-tests items from the
 * top of the list down. determineEditMode then picks a mode from the handle of the current
 * selection that holds the point, and for scale and rotate modes it attaches fresh rotation and
 * scale transforms. Moves update the position or those transforms. The release commits them after
 * a drag, or changes or deletes the selection after a short still tap. Press point, hovered item,
 * transforms and mode persist across one gesture, so ACTION_DOWN must come first.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.ListIterator;

import app.log.AppLog;

import note.drawing.NoteItem;
import note.drawing.PathItem;
import note.drawing.RotateTransform;
import note.drawing.ScaleTransform;
import note.drawing.Transform;

public class UnErasableLayerView extends BaseCanvasView {

    /**
     * Edit modes are chosen once per press and kept in mEditMode until the next press; with NONE,
     * moves change nothing.
     */
    private static final int EDIT_MODE_NONE = 0;

    private static final int EDIT_MODE_MOVE = 1;// 拖动

    private static final int EDIT_MODE_SCALE_X = 2;// x轴缩放

    private static final int EDIT_MODE_SCALE_Y = 3;// y轴缩放

    private static final int EDIT_MODE_DELETE = 4;// 拖动删除小图标

    private static final int EDIT_MODE_ROTATE_SCALE = 5;// 旋转和缩放

    /**
     * Set only by determineEditMode at ACTION_DOWN, then read by ACTION_MOVE and ACTION_UP to
     * route the drag and to choose what to commit.
     */
    private int mEditMode;

    public UnErasableLayerView(Context context) {
        this(context, null);
    }

    public UnErasableLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is painted for this layer's background, and bgColor is ignored.
     */
    @Override
    public void drawBackground(Canvas canvas, int bgColor) {

    }

    @Override
    public boolean onTouchEditMode(MotionEvent event) {
        // Starting the iterator at size() makes previous() walk from the last item, which realDraw
        // paints last and so on top, down to the first.
        ListIterator<NoteItem> listIterator = getDrawablesList().listIterator(getDrawablesList().size());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press re-enables the gesture and clears the hit from any earlier one; a
                // second finger later turns sAvailable off again.
                sAvailable = true;
                hovering = null;

                pressStartTime = SystemClock.uptimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();

                // Stops at the first item whose outline contains the press, so among overlapping
                // items the topmost wins; if none contains it, hovering stays null.
                while (listIterator.hasPrevious()) {
                    NoteItem item = listIterator.previous();

                    // Transform entries share the list with drawable items but are not hit
                    // targets.
                    if (item instanceof Transform) {
                        continue;
                    }

                    // Refreshes the item's geometry so the hit test uses up-to-date points.
                    item.updateRect();

                    if (isInside(item.getPoints(), pressedX, pressedY)) {

                        hovering = item;
                        break;
                    }
                }

                // Runs after the hit test because MOVE mode is chosen only when the hit item is
                // the current selection.
                determineEditMode(event);

                //当手指按下这个图片的时候，禁用父view滑动（因为子view要处理这个事件了，父view不让滑）
                this.getParent().requestDisallowInterceptTouchEvent(true);

                // Returning true claims the gesture so the following move and up events come to
                // this view.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger voids the gesture: later moves are swallowed, and the release
                // neither selects nor commits.
                sAvailable = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!sAvailable) {
                    return true;
                }

                if (hovering != null || getSelectedBitmap() != null) {
                    if (getSelectedBitmap() != null) {

                        switch (mEditMode) {
                            case EDIT_MODE_MOVE:
                                updateHoveringPosition(event);
                                break;
                            // SCALE_X mode goes to scaleOnAxisY, which changes the horizontal
                            // scale from the horizontal drag distance.
                            case EDIT_MODE_SCALE_X://y轴缩放
                                scaleOnAxisY(event);
                                break;
                            // SCALE_Y mode goes to scaleOnAxisX, which changes the vertical scale
                            // from the vertical drag distance.
                            case EDIT_MODE_SCALE_Y:
                                scaleOnAxisX(event);
                                break;
                            // Delete acts only on release, through the tap check in ACTION_UP.
                            case EDIT_MODE_DELETE:
                                break;
                            case EDIT_MODE_ROTATE_SCALE://旋转和缩放
                                scaleOnCenter(event);
                                break;
                            default:
                                break;
                        }

                        invalidate();
                        return true;
                    }

                    // A hit item without a selection is not dragged; selecting it takes a short
                    // tap.
                    return true;
                }

                // With nothing hit and nothing selected, the move is left unhandled.
                return false;
            case MotionEvent.ACTION_UP:

                // Hands interception back to the parent only when this press hit an item.
                if (hovering != null) {
                    //手指抬起时，允许父view重新拦截事件
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Press duration and straight-line distance from the press point tell a tap from a
                // drag.
                long pressDuration = SystemClock.uptimeMillis() - pressStartTime;
                double deltaDistance = Math.sqrt(Math.pow(event.getX() - pressedX, 2)
                        + Math.pow(event.getY() - pressedY, 2));
                if (sAvailable) {
                    // A tap is under 1000 ms and under 15 px. For example, 300 ms with a 6 px
                    // drift is a tap. 1200 ms with the same drift, or any release exactly 15 px
                    // away, falls in neither branch and changes nothing.
                    if (pressDuration < 1000L && deltaDistance < 15) {
                        // The delete icon counts only when no item lies under the finger;
                        // deleteSelection then ends the gesture early, with hovering already null.
                        if (hovering == null && deleteIconPosition.contains(event.getX(), event.getY())) {
                            deleteSelection();
                            return true;
                        }
                        // Selects the tapped item, or passes null when the tap hit nothing.
                        setSelectDrawable(hovering);
                    } else if (deltaDistance > 15) {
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
                                default:
                                    break;
                            }
                        }
                    }
                }

                invalidate();

                // Cleared so the next gesture starts from a fresh hit test.
                hovering = null;
                mEraseCircleTransform = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture with a hit item returns interception to the parent and drops
                // the erase-circle transform from both the item and the drawable list before
                // clearing state.
                if (hovering != null) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    hovering.removeTransform(mEraseCircleTransform);
                    getDrawablesList().remove(mEraseCircleTransform);
                    hovering = null;
                    mEraseCircleTransform = null;
                }
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * 确定编辑模式
     *
     * @param event
     */
    private void determineEditMode(MotionEvent event) {
        // Reset first; without a selection the mode stays NONE.
        mEditMode = EDIT_MODE_NONE;
        if (getSelectedBitmap() == null)
            return;

        // Handles are tested in a fixed order: delete, vertical stretch, horizontal stretch,
        // rotate. Where rectangles overlap, the earlier one wins. A point on no handle gives MOVE
        // only when it hit the selected item itself.
        if (deleteIconPosition.contains(event.getX(), event.getY())) {//删除
            mEditMode = EDIT_MODE_DELETE;
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_DELETE");
        } else if (expendYIconPosition.contains(event.getX(), event.getY())) {//等比例y轴缩放 控制x轴宽度
            mEditMode = EDIT_MODE_SCALE_Y;
            // Scale and rotate modes build their transforms at press time, starting at scale 1 and
            // angle 0, so each later move only replaces the scale and angle.
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_SCALE_Y");
        } else if (expendXIconPosition.contains(event.getX(), event.getY())) {//等比例缩放x轴缩放，控制y轴    旋转/缩放位置，不是1:1
            mEditMode = EDIT_MODE_SCALE_X;
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_SCALE_X");
        } else if (rotateIconPosition.contains(event.getX(), event.getY())) {
            mEditMode = EDIT_MODE_ROTATE_SCALE;//旋转！！
            handleScaleBegin(1, 1, 0);
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_ROTATE_SCALE");
        } else if (hovering == getSelectedBitmap()) {//如果选中目标为当前图片  默认移动
            mEditMode = EDIT_MODE_MOVE;
            AppLog.logDebugTagged("determineEditMode", "EDIT_MODE_DEFAULT");
        }
    }

    /**
     * 画网格背景
     */
    private void drawGraphPaperBackground(Canvas canvas, Paint paint) {
        int alreadyDrawHorizontalCnt = 0;
        int alreadyDrawVerticalCnt = 0;
        int cellSize = 75;
        int i = 0;
        while (alreadyDrawHorizontalCnt == 0 || alreadyDrawVerticalCnt == 0) {
            if (i < canvas.getHeight()) {
                //画一条横向的线！
                canvas.drawLine(0, i, canvas.getWidth(), i, paint);
            } else {
                alreadyDrawHorizontalCnt = 1;
            }
            if (i < canvas.getWidth()) {
                //画一条竖向的线！
                canvas.drawLine(i, 0, i, canvas.getHeight(), paint);
            } else {
                alreadyDrawVerticalCnt = 1;
            }
            i = i + cellSize;
        }
    }

    /**
     * 处理旋转和缩放事务 angle(0-360)
     */
    private void handleScale(float scaleX, float scaleY, int angle) {
        // Acts only while the interaction mode is 1; otherwise the transforms keep their current
        // values.
        if (getInteractionMode() != 1) {
            return;
        }

        // The scale pair goes to the scale transform together with the smaller of the view's width
        // and height.
        mCurrentScale.fitScale(scaleX, scaleY, Math.min(getWidth(), getHeight()));
        mCurrentRotation.setAngle(angle);
    }

    /**
     * 开始旋转和缩放操作
     */
    private boolean handleScaleBegin(float scaleX, float scaleY, int angle) {
        if (getSelectedBitmap() != null) {
            try {
                getSelectedBitmap().updateLength();
                mOldInteractionMode = getInteractionMode();

                // Both transforms pivot at the centre of the selection's rectangle as it is at
                // press time, so later moves rotate and scale around that fixed point.
                mCurrentRotation = new RotateTransform(getSelectedBitmap(), getSelectedBitmap().getRect().centerX(), getSelectedBitmap().getRect().centerY());
                mCurrentScale = new ScaleTransform(getSelectedBitmap(), getSelectedBitmap().getRect().centerX(), getSelectedBitmap().getRect().centerY());

                // Each transform is attached to the item, appended to the drawable list and
                // registered as a transform, rotation before scale.
                getSelectedBitmap().addTransform(mCurrentRotation);
                addDrawable(mCurrentRotation);
                addTransform(mCurrentRotation);

                getSelectedBitmap().addTransform(mCurrentScale);
                addDrawable(mCurrentScale);
                addTransform(mCurrentScale);

                handleScale(scaleX, scaleY, angle);
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * 结束比例操作 固化操作
     */
    private void handleScaleEnd() {
        // Commits the rotation and then the scale from this gesture and drops the references, so
        // the next scale or rotate press starts with new transforms.
        addRenderData(mCurrentRotation);

        addTransform(mCurrentRotation);
        mCurrentRotation = null;

        addRenderData(mCurrentScale);

        addTransform(mCurrentScale);
        mCurrentScale = null;

        // Refreshes the selection's stored lengths once the transforms are fixed.
        if (getSelectedBitmap() != null) {
            getSelectedBitmap().updateLength();
        }
    }

    /**
     * 等比例  沿y轴  继续拖动方向为y轴正方向
     */
    private void scaleOnAxisX(MotionEvent event) {

        if (getSelectedBitmap() != null) {
            float dy = event.getY() - pressedY;
            // The scale is about the centre, so the height changes by twice the drag. With height
            // 200, dragging up 50 (dy = -50) gives (200 + 100) / 200 = 1.5, and dragging down 100
            // gives 0.
            handleScale(1, (getSelectedBitmap().getHeight() - dy * 2) / getSelectedBitmap().getHeight(), 0);
        }

    }

    /**
     * 等比例  沿x轴  继续拖动方向为x轴正方向
     */
    private void scaleOnAxisY(MotionEvent event) {
        if (getSelectedBitmap() != null) {
            float dx = event.getX() - pressedX;
            // The same rule applies horizontally: with width 100, dragging right 25 gives (25 * 2
            // + 100) / 100 = 1.5, and dragging left shrinks it.
            handleScale((dx * 2 + getSelectedBitmap().getWidth()) / getSelectedBitmap().getWidth(), 1, 0);
        }
    }

    /**
     * 等比例 缩放 以中点位置为圆心
     *
     * @param event
     */
    private void scaleOnCenter(MotionEvent event) {
        if (getSelectedBitmap() != null) {
            float rectCentreX = getSelectedBitmap().getRect().centerX();
            int rectCentreY = getSelectedBitmap().getRect().centerY();

            //矩形半径--勾股定理
            float hypotenuse = (float) Math.sqrt(Math.pow(getSelectedBitmap().getEffectiveWidth(), 2) + Math.pow(getSelectedBitmap().getEffectiveHeight(), 2)) / 2;
            //拖动点与中点距离--勾股定理
            float currentDest = (float) Math.sqrt(Math.pow(rectCentreX - event.getX(), 2) + Math.pow(rectCentreY - event.getY(), 2));
            // Scale is the finger's distance from the centre divided by half the diagonal of the
            // effective size, so a finger at a corner gives 1. For 300 by 400 the half diagonal is
            // 250, and a finger 375 away gives 1.5. The result depends on where the finger is, not
            // on how far it has moved.
            float scale = currentDest / hypotenuse;

            PointF originPoint = new PointF();
            PointF currentPoint = new PointF();
            // These are vectors from the centre to the press point and to the current point; the
            // angle between them is the rotation since the press.
            originPoint.set(pressedX - rectCentreX, pressedY - rectCentreY);
            currentPoint.set(event.getX() - rectCentreX, event.getY() - rectCentreY);

            //定义cos值 dInit 原向量的长度 d 最新向量长度
            double cos, dInit, d;
            double pi = Math.PI;

            dInit = getVectorLength(originPoint);
            d = getVectorLength(currentPoint);
            cos = (originPoint.x * currentPoint.x + originPoint.y * currentPoint.y)
                    / (dInit * d);
            // acos gives 0 to 180 degrees; cos is capped at 1 because rounding can push it
            // slightly above.
            double angle = Math.acos(cos > 1 ? 1 : cos) * 180 / pi;  //默认角度为正值
            // After normalising, the dot product of the press vector with (y, -x) of the current
            // vector equals press.x * current.y - press.y * current.x, which sets the sign. For
            // example, press (1, 0) and current (0, 1) give +1, so the angle stays +90.
            originPoint.x = (float) (originPoint.x / dInit);
            originPoint.y = (float) (originPoint.y / dInit);
            currentPoint.x = (float) (currentPoint.x / d);
            currentPoint.y = (float) (currentPoint.y / d);
            //顺时针旋转 以原向量的顺时针90度方向为正   向量顺时针旋转90度  （y,—x）
            PointF originPointC = new PointF(currentPoint.y, -currentPoint.x);
            //判断方向
            float dotProduct = originPoint.x * originPointC.x + originPoint.y
                    * originPointC.y;

            //处理角度方向问题  正值为逆时针，否则为顺时针
            if (!(dotProduct > 0)) {
                // A cross product of zero or less makes the angle negative, so a half turn comes
                // out as -180. If the press or the finger sits exactly on the centre, a vector
                // length is zero, the angle becomes NaN, and the int cast below turns it into 0.
                angle = -angle;  //顺时针
            }
            // The cast drops fractional degrees, so 37.8 becomes 37.
            handleScale(scale, scale, (int) angle);

        }
    }

    public double getVectorLength(PointF vector) {
        return Math.sqrt(vector.x * vector.x + vector.y * vector.y);
    }

    @Override
    public void realDraw(Canvas canvas) {
        // The rectangle starts inverted, with left at the canvas width and right at 0, which Rect
        // treats as empty, so the first union simply copies the first drawn item's rectangle.
        Rect bounds = new Rect(canvas.getWidth(), canvas.getHeight(), 0, 0);

        for (int i = 0; i < getDrawablesList().size(); i++) {
            try {
                NoteItem item = getDrawablesList().get(i);

                // Paths, transforms and the selected item are not drawn here and do not count
                // toward the bounds.
                if (item instanceof PathItem || item instanceof Transform || item.isSelected()) {
                    continue;
                }

                Rect rect = item.updateRect();

                bounds.union(rect);

                item.setDrawBorder(false);

                item.draw(canvas);
            } catch (Exception e) {
            }
        }
        // If no item was drawn, the rectangle is still inverted with a negative width, so
        // cropBounds becomes null; otherwise it holds the union of the drawn items' rectangles.
        if (bounds.width() <= 0) {
            cropBounds = null;
        } else {
            cropBounds = bounds;
        }
    }

    /**
     * This layer consumes no draw-mode or erase-mode touches.
     */
    @Override
    public boolean onTouchDrawMode(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEraseMode(MotionEvent event) {
        return false;
    }

}
