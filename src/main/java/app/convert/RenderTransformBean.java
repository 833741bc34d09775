/*
 * A data holder whose getters and setters expose every field, with two full constructors that fill
 * different field sets. The seven-argument constructor fills the page-based fields (pageId, scale,
 * timestamp, rotation and opacity). The fourteen-argument one fills the render-based fields
 * (renderId, renderKey, translation, both centres and clearTop) together with rotation, scale and
 * timestamp. Code that uses one form should not expect the other form's fields to be set.
 */
package app.convert;

/**
 * One transform record of a render (a picture or background): translation, scale and rotation
 * with their centres, whether it clears the transforms before it, plus a timestamp (the create
 * time of the operation).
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
     * Boxed, so it stays null after the first or the no-argument constructor.
     */
    public Long renderId;

    /**
     * Primitive, so it is 0 unless the second constructor or the setter assigns it.
     */
    public long renderKey;

    /**
     * Translation is set only by the second constructor or a setter, and is 0 otherwise.
     */
    public float translateX;

    public float translateY;

    /**
     * The scaling centre, kept apart from the rotation centre below so that each operation can
     * have its own pivot.
     */
    public float scaleCenterX;

    public float scaleCenterY;

    public float rotateCenterX;

    public float rotateCenterY;

    /**
     * Defaults to false when the first or the no-argument constructor is used.
     */
    public boolean clearTop;

    /**
     * Leaves opacity as the only transform value besides scale and rotation, and leaves the render
     * link, translation, centres and clearTop at their defaults.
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
     * The parameter order differs from the field order: rotation centres, rotation, scale centres,
     * scale, translation, clearTop and then timestamp. Positional calls must follow it exactly,
     * since many neighbouring parameters share the float type. Opacity is not a parameter, so it
     * stays 0 and pageId stays null.
     */
    public RenderTransformBean(Long id, Long renderId, long renderKey, float rotateCenterX,
            float rotateCenterY, float rotation, float scaleCenterX, float scaleCenterY, float scaleX,
            float scaleY, float translateX, float translateY, boolean clearTop, long timestamp) {
        this.id = id;
        this.renderId = renderId;
        this.renderKey = renderKey;
        this.rotateCenterX = rotateCenterX;
        this.rotateCenterY = rotateCenterY;
        this.rotation = rotation;
        this.scaleCenterX = scaleCenterX;
        this.scaleCenterY = scaleCenterY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.clearTop = clearTop;
        this.timestamp = timestamp;
    }

    /**
     * Leaves every field at its default, including null id, pageId and renderId.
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

    public Long getRenderId() {
        return renderId;
    }

    public void setRenderId(Long renderId) {
        this.renderId = renderId;
    }

    public long getRenderKey() {
        return renderKey;
    }

    public void setRenderKey(long renderKey) {
        this.renderKey = renderKey;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScaleCenterX() {
        return scaleCenterX;
    }

    public void setScaleCenterX(float scaleCenterX) {
        this.scaleCenterX = scaleCenterX;
    }

    public float getScaleCenterY() {
        return scaleCenterY;
    }

    public void setScaleCenterY(float scaleCenterY) {
        this.scaleCenterY = scaleCenterY;
    }

    public float getRotateCenterX() {
        return rotateCenterX;
    }

    public void setRotateCenterX(float rotateCenterX) {
        this.rotateCenterX = rotateCenterX;
    }

    public float getRotateCenterY() {
        return rotateCenterY;
    }

    public void setRotateCenterY(float rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
    }

    public boolean isClearTop() {
        return clearTop;
    }

    public void setClearTop(boolean clearTop) {
        this.clearTop = clearTop;
    }

}
