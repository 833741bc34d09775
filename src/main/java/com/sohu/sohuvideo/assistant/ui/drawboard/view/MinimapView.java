/*
 * Shows a page thumbnail stretched over the whole view, clipped to rounded corners, with a stroked
 * rectangle marking the visible part of the whiteboard. The host pushes that visible area through
 * onWhiteBoardPositionChanged, which maps it into thumbnail pixels. Dragging the rectangle moves
 * it, clamped inside the view. Each move reports its delta through ViewPortMoveListener. The view
 * holds the CachedBitmap it is given: it releases the previous one when a new one arrives and the
 * current one on detach.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sohu.sohuvideo.assistant.R;

import notedata.CachedBitmap;

/**
 * 缩略图背景界面和移动
 */
public class MinimapView extends View {
    private static final String TAG = "MinimapView";
    /**
     * Width of the view port drawn on top of the minimap.
     */
    private static final int VIEW_PORT_WIDTH = 4;
    /**
     * The stroke straddles the rectangle's edges. Keeping the edges 2 px from the borders keeps
     * the whole 4 px line inside the view.
     */
    private static final int VIEW_PORT_WIDTH_HALF = VIEW_PORT_WIDTH / 2;

    /**
     * View port rectangle. This rectangle does not have it's width. This is just a position and size.
     */
    private RectF viewPort;
    /**
     * Read from styleable index 0; a clip path exists only when the radius exceeds 0.001.
     */
    private float mRadius;
    private Path mClipPath;
    private Paint mPaint;
    private boolean isDrag = false;
    /**
     * Reused on every onDraw rather than allocated per frame.
     */
    private Rect desRect = new Rect();
    private Rect srcRect = new Rect();
    private ViewPortMoveListener mEventCallback;
    private float mLastX;
    private float mLastY;
    private CachedBitmap mMinimap;
    /**
     * Taken from mMinimap and drawn only while it is not recycled.
     */
    private Bitmap mMiniMapBitmap;

    public MinimapView(Context context) {
        this(context, null);
    }

    public MinimapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinimapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void clipRoundRect(Canvas canvas) {
        if (mClipPath != null) {
            final float width = getWidth();
            final float height = getHeight();
            mClipPath.reset();
            mClipPath.addRoundRect(0, 0, width, height, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        viewPort = new RectF();
        mPaint = new Paint();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MinimapView);
            mRadius = typedArray.getDimension(0, 0);
            typedArray.recycle();
        }
        if (mRadius > 0.001) {
            mClipPath = new Path();
        }
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF5BAAFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(VIEW_PORT_WIDTH);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMinimap != null) {
            mMinimap.release();
            mMinimap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMiniMapBitmap != null && !mMiniMapBitmap.isRecycled()) {
            canvas.save();
            clipRoundRect(canvas);
            // The whole bitmap is stretched to the view's size, without keeping its aspect ratio.
            srcRect.set(0, 0, mMiniMapBitmap.getWidth(), mMiniMapBitmap.getHeight());
            desRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mMiniMapBitmap, srcRect, desRect, mPaint);
            // Restoring before the rectangle is drawn keeps the frame from being cut by the
            // rounded clip.
            canvas.restore();
            if (!viewPort.isEmpty()) {
                canvas.drawRect(viewPort, mPaint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag can start only inside the rectangle. Returning false skips the rest of
                // the gesture.
                if (!viewPort.contains(x, y)) {
                    return false;
                }
                isDrag = true;
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    mLastX = x;
                    mLastY = y;

                    // Clamps the move at each border. With width 200 and right 190, a dx of 10
                    // would pass 198, so dx becomes 8.
                    if (dx > 0) {
                        if (viewPort.right + dx > getWidth() - VIEW_PORT_WIDTH_HALF) {
                            dx = getWidth() - VIEW_PORT_WIDTH_HALF - viewPort.right;
                        }
                    } else if (dx < 0) {
                        if (viewPort.left + dx < VIEW_PORT_WIDTH_HALF) {
                            dx = VIEW_PORT_WIDTH_HALF - viewPort.left;
                        }
                    }

                    if (dy > 0) {
                        if (viewPort.bottom + dy > getHeight() - VIEW_PORT_WIDTH_HALF) {
                            dy = getHeight() - VIEW_PORT_WIDTH_HALF - viewPort.bottom;
                        }
                    } else if (dy < 0) {
                        if (viewPort.top + dy < VIEW_PORT_WIDTH_HALF) {
                            dy = VIEW_PORT_WIDTH_HALF - viewPort.top;
                        }
                    }

                    viewPort.offset(dx, dy);
                    invalidate();
                    // Called without a null check, so setEventCallback must come before any drag.
                    mEventCallback.onViewPortMoved(dx, dy, getWidth(), getHeight());
                    return true;
                }
            // A move outside a drag falls through here and returns false, since isDrag is false.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // True only when a drag was in progress.
                boolean needCallback = isDrag;
                isDrag = false;
                return needCallback;
            default:
                return false;
        }
    }

    public void onWhiteBoardPositionChanged(float rectLeft, float rectTop, float rectRight, float rectBottom,
                                            int bitmapWidth, int bitmapHeight) {
        // Skipped before layout, while the view has no size.
        if (getWidth() > 0 && getHeight() > 0) {
            // Simplifies to thumbnail width over the visible board width. For a 200 px view and a
            // 1000-unit board, scale is 0.2, and rectLeft -500 puts the left edge at 100.
            float scale = 1f * bitmapWidth / (rectRight - rectLeft) * getWidth() / bitmapWidth;
            float left = -rectLeft * scale;
            float top = -rectTop * scale;
            viewPort.set(left, top, left + bitmapWidth * scale, top + bitmapHeight * scale);
            // The inset moves the edges to the stroke centre. The intersect then keeps the whole
            // stroke within the view.
            viewPort.inset(VIEW_PORT_WIDTH_HALF, VIEW_PORT_WIDTH_HALF);
            viewPort.intersect(VIEW_PORT_WIDTH_HALF, VIEW_PORT_WIDTH_HALF, getWidth() - VIEW_PORT_WIDTH_HALF,
                    getHeight() - VIEW_PORT_WIDTH_HALF);
            postInvalidate();
        }
    }

    public void setEventCallback(ViewPortMoveListener eventCallback) {
        this.mEventCallback = eventCallback;
    }

    public void setMinimap(CachedBitmap minimap) {
        // A null or recycled bitmap is ignored, and the current thumbnail stays.
        if (minimap != null && !minimap.isRecycled()) {
            CachedBitmap oldBitmap = mMinimap;
            mMinimap = minimap;
            // The previous bitmap is released only after the swap, so mMinimap never holds a
            // released one.
            if (oldBitmap != null) {
                oldBitmap.release();
            }
            mMiniMapBitmap = mMinimap.getBitmap();
            postInvalidate();
        }
    }

    public interface ViewPortMoveListener {
        /**
         * x and y are deltas in thumbnail pixels. width and height are the thumbnail view's size,
         * so the listener can scale them.
         */
        void onViewPortMoved(float x, float y, int width, int height);
    }

}
