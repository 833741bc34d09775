/*
 * Holds one recorded change to an item: a translation, a scale about a center, a rotation about a
 * center, a clear-top flag and a creation time. The builder methods either set fields or
 * accumulate: translate adds, scale multiplies and rotate adds modulo 360. NoteItem.applyOperation
 * turns the fields into matrix steps, and captureTransform multiplies the scales and sums the
 * rotations across a list. The comparison methods use tolerances, so near-equal operations match.
 */
package note.drawing;

public class Operation {
    public float translateX;
    public float translateY;
    /**
     * Scale defaults to 1, so a new operation is the identity. Rotation is in degrees, as passed
     * to Matrix.postRotate.
     */
    public float scaleX = 1, scaleY = 1;
    public float scaleCenterX, scaleCenterY;
    public float rotate;
    public float rotateCenterX, rotateCenterY;
    public boolean clearTop;
    public long createTime;

	/**
	 * The exact negation of isIdentity; centers, the flag and the time are ignored.
	 */
	public boolean hasAnyChange() {
		return translateX != 0 || translateY != 0
				|| rotate != 0
				|| scaleX != 1 || scaleY != 1;
	}
	public boolean hasRotate() {
		return rotate != 0;
	}
	public boolean hasScale() {
		return scaleX != 1 || scaleY != 1;
	}

	public void setClearTop(boolean clearTop) {
		this.clearTop = clearTop;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setRotateCenterX(float rotateCenterX) {
        this.rotateCenterX = rotateCenterX;
    }

    public void setRotateCenterY(float rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleCenterX(float scaleCenterX) {
        this.scaleCenterX = scaleCenterX;
    }

    public void setScaleCenterY(float scaleCenterY) {
        this.scaleCenterY = scaleCenterY;
    }

    public void setScaleAndCenter(float scaleX, float scaleY, float centerX, float centerY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleCenterX = centerX;
        this.scaleCenterY = centerY;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Accumulates: two calls with (5,0) give translateX 10.
     */
    public void translate(float x, float y) {
        this.translateX += x;
        this.translateY += y;
    }

    /**
     * Compares only translation, each axis within 1 unit; sameScale and sameRotate check scale and
     * rotation.
     */
    public final boolean sameTransform(Operation operation) {
        float tolerance = 1;

        return Math.abs(translateX - operation.translateX) <= tolerance && Math.abs(translateY - operation.translateY) <= tolerance;
    }

    /**
     * Copies every field one by one. BitmapItem.toSnapshot relies on this so that snapshots hold
     * separate objects.
     */
    public void copyFrom(Operation operation) {
        translateX = operation.translateX;
        translateY = operation.translateY;
        scaleX = operation.scaleX;
        scaleY = operation.scaleY;
        scaleCenterX = operation.scaleCenterX;
        scaleCenterY = operation.scaleCenterY;
        rotate = operation.rotate;
        rotateCenterX = operation.rotateCenterX;
        rotateCenterY = operation.rotateCenterY;
        clearTop = operation.clearTop;
        createTime = operation.createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getRotate() {
        return rotate;
    }

    public float getRotateCenterX() {
        return rotateCenterX;
    }

    public float getRotateCenterY() {
        return rotateCenterY;
    }

    public float getScaleCenterX() {
        return scaleCenterX;
    }

    public float getScaleCenterY() {
        return scaleCenterY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public boolean hasTranslate() {
        return translateX != 0 || translateY != 0;
    }

    /**
     * All three checks must pass: translation within 1, scale centers within 1 and factors within
     * 0.01, and rotation and its center within 1.
     */
    public boolean equalsOperation(Operation o) {
        if(!sameTransform(o)) {
            return false;
        }

        if(!sameScale(o)) {
            return false;
        }

        if(!sameRotate(o)) {
            return false;
        }

        return true;
    }

    public boolean isClearTop() {
        return clearTop;
    }

    public boolean isIdentity() {
        return translateX == 0
                && translateY == 0
                && scaleX == 1
                && scaleY == 1
                && rotate == 0;
    }

    /**
     * Java's remainder keeps the sign: 350 plus 20 gives 10, and -350 minus 20 gives -10. The new
     * center replaces the previous one rather than combining with it.
     */
    public void rotate(float delta, float rotateCenterX, float rotateCenterY) {
		this.rotate += delta;
		this.rotate = rotate % 360;
		this.rotateCenterX = rotateCenterX;
		this.rotateCenterY = rotateCenterY;
    }

    public final boolean sameRotate(Operation o) {
		float tolerance = 1;

		if(Math.abs(rotateCenterX - o.rotateCenterX) > tolerance) {
			return false;
		}
		if(Math.abs(rotateCenterY - o.rotateCenterY) > tolerance) {
			return false;
		}
		
		return Math.abs(rotate - o.rotate) <= tolerance;
    }

    /**
     * Factors multiply, so 2 then 1.5 gives 3, while the latest center replaces the earlier one.
     */
    public void scale(float scaleX, float scaleY, float scaleCenterX, float scaleCenterY) {
        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
        this.scaleCenterX = scaleCenterX;
        this.scaleCenterY = scaleCenterY;
    }

    /**
     * Centers may differ by up to 1 unit and factors by only 0.01, so 1.005 matches 1.0 but 1.02
     * does not.
     */
    public final boolean sameScale(Operation o) {
        float min = 1;

        if(Math.abs(scaleCenterX - o.scaleCenterX) > min) {
            return false;
        }
        if(Math.abs(scaleCenterY - o.scaleCenterY) > min) {
            return false;
        }

        min = (float) 0.01;
        if(Math.abs(scaleX - o.scaleX) > min) {
            return false;
        }
        if(Math.abs(scaleY - o.scaleY) > min) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "COperation{" +
                "transformX=" + translateX +
                ", transformY=" + translateY +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", scaleCenterX=" + scaleCenterX +
                ", scaleCenterY=" + scaleCenterY +
                ", rotate=" + rotate +
                ", rotateCenterX=" + rotateCenterX +
                ", rotateCenterY=" + rotateCenterY +
                ", isClearTop=" + clearTop +
                ", createTime=" + createTime+
                '}';
    }
}
