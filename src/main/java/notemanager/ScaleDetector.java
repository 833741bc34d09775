/*
 * Passes each MotionEvent first to a platform GestureDetector, which drives the one-finger
 * callbacks. It then reads the action itself to track the span and angle of two fingers.
 * handleTouchEvent must get every event of a stream, because inScaleRotate, lastSpan and lastAngle
 * carry over between calls. While two fingers are scaling, scroll and fling are held back, but
 * taps and long press still pass through. The result is true if the gesture detector or any
 * listener called for the event returned true.
 */
package notemanager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Splits a touch stream into one-finger gestures (down, move, fling, taps, long press, up) and a
 * two-finger scale-and-rotate gesture. The listener passed in also receives the scale/rotate and
 * all-fingers-up events when it implements ScaleRotateListener or EditCallback.
 */
public class ScaleDetector {

    public interface GestureListener {
        boolean onDown(MotionEvent e);

        boolean onMove(MotionEvent down, MotionEvent e, float distanceX, float distanceY);

        boolean onFling(MotionEvent down, MotionEvent move, float velocityX, float velocityY);

        boolean onSingleTap(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onLongPress(MotionEvent e);

        boolean onUp(MotionEvent e);
    }

    public interface ScaleRotateListener {
        boolean onScaleRotateBegin(ScaleDetector detector, float x1, float y1, float x2, float y2);

        boolean onScaleRotate(ScaleDetector detector, float x1, float y1, float x2, float y2);

        boolean onScaleRotateEnd(ScaleDetector detector);
    }

    public interface EditCallback {
        boolean onAllFingerUp(MotionEvent event);
    }

    private final GestureListener gestureListener;
    private final ScaleRotateListener scaleRotateListener;
    private final EditCallback editCallback;
    private final GestureDetector gestureDetector;
    private boolean inScaleRotate;
    private float lastSpan;
    private float lastAngle;
    private float scaleFactor = 1;
    private float rotationDelta;

    public ScaleDetector(Context context, GestureListener listener) {
        gestureListener = listener;
        // Both optional roles are found once here by instanceof. Without a ScaleRotateListener,
        // inScaleRotate never becomes true, which is why later cases can call scaleRotateListener
        // without a null check.
        scaleRotateListener = listener instanceof ScaleRotateListener ? (ScaleRotateListener) listener : null;
        editCallback = listener instanceof EditCallback ? (EditCallback) listener : null;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return gestureListener.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives last minus current; the listener takes the finger's movement.
                return !inScaleRotate && gestureListener.onMove(e1, e2, -distanceX, -distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return !inScaleRotate && gestureListener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only confirmed taps are passed on, so a single tap arrives only after the
                // double-tap timeout ends with no second tap.
                return gestureListener.onSingleTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return gestureListener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The listener's boolean is dropped because the platform callback returns void.
                gestureListener.onLongPress(e);
            }
        });
    }

    /**
     * The factor by which the finger span changed since the previous two-finger event.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * The angle in degrees by which the line through the two fingers turned since the previous
     * two-finger event.
     */
    public float getRotationDelta() {
        return rotationDelta;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first, including two-finger events, and its result
        // is the starting value of consumed.
        boolean consumed = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger going down starts the gesture. A third finger, which
                // gives a count of 3, does not restart it.
                if (event.getPointerCount() == 2 && scaleRotateListener != null) {
                    inScaleRotate = true;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    scaleFactor = 1;
                    rotationDelta = 0;
                    consumed |= scaleRotateListener.onScaleRotateBegin(this,
                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Reads pointer indices 0 and 1 only, so a third finger is ignored.
                if (inScaleRotate && event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    // New span divided by the previous one: fingers 100 px apart that move to 120
                    // px give 1.2. A previous span of zero gives 1, which avoids a division by
                    // zero.
                    scaleFactor = lastSpan > 0 ? span / lastSpan : 1;
                    float delta = angle - lastAngle;
                    // Keeps the delta within -180..180 across the atan2 wrap. For example, a last
                    // angle of 170 and a new one of -170 give -340, which is corrected to +20.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    rotationDelta = delta;
                    // The baseline moves on every event, so a listener that wants the total since
                    // the gesture began must multiply the factors and add up the deltas.
                    lastSpan = span;
                    lastAngle = angle;
                    consumed |= scaleRotateListener.onScaleRotate(this,
                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so a count of 2 means
                // one finger will remain, and the gesture ends. With three fingers down, lifting
                // one leaves the gesture running.
                if (inScaleRotate && event.getPointerCount() == 2) {
                    inScaleRotate = false;
                    consumed |= scaleRotateListener.onScaleRotateEnd(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends a scale that no pointer-up closed, so a begun gesture gets its end before
                // onUp.
                if (inScaleRotate) {
                    inScaleRotate = false;
                    consumed |= scaleRotateListener.onScaleRotateEnd(this);
                }
                // Runs for both ACTION_UP and ACTION_CANCEL, after any scale end.
                consumed |= gestureListener.onUp(event);
                if (editCallback != null) {
                    consumed |= editCallback.onAllFingerUp(event);
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees from finger 0 to finger 1, within -180..180 as atan2 gives it. Screen y
        // grows downward, so a positive change is a clockwise turn on screen.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
