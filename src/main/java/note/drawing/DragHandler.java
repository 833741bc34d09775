package note.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.Vector;

/**
 * Moves, scales and rotates its owner: scale and rotation about the pivot held in left/top, then
 * the (x, y) offset. A new handler is the identity.
 */
public class DragHandler extends Transform {
    private Vector<Integer> offset;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation = 0;

    public DragHandler(NoteItem owner) {
        setOwner(owner);
    }

    public void setOffset(Vector<Integer> offset) {
        this.offset = offset;
    }

    public Vector<Integer> getOffset() {
        return offset;
    }

    public void scale(float scaleX, float scaleY, float rotation) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /**
     * Like ScaleTransform.fitScale: each axis is clamped so the owner never scales below 10 px.
     */
    public void updateScale(float scaleX, float scaleY, float minScale) {
        Rect rect = getOwner().getRect();
        float width = rect.width();
        float height = rect.height();
        this.scaleX = width * scaleX < 10 ? 10 / width : scaleX;
        this.scaleY = height * scaleY < 10 ? 10 / height : scaleY;
    }

    public void updateRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void applyTo(Matrix matrix) {
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY, getLeft(), getTop());
        }
        if (rotation != 0) {
            matrix.postRotate(rotation, getLeft(), getTop());
        }
        if (offset != null && offset.size() >= 2) {
            matrix.postTranslate(offset.get(0), offset.get(1));
        }
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
