/*
 * Frame layout that clips its children to a rounded rectangle inside its padding, with a separate
 * radius for each corner. Size changes rebuild the clip path from the current radii and padding.
 * Each draw renders the children into an offscreen layer and then masks that layer with the path.
 * Corner radii come from styled attributes at construction and can be replaced through setRadii or
 * setTopRadii.
 */
package com.sohu.sohuvideo.assistant.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.R;

/**
 * Description: 设置4个圆角的布局
 */
public class RCFramLayout extends FrameLayout {
    private static final String TAG = "RCFramLayout";

    public Path       mClipPath;
    public RectF      mLayer;
    public Region     mAreaRegion;
    public Paint      mPaint;

    /**
     * Corner radii stored as x/y pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    public float[] radii = new float[8];

    public RCFramLayout(@NonNull Context context) {
        this(context, null);
    }


    /**
     * Runs on the saved layer after the children have drawn, so the xfermode only affects this
     * view's own pixels.
     */
    private void onClipDraw(Canvas canvas) {
        mPaint.setColor(Color.WHITE);

        mPaint.setStyle(Paint.Style.FILL);
        // API 27 and lower keep only the pixels inside the rounded path with DST_IN. Newer
        // versions use DST_OUT to erase the full rectangle minus the rounded path, which leaves
        // just the corners cleared.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //Android 8.1及以下的设备
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(mClipPath, mPaint);
        } else {
            //Android 9.0及以上的设备
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            path.addRect(0, 0, (int) mLayer.width(), (int) mLayer.height(), Path.Direction.CW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path.op(mClipPath, Path.Op.DIFFERENCE);
            }
            canvas.drawPath(path, mPaint);
        }

    }

    /**
     * Reads the size from mLayer, so onSizeChanged must set mLayer first. The path is inset by the
     * view's padding: with 10 px padding on a 200 × 100 view, the rounded rect spans 10..190
     * horizontally and 10..90 vertically.
     */
    private void refreshRegion(View view) {
        int width = (int) mLayer.width();
        int height = (int) mLayer.height();
        RectF clipPathRectF = new RectF();
        clipPathRectF.left = view.getPaddingLeft();
        clipPathRectF.top = view.getPaddingTop();
        clipPathRectF.right = width - view.getPaddingRight();
        clipPathRectF.bottom = height - view.getPaddingBottom();
        mClipPath.reset();
        mClipPath.addRoundRect(clipPathRectF, radii, Path.Direction.CW);
        Region clip = new Region((int) clipPathRectF.left, (int) clipPathRectF.top,
                (int) clipPathRectF.right, (int) clipPathRectF.bottom);
        mAreaRegion.setPath(mClipPath, clip);
    }

    /**
     * Children draw into a layer bounded by mLayer so that the mask in onClipDraw can clear their
     * pixels without touching what lies beneath the view. Any exception or error during drawing is
     * swallowed.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            onClipDraw(canvas);
            canvas.restore();
        } catch (Exception | Error e) {
            // 绘制失败时忽略
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            mLayer.set(0, 0, w, h);
            refreshRegion(this);
        } catch (Exception e) {
            LogUtils.e("RCFramLayout onSizeChanged", e);
        }
    }

    /**
     * 8个参数，四个圆角
     */
    public void setRadii(int radius) {
        // New radii reach the clip path only when onSizeChanged next calls refreshRegion.
        for (int i = 0; i < 8; i++) {
            radii[i] = radius;
        }
    }

    /**
     * 顶部两个圆角
     */
    public void setTopRadii(int radius) {
        // Indices 0–3 hold the x/y pairs of the top-left and top-right corners; the bottom corners
        // keep their current values.
        for (int i = 0; i < 8; i++) {
            if (i <= 3) {
                radii[i] = radius;
            }
        }
    }

    public RCFramLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCFramLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultRadius = context.getResources().getDimensionPixelSize(R.dimen.af_size_5);
        //设置默认的四个圆角
        for (int i = 0; i < 8; i++) {
            radii[i] = defaultRadius;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RCFramLayout);
        // Each per-corner attribute falls back to the top or bottom value, which in turn falls
        // back to defaultRadius.
        float topRadius = typedArray.getDimension(4, defaultRadius);
        float bottomRadius = typedArray.getDimension(0, defaultRadius);
        float topLeft = typedArray.getDimension(5, topRadius);
        float bottomLeft = typedArray.getDimension(1, bottomRadius);
        float topRight = typedArray.getDimension(6, topRadius);
        float bottomRight = typedArray.getDimension(2, bottomRadius);
        typedArray.recycle();
        // Each corner gets the same value in its x and y slots, which makes the corners circular.
        for (int i = 0; i < 8; i++) {
            if (i == 0 || i == 1) {
                radii[i] = topLeft;
            } else if (i == 2 || i == 3) {
                radii[i] = topRight;
            } else if (i == 4 || i == 5) {
                radii[i] = bottomRight;
            } else if (i == 6 || i == 7) {
                radii[i] = bottomLeft;
            }
        }



        mLayer = new RectF();
        mClipPath = new Path();
        mAreaRegion = new Region();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
    }
}
