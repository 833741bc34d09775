/*
 * Adds rotation reporting to the platform pinch detector. Every touch event first goes to
 * ScaleGestureDetector; then, while two or more pointers are down, the angle of the line from
 * pointer 0 to pointer 1 is measured. A second finger landing sets the reference angle. Each later
 * move computes the change since the previous event, wraps it into -180..180, stores it for
 * getRotationDelta and calls onRotate. The listener's answer is ORed into the result of the scale
 * handling.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A ScaleGestureDetector that also reports turns of the line through the first two fingers.
 */
public class ScaleRotationGestureDetector extends ScaleGestureDetector {

    /**
     * Extends the scale listener so that one object receives both the scale callbacks and
     * onRotate.
     */
    public interface OnScaleRotationGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Called on each ACTION_MOVE while two or more pointers are down; read the turn from
         * getRotationDelta, and return true to mark the event as handled.
         */
        boolean onRotate(ScaleRotationGestureDetector detector);
    }

    private final OnScaleRotationGestureListener listener;
    private float lastAngle;
    private float rotationDelta;

    public ScaleRotationGestureDetector(Context context, OnScaleRotationGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (event.getPointerCount() >= 2) {
            // atan2 of dy over dx gives degrees in -180..180 for pointers 0 and 1 only, so a third
            // finger has no effect; pointer 1 straight right of pointer 0 gives 0, straight below
            // gives 90 because screen y grows downward.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                lastAngle = angle;
            } else if (action == MotionEvent.ACTION_MOVE) {
                rotationDelta = angle - lastAngle;
                // Crossing the ±180 line would otherwise read as a near-full turn: going from 170
                // to -170 gives a raw difference of -340, which becomes 20.
                if (rotationDelta > 180f) {
                    rotationDelta -= 360f;
                } else if (rotationDelta < -180f) {
                    rotationDelta += 360f;
                }
                lastAngle = angle;
                result |= listener.onRotate(this);
            }
        }
        return result;
    }

    /**
     * Degrees turned since the previous move event.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }
}
