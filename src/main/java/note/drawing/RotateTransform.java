/*
 * Rotation by a whole number of degrees about the left/top point, post-multiplied onto a matrix; a
 * zero angle leaves the matrix unchanged.
 */
package note.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class RotateTransform extends Transform {
    public int angle;

    public RotateTransform(NoteItem owner, int left, int top) {
        this(owner, 0, left, top);
    }

    public RotateTransform(NoteItem owner, int angle, int left, int top) {
        setOwner(owner);
        this.angle = angle;
        setLeft(left);
        setTop(top);
    }

    @Override
    public void applyTo(Matrix matrix) {
        if (angle == 0) {
            return;
        }
        matrix.postRotate(angle, getLeft(), getTop());
    }

    @Override
    public void draw(Canvas canvas) {

    }


    public void setAngle(int angle) {
        this.angle = angle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RotateTransform)) {
            return false;
        }

        RotateTransform that = (RotateTransform) o;

        // Two ownerless transforms compare by angle only; otherwise the owners must be equal by
        // their own equals.
        if(that.getOwner() == null && this.getOwner() == null) {
            return that.angle == angle;
        } else {
            if(this.getOwner() == null || !this.getOwner().equals(that.getOwner())) {
                return false;
            }
        }

        return that.angle == angle;
    }
}
