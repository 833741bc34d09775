/*
 * Loading spinner built on SohuProgress that wraps show, hide and isAnimating as rotate calls and
 * stops itself when detached from the window. By default it measures to a fixed square of the
 * af_size_24 dimension unless its parent gives an exact size.
 */
package com.sohu.sohuvideo.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sohu.sohuvideo.assistant.R;

import app.log.AppLog;

/**
 * Description: 旋转图片
 */
public class NewRotateImageView extends SohuProgress {
    private static final String TAG = "NewRotateImageView";

    private int mChildSize;

    public NewRotateImageView(Context context) {
        this(context, null);
    }

    public boolean isAnimRunning() {
        return isAnimating();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getMode(heightMeasureSpec);

        // A non-zero mChildSize replaces AT_MOST or UNSPECIFIED specs with an exact size. EXACTLY
        // specs from the parent are kept, and setChildSize(0) turns the override off.
        if (mChildSize != 0) {
            if (measureWidth == MeasureSpec.AT_MOST || measureWidth == MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
            }

            if (measureHeight == MeasureSpec.AT_MOST || measureHeight == MeasureSpec.UNSPECIFIED) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; no relayout is requested here.
     */
    public void setChildSize(int childSize) {
        mChildSize = childSize;
    }

    public void startRotate() {
        // When the animation is already running, show is skipped entirely, including its
        // visibility change.
        if (!isAnimRunning()) {
            show();
        }
    }

    public void stopRotate() {
        hide();
    }

    public NewRotateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A failure while reading the dimension is logged and leaves mChildSize at 0, which
        // disables the measure override.
        if (context != null) {
            Context ctx = context.getApplicationContext();
            try {
                mChildSize = ctx.getResources().getDimensionPixelSize(R.dimen.af_size_24);
            } catch (Exception e) {
                AppLog.logErrorWithThrowable(TAG, "NewRotateImageView: ", e);
            }
        }
    }
}
