/*
 * Layer that draws a background image file stretched over the whole view and ignores touch input.
 * setBackgroundFile only records the path and drops the cached bitmap. realDraw decodes the file,
 * scaled to the view's size, the next time it runs and then reuses that bitmap on every later
 * draw. All three touch-mode handlers return false.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import java.util.Objects;

import notemanager.BitmapUtil;

public class BackgroundLayerView extends BaseCanvasView {

    /**
     * Cached decoded image; null means the current path still needs decoding.
     */
    private Bitmap mBgBitmap;
    private String mBgFilePath;
    /**
     * Source covers the whole bitmap and destination the whole view.
     */
    private Rect mBgSrc = new Rect();
    private Rect mBgDst = new Rect();

    public BackgroundLayerView(Context context) {
        super(context);
    }

    public BackgroundLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws nothing; the image is painted by the private overload, called from realDraw.
     */
    @Override
    public void drawBackground(Canvas canvas, int alpha) {
    }

    private void drawBackground(Canvas canvas) {
        // Reset on every draw so a resized view stays covered. The aspect ratio is not kept: a
        // 400x300 bitmap drawn into an 800x800 view is scaled 2x wide and about 2.67x tall.
        mBgDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBgBitmap, mBgSrc, mBgDst, null);
    }

    @Override
    public void realDraw(Canvas canvas) {
        if (mBgBitmap != null) {
            drawBackground(canvas);
        } else if (mBgFilePath != null) {
            // If decoding returns null, the path is kept and decoding is tried again on the next
            // draw.
            mBgBitmap = BitmapUtil.decodeScaledBitmap(mBgFilePath, getWidth(), getHeight());
            if (mBgBitmap != null) {
                mBgSrc.set(0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight());
                drawBackground(canvas);
            }
        }
    }

    public void setBackgroundFile(String filePath) {
        // Objects.equals allows null paths. Setting the same path keeps the cached bitmap, and a
        // different path clears it so the next realDraw decodes the new file.
        if (!Objects.equals(this.mBgFilePath, filePath)) {
            this.mBgBitmap = null;
            this.mBgFilePath = filePath;
        }
    }

    @Override
    public boolean onTouchEraseMode(MotionEvent event) {
        // Returning false lets the touch event go on to other views.
        return false;
    }

    @Override
    public boolean onTouchDrawMode(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEditMode(MotionEvent event) {
        return false;
    }
}
