/*
 * Keeps every finished stroke in one private ARGB bitmap layer, so an eraser stroke drawn with
 * CLEAR removes pixels only from this layer. The draw-mode and erase-mode touch handlers build a
 * PathItem while the finger moves. realDraw paints that live path straight onto the view canvas.
 * On release the path goes to addDrawable and addRenderData and is painted once into the layer.
 * realDraw replays all non-bitmap items into the layer only when needReDrawLayerCanvas is set,
 * after a new bitmap or new page data. Otherwise it blits the cached layer and adds the live path
 * and eraser circle on top.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.List;

import app.log.AppLog;

import notedata.PageData;

import note.drawing.BitmapItem;
import note.drawing.NoteItem;
import note.drawing.PathItem;

/**
 * 单层画布 可擦除
 */
public class ErasableLayerView extends BaseCanvasView {
    //私有画布
    private Bitmap layerBitmap;
    /**
     * Draws into layerBitmap; it is replaced whenever the bitmap is recreated, and it stays null
     * until the first realDraw.
     */
    private Canvas layerCanvas;
    /**
     * While true, the next realDraw wipes the layer, replays every item into it and then clears
     * the flag.
     */
    private boolean needReDrawLayerCanvas = true;

    public ErasableLayerView(Context context) {
        this(context, null);
    }

