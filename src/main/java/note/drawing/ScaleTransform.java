/*
 * Scale about the left/top point, post-multiplied onto a matrix and skipped when both factors are
 * 1. fitScale clamps the factors so that the owner's rectangle never scales below 10 units on
 * either side.
 */
package note.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ScaleTransform extends Transform {
    public float scaleX = 0;
    public float scaleY = 0;

    public ScaleTransform(NoteItem owner, int left, int top) {
        this(owner, 1, 1, left, top);
    }

    public ScaleTransform(NoteItem owner, float scaleX, float scaleY, int left, int top) {
        setOwner(owner);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        setLeft(left);
        setTop(top);
    }

    @Override
    public void applyTo(Matrix matrix) {
        if (scaleX == 1 && scaleY == 1) {
            return;
        }
        matrix.postScale(scaleX, scaleY, getLeft(), getTop());
    }

    @Override
    public void draw(Canvas canvas) {

    }

    /**
     * Needs an owner and uses its getRect, which returns the mapped bounds once updateRect has
     * run. A width of 4 with scaleX 2 gives 8, which is below 10, so scaleX becomes 2.5.
     */
    public void fitScale(float scaleX, float scaleY, float minScale) {
        Rect rect = getOwner().getRect();
        int length = Math.min(rect.width(), rect.height());
        float width = rect.width();
        float height = rect.height();
        float scaledHeight = height * scaleY;

        // the minimum scaled size is fixed at 10
        if (width * scaleX < 10) {
            this.scaleX = 10 / width;
        } else {
            this.scaleX = scaleX;
        }

        if (scaledHeight < 10) {
            this.scaleY = 10 / height;
        } else {
            this.scaleY = scaleY;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScaleTransform)) {
            return false;
        }

        ScaleTransform that = (ScaleTransform) o;

        if(that.getOwner() == null && this.getOwner() == null) {
            // both ownerless: fall through to the scale comparison
        } else {
            if(this.getOwner() == null || !this.getOwner().equals(that.getOwner())) {
                return false;
            }
        }

        // The factors are compared exactly, without tolerance.
        return that.scaleX == scaleX && that.scaleY == scaleY;
    }
}
