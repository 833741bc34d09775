/*
 * Draws the scan overlay above the camera preview: a darkened mask outside the framing rectangle,
 * thin border bars along its edges, four corner bitmaps and a scan-line bitmap that slides down
 * the frame. setCameraManager must be called before anything is drawn. The frame and preview
 * rectangles are fetched lazily from the CameraManager on the first draw that yields both, then
 * cached, and the size listener is told at that point. Each draw schedules a redraw of the frame
 * region only, which animates the line. recycleView releases the bitmaps that init loaded.
 */
package com.sohu.sohuvideo.assistant.ui.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.sohuvideo.assistant.qrcode.CameraManager;
import com.sohu.sohuvideo.sdk.android.R;

import decoding.ScanPoint;

import app.util.BitmapSampler;

import app.log.DisplayUtils;

public final class ViewfinderView extends View {

	public interface FinderFrameSizeListener {
		void onFrameSizeChanged(Rect frame, int orientationDegree);
	}

	private static final int MAX_RESULT_POINTS = 20;

	private Context context;
	private Rect frame;
	private Rect previewFrame;
	private final Paint paint;
	private Bitmap resultBitmap;
	private CameraManager cameraManager;

	private int canvasBackgroundColor;
	private int canvasBackgroundlineColor;

	private Bitmap sweepAngleLeftTopBitmap;
	private Bitmap sweepAngleRightTopBitmap;
	private Bitmap sweepAngleButtomRightBitmap;
	private Bitmap sweepAngleLeftButtomBitmap;
	private Bitmap sweepRedLineBitmap;
	private int sweepLineWidth;
	private int sweepLineHeight;
	private int topNowSweepLine;
	/**
	 * Delay in milliseconds between redraws. Together with the 10 px step in canvasSweepLine, it
	 * sets how fast the line moves.
	 */
	private long redLineMoveTimeInterval = 2;

	/**
	 * One sp converted to pixels; the corner bitmaps are shifted this far outward past the frame
	 * edges.
	 */
	private int dpHalf = 0;

