/*
 * Holds one stroke point as a plain row: coordinates, touch time, speed and pressure, with
 * renderId linking it to the NoteRenderBean whose getRenderPointList looks points up by that
 * render row's id.
 */
package app.convert;

/**
 * One point of a temporarily saved stroke, tied to its render row.
 */
public class RenderPointBean {

    public Long id;

    /**
     * Boxed, so a point can exist before it is tied to a render row; it is found only once it
     * holds the owning NoteRenderBean's id.
     */
    public Long renderId;

    public float x;

    public float y;

    public long touchTime;

    public float speed;

    public float pressure;

    public RenderPointBean(Long id, Long renderId, float x, float y, long touchTime, float speed,
            float pressure) {
        this.id = id;
        this.renderId = renderId;
        this.x = x;
        this.y = y;
        this.touchTime = touchTime;
        this.speed = speed;
        this.pressure = pressure;
    }

    /**
     * Leaves id and renderId null and every number at zero.
     */
    public RenderPointBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRenderId() {
        return renderId;
    }

    public void setRenderId(Long renderId) {
        this.renderId = renderId;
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

    public long getTouchTime() {
        return touchTime;
    }

    public void setTouchTime(long touchTime) {
        this.touchTime = touchTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }
}
