/*
 * A SurfaceView that grows its measured size to match the aspect ratio of the camera preview.
 * setPreviewWH stores the preview size and calls requestLayout, which leads to onMeasure, where
 * the ratio is applied on top of the default measurement. Until both preview dimensions are
 * nonzero, the default measurement from the superclass is kept.
 */
package com.sohu.sohuvideo.assistant.ui.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import app.log.AppLog;

public class SweepSurfaceView extends SurfaceView{

	public static final String TAG = "SweepSurfaceView";

	private int previewWidth;
	private int previewHeight;

	public SweepSurfaceView(Context context) {
		super(context);
	}

	public SweepSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SweepSurfaceView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMeasure = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMeasure = View.MeasureSpec.getSize(heightMeasureSpec);
		AppLog.logDebugTagged(TAG, "onMeasure widthMeasure : " + widthMeasure + "  heightMeasure : " + heightMeasure);
		// When the measured height equals previewHeight, neither branch runs and the superclass
		// size stands.
		if (previewWidth != 0 && previewHeight != 0) {
			// For example, with a 1920x1080 preview and a measured height of 1200, width is
			// 1200*1920/1080 = 2133. The larger of that and the measured width is used, so the
			// view can extend past its parent.
			if (heightMeasure > previewHeight) {
				int width = (int) (heightMeasure * ((float) previewWidth / (float) previewHeight));
				AppLog.logDebugTagged(TAG, "setMeasuredDimension width : " + width + "  heightMeasure : " + heightMeasure);
				setMeasuredDimension(width >= widthMeasure ? width : widthMeasure, heightMeasure);
			} else if (heightMeasure < previewHeight) {
				int height = (int) (widthMeasure * ((float) previewHeight / (float) previewWidth));
				AppLog.logDebugTagged(TAG, "setMeasuredDimension widthMeasure : " + widthMeasure + "  height : " + height);
				setMeasuredDimension(widthMeasure, height >= heightMeasure ? height : heightMeasure);
			}
			AppLog.logDebugTagged(TAG, "onMeasure preview " + previewWidth + "："  + previewHeight);
		} else {
			AppLog.logDebugTagged(TAG, "onMeasure zero:");
		}
	}

	public void setPreviewWH(int previewW, int previewH) {
		AppLog.logDebugTagged(SweepSurfaceView.TAG, "previewWidth: " + previewW + " previewHeight: " + previewH);
		previewHeight = previewH;
		previewWidth = previewW;

		requestLayout();
	}
}
