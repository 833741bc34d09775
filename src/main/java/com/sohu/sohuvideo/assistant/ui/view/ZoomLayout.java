/*
 * Zooms and pans the first child by setting its scale and translation. A pinch detector and a
 * gesture detector drive it, and both share the zoom, pan and dragging fields. Touches are taken
 * from the children once two pointers are down or a drag is running. onTouchEvent feeds every
 * event to both detectors and ends the drag on up or cancel. Each zoom or pan change goes through
 * apply, which clamps the pan so the scaled child's edges never move inside its unscaled bounds,
 * and then writes the transform.
 */
package com.sohu.sohuvideo.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that zooms and pans its first child. Two fingers pinch (zoom 1..5); once zoomed,
 * one finger drags the child within its bounds; a double tap reports to the listener.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 5.0f;

    /**
     * Every callback is optional: each call site checks for a null listener before calling.
     */
    public interface ZoomLayoutGestureListener {
        void onGestureStart();

        void onDragStart();

        void onDragEnd();

        /**
         * Receives the clamped zoom level, not the detector's per-event factor.
         */
        void onScaleChanged(float scaleFactor);

        void onScaleEnd(float scaleFactor);

        void onDoubleTap();
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ZoomLayoutGestureListener listener;
    /**
     * Current scale of the child, kept within MIN_ZOOM..MAX_ZOOM by setZoom.
     */
    private float zoom = MIN_ZOOM;
    /**
     * Translation of the child in pixels; apply keeps it within ± child size × (zoom − 1) / 2.
     */
    private float panX;
    private float panY;
    /**
     * True from the first scroll that pans until the next up or cancel; while it is set,
     * onInterceptTouchEvent keeps taking events away from the children.
     */
    private boolean dragging;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying
                // compounds it: zoom 2 with factor 1.1 becomes 2.2.
                setZoom(zoom * detector.getScaleFactor());
                if (listener != null) {
                    listener.onScaleChanged(zoom);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScaleEnd(zoom);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 there is no room to pan, and during a pinch the moving focal point
                // would also scroll, so in both cases the scroll is left unhandled.
                if (zoom <= MIN_ZOOM || scaleDetector.isInProgress()) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onDragStart();
                    }
                }
                // distanceX and distanceY are the old position minus the new one, so subtracting
                // them moves the child with the finger.
                panX -= distanceX;
                panY -= distanceY;
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        this.listener = listener;
    }

    public void setZoom(float zoom) {
        // Clamps to 1..5, so 0.5 becomes 1 and 7 becomes 5; apply then clamps the pan again, so
        // zooming out pulls a panned child back into range.
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // One finger goes to the children unless a drag is already running; two or more pointers
        // are taken here.
        return ev.getPointerCount() > 1 || dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gesture start fires on every first finger down, before either detector runs.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onGestureStart();
        }
        // Both detectors see each event, and the scale detector runs first so isInProgress is
        // current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detectors, so the last scroll of the gesture is applied before
        // onDragEnd fires.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (listener != null) {
                listener.onDragEnd();
            }
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Scales the child about its centre and keeps the pan within the room the zoom leaves.
     */
    private void apply() {
        // With no child there is nothing to transform, and the zoom and pan values are kept as
        // they are.
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        // Scaling about the centre pushes each edge out by this much: a 1000-pixel-wide child at
        // zoom 3 may pan ±1000.
        float maxX = child.getWidth() * (zoom - 1) / 2;
        float maxY = child.getHeight() * (zoom - 1) / 2;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        child.setScaleX(zoom);
        child.setScaleY(zoom);
        child.setTranslationX(panX);
        child.setTranslationY(panY);
    }
}