    public ErasableLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses CLEAR mode to wipe every pixel to fully transparent, because drawing TRANSPARENT with
     * the default SRC_OVER would leave the pixels unchanged. It does nothing before the first
     * layer exists.
     */
    private void clearLayerCanvas() {
        if (layerCanvas != null) {
            layerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    // 需不需要销毁已有的bitmap，新建bitmap
    private boolean createLayerBitmapIfNeed() {
        // Keeps the current layer when its size already matches the view. Otherwise it allocates a
        // view-sized bitmap and reports true.
        if (layerBitmap != null && layerBitmap.getWidth() == getWidth()
                && layerBitmap.getHeight() == getHeight()) {
            return false;
        }
        AppLog.logDebugTagged("ErasableLayerView", "note_load createLayerBitmapIfNeed" + (layerBitmap == null));
        if (layerBitmap != null) {
            AppLog.logDebugTagged("ErasableLayerView ", "note_load createLayerBitmapIfNeed" + (layerBitmap.getWidth() != getWidth()) + "," + (layerBitmap.getHeight() != getHeight()));
        }
        // The old bitmap is recycled only after the field holds the new one, so layerBitmap never
        // points at a recycled bitmap.
        Bitmap oldBitmap = layerBitmap;
        layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
        layerCanvas = new Canvas(layerBitmap);
        // 新建画布后需要重绘
        needReDrawLayerCanvas = true;
        return true;
    }

    /**
     * The threshold shrinks as zoom grows: at zoom 2 it is 2, and at zoom 0.5 it is 8.
     */
    private float getMoveTolerance() {
        return 4f / getZoomFactor();
    }

    /**
     * 新建画面 当前页面数据清除
     */
    @Override
    public void cleanPage() {
        // The layer pixels are wiped directly because cleanPage does not set
        // needReDrawLayerCanvas, so the next frame would otherwise blit the old strokes.
        clearLayerCanvas();
        super.cleanPage();
    }

    @Override
    public void drawBackground(Canvas canvas, int width) {
        // Filling with TRANSPARENT in SRC_OVER leaves the canvas untouched, so this layer paints
        // no background of its own.
        canvas.drawColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onTouchEditMode(MotionEvent event) {
        // Edit mode is not handled here; returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onTouchDrawMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Clamps the touch to [0, width] x [0, height], so no stroke point falls outside the layer
        // bitmap.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > getWidth()) x = getWidth();
        if (y > getHeight()) y = getHeight();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // sAvailable stays true only while a single finger is down; a second pointer
                // clears it.
                sAvailable = true;
                currentPath = new PathItem();
                currentPaint = new Paint();
                currentPaint.setAntiAlias(true);
                currentPaint.setColor(getColor());
                currentPaint.setStyle(getStyle());
                currentPaint.setStrokeCap(Paint.Cap.ROUND);
                currentPaint.setStrokeJoin(Paint.Join.ROUND);
                currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                currentPaint.setAlpha(255);
                // The path records tag 1. When the paint menu's selected type is 1, it records tag
                // 2 instead, with alpha 100 of 255.
                currentPath.setColor(1);
                // 批注模式下使用半透明画笔
                if (getPaintMenu() != null && getPaintMenu().getSelectedType() == 1) {
                    currentPaint.setAlpha(100);
                    currentPath.setColor(2);
                }
                currentPaint.setStrokeWidth(getSize());
                currentPath.setPaint(currentPaint);
                currentPath.moveTo(x, y);

                lastTouchX = x;
                lastTouchY = y;
                // Every new stroke empties mUndoList.
                mUndoList.clear();
                /*
                 * Disallow the touch request for parent scroll on touch of child view
                 */
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // After a second finger lands, moves no longer extend the path, and a one-point
                // path gets no closing lineTo.
                sAvailable = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sAvailable && currentPath != null) {
                    float dx = Math.abs(x - lastTouchX);
                    float dy = Math.abs(y - lastTouchY);
                    // Smooths the stroke with the last touch as control point and the midpoint as
                    // end. From (10,10) to (20,14) this gives quadTo(10,10,15,12).
                    if (dx >= getMoveTolerance() || dy >= getMoveTolerance()) {
                        currentPath.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2,
                                (y + lastTouchY) / 2);
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Lifting a second finger also ends the stroke in draw mode, and currentPath is null
            // afterwards.
            case MotionEvent.ACTION_POINTER_UP:
                if (currentPath != null) {
                    // A tap with no accepted moves holds only its start point. The lineTo to the
                    // release point gives it a segment, so the round cap leaves a mark.
                    if (sAvailable && currentPath.getPointCount() == 1) {
                        currentPath.lineTo(x, y);
                    }
                    addDrawable(currentPath);
                    // 内存中持有
                    addRenderData(currentPath, true);

                    // Commits the stroke into the cached layer, so later frames only blit the
                    // bitmap. This needs layerCanvas, which realDraw creates.
                    currentPath.draw(layerCanvas);

                    currentPath = null;
                }
                /*
                 * Allow the parent to intercept touch events again
                 */
                getParent().requestDisallowInterceptTouchEvent(false);
                notifyDrawFinished(null);
                break;
            default:
                return false;
        }
        invalidate();
        // This runs after every handled event except moves, so small moves add up until they
        // cross the tolerance.
        if (sAvailable && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            lastTouchX = x;
            lastTouchY = y;
        }

        return true;
    }

    @Override
    public boolean onTouchEraseMode(MotionEvent event) {
        // x y需要保留小数部分，绘制圆才是准确的
        float x = event.getX();
        float y = event.getY();
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > getWidth()) x = getWidth();
        if (y > getHeight()) y = getHeight();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sAvailable = true;
                // The circle centre uses the raw, unclamped press point, while the path uses the
                // clamped one.
                pressedX = event.getX();
                pressedY = event.getY();

                currentPath = new PathItem();
                // Eraser paths record tag 3.
                currentPath.setColor(3);

                currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                currentPaint.setAntiAlias(true);
                currentPaint.setColor(Color.BLUE);
                currentPaint.setStyle(getStyle());
                currentPaint.setFilterBitmap(true);
                currentPaint.setStrokeJoin(Paint.Join.ROUND);
                currentPaint.setStrokeCap(Paint.Cap.ROUND);
                // Twice getSize wide, so the swept band matches the circle of radius getSize drawn
                // around the press point.
                currentPaint.setStrokeWidth(getSize() * 2);
                // CLEAR turns every covered pixel transparent, removing earlier strokes from the
                // layer.
                currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                currentPath.setPaint(currentPaint);
                currentPath.moveTo(x, y);

                lastTouchX = x;
                lastTouchY = y;


                /* 绘制橡皮擦内圆 */
                erasePath = new PathItem();
                erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                erasePaint.setAntiAlias(true);
                erasePaint.setColor(mEraseColor);
                erasePaint.setStyle(Paint.Style.STROKE);
                erasePaint.setStrokeJoin(Paint.Join.ROUND);
                erasePaint.setStrokeWidth(5.0f);
                erasePath.setPaint(erasePaint);

                // The outline circle joins the drawables list only for this gesture. It is removed
                // again when a second finger lands or the gesture ends.
                erasePath.addCircle(pressedX, pressedY, getSize());
                lastTouchX = x;
                lastTouchY = y;
                getDrawablesList().add(erasePath);
                mUndoList.clear();

                /*
                 * Disallow the touch request for parent scroll on touch of child view
                 */
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                sAvailable = false;

                // A second finger cancels the eraser circle. With erasePath null, realDraw stops
                // drawing it.
                getDrawablesList().remove(erasePath);
                mEraseCircleTransform = null;
                erasePath = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (sAvailable && currentPath != null) {
                    float dx = Math.abs(x - lastTouchX);
                    float dy = Math.abs(y - lastTouchY);
                    if (dx >= getMoveTolerance() || dy >= getMoveTolerance()) {
                        currentPath.quadTo(lastTouchX, lastTouchY, (x + lastTouchX) / 2,
                                (y + lastTouchY) / 2);

                        /* 绘制橡皮擦内圆 */
                        updateErasePosition(event);

                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            // ACTION_POINTER_UP is not listed here, so in erase mode it reaches default and
            // returns false.
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    if (sAvailable && currentPath.getPointCount() == 1) {
                        currentPath.lineTo(x, y);
                    }
                    addDrawable(currentPath);
                    addRenderData(currentPath, true);
                    // 在画布上绘制橡皮
                    currentPath.draw(layerCanvas);
                    currentPath = null;
                }
                // Clearing sAvailable skips the lastTouch update after the switch.
                sAvailable = false;

                getDrawablesList().remove(erasePath);
                mEraseCircleTransform = null;
                erasePath = null;

                /*
                 * Allow the parent to intercept touch events again
                 */
                getParent().requestDisallowInterceptTouchEvent(false);
                notifyDrawFinished(null);
                break;
            default:
                return false;
        }
        invalidate();
        if (sAvailable && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            lastTouchX = x;
            lastTouchY = y;
        }

        return true;
    }

    @Override
    public void realDraw(Canvas canvas) {

        List<NoteItem> drawablesList = getDrawablesList();
        // A new bitmap sets needReDrawLayerCanvas, so a resize always triggers a full replay.
        createLayerBitmapIfNeed();
        if (needReDrawLayerCanvas) {
            clearLayerCanvas();
            // 画所有绘制对象
            AppLog.logDebugTagged("ErasableLayerView", "note_load drawAll start,drawableSize = " + drawablesList.size());
            // Starts as an empty, inverted rect (left = width, right = 0). The first union with a
            // non-empty item rect takes that rect as a whole. If no item contributes, the width
            // stays at or below 0 and cropBounds becomes null.
            Rect rectBounds = new Rect(canvas.getWidth(), canvas.getHeight(), 0, 0);
            for (int i = 0; i < drawablesList.size(); i++) {
                try {
                    NoteItem drawable = drawablesList.get(i);
                    // Bitmap items are never painted into this layer.
                    if (drawable instanceof BitmapItem) {
                        continue; // 不绘制
                    }
                    rectBounds.union(drawable.updateRect());
                    drawable.draw(layerCanvas);
                    AppLog.logDebugTagged("ErasableLayerView", "note_load drawAll draw path index = " + i);
                } catch (Exception e) {
                    AppLog.logThrowable(e);
                }
            }
            // A replay frame shows only the layer. The live path and eraser circle appear again
            // from the next frame.
            canvas.drawBitmap(layerBitmap, 0, 0, null);
            // 关闭标记
            needReDrawLayerCanvas = false;
            AppLog.logDebugTagged("ErasableLayerView", "note_load drawAll end");
            cropBounds = (rectBounds.width() <= 0 ? null : rectBounds);
        } else {
            if (layerBitmap != null) {
                canvas.drawBitmap(layerBitmap, 0, 0, null);
            }

            // 正在绘制的路径，绘制在canvas上
            if (currentPath != null) {
                // The live path is drawn on the view canvas, not the layer, until release commits
                // it.
                currentPath.draw(canvas);
            }

            if (erasePath != null) {
                erasePath.draw(canvas);
            }
        }

    }

    @Override
    public void setData(PageData canvasData, int size) {
        // The flag is set before the base class loads the data, so the next draw rebuilds the
        // layer from the new items.
        needReDrawLayerCanvas = true;
        super.setData(canvasData, size);
    }

}
