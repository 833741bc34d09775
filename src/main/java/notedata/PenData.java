package notedata;

/**
 * Pen style of a stroke: type (1 pen, 2 highlighter, 3 eraser; "mode" and "pen type" name the same
 * value), colour and stroke width, plus the stroke's bounds as saved with the temporary render.
 */
public class PenData {

    private int type;
    private int color;
    private float width;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPenType() {
        return type;
    }

    public void setMode(int mode) {
        this.type = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getStrokeWidth() {
        return width;
    }

    public void setStrokeWidth(float width) {
        this.width = width;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
