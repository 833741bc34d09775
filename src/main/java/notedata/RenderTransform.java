/*
 * Every field has a setter and no getter here, and each starts at zero, so scaleX and scaleY read
 * 0 rather than 1 until they are set.
 */
package notedata;

/** A picture's transform as the drag handler left it: position, scale, rotation and offset. */
public class RenderTransform {

    private long createTime;
    private float left;
    private float top;
    private float scaleX;
    private float scaleY;
    private float rotation;
    /**
     * Floats, unlike the integer offset vector that DragHandler applies.
     */
    private float offsetX;
    private float offsetY;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
