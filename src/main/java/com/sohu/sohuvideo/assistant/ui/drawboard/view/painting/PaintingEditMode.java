/*
 * Edit states for a painting: undefined, move, or scale combined with rotate.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view.painting;

public enum PaintingEditMode {

    UNDEFINED,

    /**
     * 移动
     */
    MOVE,

    /**
     * 缩放和旋转
     */
    SCALE_AND_ROTATE
}
