/*
 * Plain data holder for one render on a note page: its edges, rotation, per-axis scale and pivot,
 * visibility and last update time, keyed by its own id, a note id and a page id. Every field is
 * public and has a plain getter and setter, so callers may use either, and no method checks or
 * links the values.
 */
package app.convert;

public class NoteRenderBean2 {

    /** 主键ID */
    public Long id;

    /** 笔记ID */
    public Long noteId;

    /** 页号 */
    public long pageId;

    /** left */
    public float left;

    /** top */
    public float top;

    /** right */
    public float right;

    /** bottom */
    public float bottom;

    /** 旋转 */
    public float rotation;

    /** x轴缩放 */
    public float scaleX;

    /** y轴缩放 */
    public float scaleY;

    /** x轴放大轴 */
    public float pivotX;

    /** y轴缩放轴 */
    public float pivotY;

    /** 是否可见 */
    public boolean visible;

    /** 创建更新时间 */
    public long updateTime;

    /**
     * Sets all fourteen fields in declaration order. id and noteId are boxed and may be null,
     * while pageId is a primitive and cannot be null.
     */
    public NoteRenderBean2(Long id, Long noteId, long pageId, float left, float top, float right, float bottom, float rotation, float scaleX, float scaleY, float pivotX, float pivotY, boolean visible, long updateTime) {
        this.id = id;
        this.noteId = noteId;
        this.pageId = pageId;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.visible = visible;
        this.updateTime = updateTime;
    }

    /**
     * Stores the value as given and does not check it against the left, top, right and bottom
     * edges.
     */
    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Leaves every field at its default, so id and noteId are null, pageId and the floats are 0,
     * and visible is false until it is set.
     */
    public NoteRenderBean2() {
    }

    /**
     * Uses the "is" prefix because the field is a boolean, and returns the stored flag unchanged.
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Returns the raw stored value; no method here updates it on its own when other fields change.
     */
    public long getUpdateTime() {
        return this.updateTime;
    }

    public Long getId() {
        return this.id;
    }

    public Long getNoteId() {
        return this.noteId;
    }

    public long getPageId() {
        return this.pageId;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getRight() {
        return this.right;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getPivotX() {
        return this.pivotX;
    }

    public float getPivotY() {
        return this.pivotY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNoteId(Long noteId) {
        this.noteId = noteId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
