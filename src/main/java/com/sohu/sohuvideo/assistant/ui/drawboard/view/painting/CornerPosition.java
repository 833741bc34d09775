/*
 * Names the four edge midpoints of a rectangle: top, left, right and bottom.
 */
package com.sohu.sohuvideo.assistant.ui.drawboard.view.painting;

public enum CornerPosition {

    /**
     * 顶部中点
     */
    TOP,

    /**
     * 左边中点
     */
    LEFT,

    /**
     * 右边中点
     */
    RIGHT,

    /**
     * 底部中点
     */
    BOTTOM
}
