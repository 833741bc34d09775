/*
 * Base state for every drawable note element: position and size, a paint, a list of transforms, a
 * list of recorded operations and a working matrix. updateRect rebuilds the matrix from the
 * transforms alone and caches the mapped bounds. applyOperation post-multiplies operations onto
 * that same matrix and tracks running scale and rotation. captureTransform saves the matrix and
 * recomputes totals from the operations list, and restoreMatrix brings them back. containsPoint
 * hit-tests the mapped outline using a static buffer shared by all items.
 */
package note.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import notedata.DrawElement;

import java.util.ArrayList;
import java.util.List;

public abstract class NoteItem {
    public int width;
    public int height;
    public int left;
    public int top;
    /**
     * Zero means no override; getEffectiveWidth and getEffectiveHeight then fall back to width and
     * height.
     */
    public int widthOverride;
    public int heightOverride;
    public Paint paint;
    public List<Transform> transforms = new ArrayList<>();
    public ArrayList<Operation> operations = new ArrayList<>();
    public RectF bounds;
    public RectF mappedBounds;
    /**
     * updateRect sets this to the rounded mapped bounds; getRect fills it from the unmapped box
     * only while it is still null.
     */
    public Rect rectCache = null;
    public boolean selected;
    public boolean drawBorder;
    /**
     * Matrix values saved by captureTransform and restored by restoreMatrix; null until the first
     * capture.
     */
    public float[] matrixValues;
    /**
     * updateRect fills this for bitmap items with the four mapped corners and then the center, as
     * x,y pairs in ten floats.
     */
    public float[] points = new float[10];
    public float[] mappedPoints = new float[10];
    public long createTime;
    /**
     * captureTransform recomputes the totals from the operations list. The base values are running
     * figures that applyOperation changes and restoreMatrix resets to the totals.
     */
    public float scaleXTotal = 1;
    public float scaleYTotal = 1;
    public float rotateTotal = 0;
    public float scaleXBase = 1;
    public float scaleYBase = 1;
    public float rotateBase = 0;
    public Matrix matrix = new Matrix();

    /**
     * Type codes returned by getType and written into snapshots.
     */
    public static final int TYPE_PATH = 1;
    public static final int TYPE_BITMAP = 2;
    public static final int TYPE_BITMAP_VARIANT = 3;
    public static final int TYPE_TRANSFORM = 1001;


