package app.convert;

/**
 * One transform record for a page: scale, rotation and opacity, plus a timestamp.
 */
public class RenderTransformBean {

    /** 主键ID */
    public Long id;

    /** 页ID */
    public Long pageId;

    /** scaleX */
    public float scaleX;

    /** scaleY */
    public float scaleY;

    /** 时间戳 */
    public long timestamp;

    /** 旋转角度 */
    public float rotation;

    /** 透明度 */
    public float opacity;

    /**
     * Copies every field as given, with no range checks on scale, rotation or opacity.
     */
    public RenderTransformBean(Long id, Long pageId, float scaleX, float scaleY,
            long timestamp, float rotation, float opacity) {
        this.id = id;
        this.pageId = pageId;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.opacity = opacity;
    }

    /**
     * Leaves ids null and every number at zero, including both scale factors and the opacity.
     */
    public RenderTransformBean() {
    }



    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }


    public Long getId() {
        return this.id;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public Long getPageId() {
        return this.pageId;
    }

    public float getRotation() {
        return this.rotation;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
