package notedata;

/** One recorded point of a pen stroke, in board coordinates. */
public class PathPoint {

    private float x;
    private float y;

    public PathPoint() {
    }

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