	private FinderFrameSizeListener finderFrameSizeChangedListener;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dpHalf = DisplayUtils.spToPx(context, 1);
		init(context);
	}

	/**
	 * Four bands cover everything outside the frame: above it, left of it, right of it, and below
	 * it. The +1 keeps the frame's right and bottom pixel rows uncovered.
	 */
	private void canvasBackground(Canvas canvas, Rect frame, int width, int height) {
		paint.setColor(canvasBackgroundColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
	}

	/**
	 * Each bar is 2 sp thick, drawn inside the frame along one edge.
	 */
	private void canvasBackgroundLine(Canvas canvas, Rect frame, int width, int height) {
		paint.setColor(canvasBackgroundlineColor);

		// 上下左右实线
		canvas.drawRect(frame.left, frame.top, frame.left + DisplayUtils.spToPx(context, 2), frame.bottom , paint);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + DisplayUtils.spToPx(context, 2), paint);
		canvas.drawRect(frame.right - DisplayUtils.spToPx(context, 2), frame.top, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - DisplayUtils.spToPx(context, 2), frame.right, frame.bottom, paint);
	}

	/**
	 * Each corner bitmap is aligned to its corner by its own size and nudged outward by dpHalf.
	 */
	private void canvasForeAngle(Canvas canvas, Rect frame, int width, int height) {
		canvas.drawBitmap(sweepAngleLeftTopBitmap, frame.left - dpHalf, frame.top - dpHalf, null);
		canvas.drawBitmap(sweepAngleRightTopBitmap, frame.right - sweepAngleRightTopBitmap.getWidth() + dpHalf, frame.top - dpHalf, null);
		canvas.drawBitmap(sweepAngleButtomRightBitmap, frame.right - sweepAngleLeftButtomBitmap.getWidth() + dpHalf, frame.bottom
				- sweepAngleLeftButtomBitmap.getHeight() + dpHalf, null);
		canvas.drawBitmap(sweepAngleLeftButtomBitmap, frame.left - dpHalf, frame.bottom - sweepAngleButtomRightBitmap.getHeight()
				+ dpHalf, null);

	}

	/**
	 * The line starts at frame.top, moves down 10 px per draw, and wraps back to the top once it
	 * passes frame.bottom.
	 */
	private void canvasSweepLine(Canvas canvas, Rect frame, int width, int height) {
		// 当前扫描线
		if (topNowSweepLine < frame.top || topNowSweepLine > frame.bottom) {
			topNowSweepLine = frame.top;
		}
		// The line is clipped at the frame bottom. For example, with bottom 400, top 396 and a
		// bitmap height of 6, it draws from 396 to 400.
		int bottomNowSweepLine = topNowSweepLine + sweepLineHeight >= frame.bottom ? frame.bottom : topNowSweepLine + sweepLineHeight;
		Rect middle = new Rect(frame.left, topNowSweepLine, frame.left + frame.right - frame.left, bottomNowSweepLine);
		canvas.drawBitmap(sweepRedLineBitmap, null, middle, null);
		topNowSweepLine += 10;
	}

	private void canvasText(Canvas canvas, Rect frame, int width, int height) {
		Rect rect = new Rect(0, frame.bottom + DisplayUtils.spToPx(context, 15), width, frame.bottom + DisplayUtils.spToPx(context, 30));
		paint.setColor(getResources().getColor(R.color.transparent));
		canvas.drawRect(rect, paint);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int baseline = (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DisplayUtils.spToPx(context, 12));
		paint.setColor(getResources().getColor(R.color.common_text_color25));
	}

	/**
	 * Loads the mask colors and the five bitmaps. The line bitmap's height sets the drawn
	 * thickness of the scan line.
	 */
	private void init(Context context) {
		final Resources resources = getResources();
		canvasBackgroundColor = resources.getColor(R.color.sqc_sweep_2);
		canvasBackgroundlineColor = resources.getColor(R.color.sqc_sweep_1);

		sweepAngleLeftTopBitmap = BitmapSampler.decodeSampledResource(getResources(), R.drawable.sqc_sweep_left_top, null, 0, 0);
		sweepAngleRightTopBitmap = BitmapSampler.decodeSampledResource(getResources(), R.drawable.sqc_sweep_right_top, null, 0, 0);
		sweepAngleButtomRightBitmap = BitmapSampler.decodeSampledResource(getResources(), R.drawable.sqc_sweep_right_bottom, null, 0, 0);
		sweepAngleLeftButtomBitmap = BitmapSampler.decodeSampledResource(getResources(), R.drawable.sqc_sweep_left_bottom, null, 0, 0);
		sweepRedLineBitmap = BitmapSampler.decodeSampledResource(getResources(), R.drawable.sqc_sweep_line, null, 0, 0);
		sweepLineWidth = sweepRedLineBitmap.getWidth();
		sweepLineHeight = sweepRedLineBitmap.getHeight();
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}

		// The rectangles are only queried while one is missing, so later changes from the
		// CameraManager are not picked up.
		if (frame == null || previewFrame == null) {
			frame = cameraManager.getFramingRect(this);
			previewFrame = cameraManager.getPreviewFramingRect(this);

			// The listener gets a copy, so it cannot alter the cached frame.
			if (frame != null && previewFrame != null && finderFrameSizeChangedListener != null) {
				finderFrameSizeChangedListener.onFrameSizeChanged(new Rect(frame), cameraManager.getCameraOrientation());
			}
		}
		// If the camera cannot supply the rectangles yet, nothing is drawn and no redraw is
		// scheduled, so the animation starts only after another invalidate.
		if (frame == null || previewFrame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		canvasBackgroundLine(canvas, frame, width, height);
		canvasBackground(canvas, frame, width, height);

		canvasForeAngle(canvas, frame, width, height);
		canvasSweepLine(canvas, frame, width, height);

		// Request another update at the animation interval, but only repaint the laser line,
		// not the entire viewfinder mask.
		postInvalidateDelayed(redLineMoveTimeInterval, frame.left, frame.top, frame.right, frame.bottom);

	}

	public void drawViewfinder() {
		// Clears the field before recycling, so the bitmap is released once, and then triggers a
		// full redraw.
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

	public void addPossibleResultPoint(ScanPoint point) {
	}

	/**
	 * 回收bitmmap
	 */
	public void recycleView() {
		if (sweepAngleLeftTopBitmap != null) {
			sweepAngleLeftTopBitmap.recycle();
		}
		if (sweepAngleRightTopBitmap != null) {
			sweepAngleRightTopBitmap.recycle();
		}
		if (sweepAngleButtomRightBitmap != null) {
			sweepAngleButtomRightBitmap.recycle();
		}
		if (sweepAngleLeftButtomBitmap != null) {
			sweepAngleLeftButtomBitmap.recycle();
		}
		if (sweepRedLineBitmap != null) {
			sweepRedLineBitmap.recycle();
		}
	}

	public void setFinderFrameSizeChangedListener(FinderFrameSizeListener finderFrameSizeChangedListener) {
		this.finderFrameSizeChangedListener = finderFrameSizeChangedListener;
	}
}