    /**
     * Creation time counts toward identity in equals, so two items made in the same millisecond
     * with equal geometry and the same paint compare equal.
     */
    public NoteItem() {
        this.createTime = System.currentTimeMillis();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setHeightOverride(int heightOverride) {
        this.heightOverride = heightOverride;
    }

    public void setWidthOverride(int widthOverride) {
        this.widthOverride = widthOverride;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }


    public abstract int getType();

    public void release() {
    }


    public void updateLength() {
    }

    public void addOperation(Operation operation) {
        operations.add(operation);
    }

    public void addTransform(Transform transform) {
        transforms.add(transform);
    }

    /**
     * Parts equal to identity are skipped. Translate, then scale about its center, then rotate
     * about its center are each post-multiplied, so each later step acts on the already moved
     * result. Applying scaleX 2 twice makes scaleXBase 4.
     */
    public void applyOperation(Operation operation) {
        if (operation == null) {
            return;
        }
        if (operation.getTranslateX() != 0 || operation.getTranslateY() != 0) {
            matrix.postTranslate(operation.getTranslateX(), operation.getTranslateY());
        }

        if (operation.getScaleX() != 1 || operation.getScaleY() != 1) {
            matrix.postScale(operation.getScaleX(), operation.getScaleY(), operation.getScaleCenterX(),
                    operation.getScaleCenterY());
            scaleXBase *= operation.getScaleX();
            scaleYBase *= operation.getScaleY();
        }

        if (operation.getRotate() != 0) {
            matrix.postRotate(operation.getRotate(), operation.getRotateCenterX(), operation.getRotateCenterY());
            rotateBase += operation.getRotate();
        }
    }

    /**
     * Undoes the applyOperation calls made since the last captureTransform. Without a prior
     * capture the matrix stays as it is, but the base values are still reset to the totals.
     */
    public void restoreMatrix() {
        if (matrix != null && matrixValues != null) {
            matrix.setValues(matrixValues);
        }
        scaleXBase = scaleXTotal;
        scaleYBase = scaleYTotal;
        rotateBase = rotateTotal;
    }

    /**
     * The totals are rebuilt from scratch on each call. Two operations with scale 2 and 1.5 give
     * scaleXTotal 3, and rotations of 30 and -10 give rotateTotal 20.
     */
    public void captureTransform() {
        if (matrix != null) {
            if (matrixValues == null) {
                matrixValues = new float[16];
            }
            matrix.getValues(matrixValues);
        }
        scaleXTotal = 1;
        scaleYTotal = 1;
        rotateTotal = 0;
        if (!operations.isEmpty()) {
            for (Operation operation : operations) {
                if (operation.hasScale()) {
                    scaleXTotal *= operation.getScaleX();
                    scaleYTotal *= operation.getScaleY();
                }
                if (operation.hasRotate()) {
                    rotateTotal += operation.getRotate();
                }
            }
        }
    }

    /**
     * Even-odd ray test. The corners, in local coordinates from (0,0) to (width,height), are
     * mapped through the item's matrix. Each non-horizontal edge that spans y and crosses to the
     * right of x adds one. For a 100 by 50 item with an identity matrix and the point (50,25),
     * only the right edge crosses, at x 100, so the count is 1 and the point is inside. The static
     * buffer is shared, hence the lock.
     */
    public boolean containsPoint(float x, float y) {
        synchronized (tempPoints) {
            fillCorners(tempPoints);
            getMatrix().mapPoints(tempPoints);
            int length = tempPoints.length;
            int count = 0;
            for (int i = 0; i < 4; i++) {
                int j = i * 2;
                float x0 = tempPoints[j];
                float y0 = tempPoints[j + 1];
                // The modulo wraps from the last corner back to the first, so the fourth edge
                // closes the outline.
                int nextXIndex = (j + 2) % length;
                int nextYIndex = (j + 3) % length;
                float x1 = tempPoints[nextXIndex];
                float y1 = tempPoints[nextYIndex];
                if (y0 != y1 && !(y < Math.min(y0, y1)) && !(y > Math.max(y0, y1))) {

                    float ymax = y;
                    float ycur = y0;
                    double xmax = (double) (ymax - ycur) * (x1 - x0) / (y1 - y0) + x0;

                    if (xmax > x) {
                        count++;
                    }
                }
            }
            if (count % 2 == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Keeps transforms and position; only operations, the matrix and the scale and rotation
     * figures return to identity.
     */
    public void reset() {
        operations.clear();
        matrix.reset();
        scaleXTotal = 1;
        scaleYTotal = 1;
        rotateTotal = 0;
        scaleXBase = 1;
        scaleYBase = 1;
        rotateBase = 0;
    }

    public abstract void draw(Canvas canvas);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof NoteItem)) {
            return false;
        }

        NoteItem that = (NoteItem) o;

        // Compares creation time, unmapped position and size, and the paint by reference;
        // transforms and operations are not compared.
        if (that.getCreateTime() != getCreateTime()) {
            return false;
        }

        if (that.getLeft() != getLeft() || that.getTop() != getTop()
                || that.getHeight() != getHeight() || that.getWidth() != getWidth()) {
            return false;
        }
        if (that.getPaint() != getPaint()) {
            return false;
        }
        return true;
    }

    /**
     * Resets the matrix and rebuilds it from the transforms alone, discarding whatever
     * applyOperation had added. The box is mapped to its axis-aligned bounds and rounded into
     * rectCache, which is returned and reused across calls.
     */
    public Rect updateRect() {
        if (bounds == null) {
            bounds = new RectF(left, top, left + width, top + height);
        } else {
            bounds.left = left;
            bounds.top = top;
            bounds.right = left + width;
            bounds.bottom = top + height;
        }

        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        for (Transform transform : getTransforms()) {
            transform.applyTo(matrix);
        }
        matrix.mapRect(bounds);
        if (rectCache == null) {
            rectCache = new Rect();
        }
        bounds.round(rectCache);
        // Bitmap items also keep the mapped corners and center, which BitmapItem.updateLength
        // reads to measure the rotated edges.
        if (this instanceof BitmapItem) {
            if (mappedBounds == null) {
                mappedBounds = new RectF(left, top, left + width, top + height);
            } else {
                mappedBounds.left = left;
                mappedBounds.top = top;
                mappedBounds.right = left + width;
                mappedBounds.bottom = top + height;
            }
            mappedPoints[0] = mappedBounds.left;
            mappedPoints[1] = mappedBounds.top;
            mappedPoints[2] = mappedBounds.right;
            mappedPoints[3] = mappedBounds.top;
            mappedPoints[4] = mappedBounds.right;
            mappedPoints[5] = mappedBounds.bottom;
            mappedPoints[6] = mappedBounds.left;
            mappedPoints[7] = mappedBounds.bottom;
            mappedPoints[8] = mappedBounds.centerX();
            mappedPoints[9] = mappedBounds.centerY();

            // Writes the mapped values into points and leaves mappedPoints unmapped.
            matrix.mapPoints(points, mappedPoints);
        }
        return rectCache;
    }

    /**
     * Corners relative to the item's own origin, ignoring left and top; the array needs at least
     * eight slots.
     */
    public void fillCorners(float[] pointsRect) {
        pointsRect[0] = 0;
        pointsRect[1] = 0;

        pointsRect[2] = getWidth();
        pointsRect[3] = 0;

        pointsRect[4] = getWidth();
        pointsRect[5] = getHeight();

        pointsRect[6] = 0;
        pointsRect[7] = getHeight();
    }

    public float[] getPoints() {
        return points;
    }

    public int getHeight() {
        return height;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Before updateRect runs this returns the unmapped box; afterwards it returns the mapped
     * bounds that updateRect cached.
     */
    public Rect getRect() {
        if (rectCache == null) {
            int _left = getLeft();
            int top = getTop();
            int right = _left + getWidth();
            int bottom = top + getHeight();

            rectCache = new Rect(_left, top, right, bottom);
        }
        return rectCache;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public ArrayList<Operation> getOperations() {
        return operations;
    }

    public void fillRect(RectF rectF) {
        int left = getLeft();
        int top = getTop();
        int right = left + getWidth();
        int bottom = top + getHeight();
        rectF.set(left, top, right, bottom);
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * With heightOverride 0 this returns height; with 120 it returns 120 whatever height is.
     */
    public int getEffectiveHeight() {
        return heightOverride == 0 ? height : heightOverride;
    }

    public int getEffectiveWidth() {
        return widthOverride == 0 ? width : widthOverride;
    }

    public float getRotation() {
        return rotateBase;
    }

    /**
     * Reports only the horizontal running scale.
     */
    public float getScale() {
        return scaleXBase;
    }

    public List<Transform> getTransforms() {
        return transforms;
    }

    public int getWidth() {
        return width;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public void removeTransform(Transform transform) {
        transforms.remove(transform);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The base returns null; bitmap and path items build their own snapshots.
     */
    public DrawElement toSnapshot() {
        return null;
    }

    /**
     * Scratch buffer for containsPoint, guarded by synchronizing on the buffer itself.
     */
    public static final float[] tempPoints = new float[8];
}
